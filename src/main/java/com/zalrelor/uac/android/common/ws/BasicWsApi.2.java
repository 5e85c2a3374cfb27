package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.HTTPTransporter;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

public class BasicWsApi {
	public RequestBuilder requestBuilder = null;
	
	public boolean checkTKT(final String uid,	final String account, final String tkt, final String appId, final OnCommonListener listener){
		final String prefix = "[checkTKT][uid:"+uid+"][account:"+account+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check tkt ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckTKT(uid, account, tkt, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check tkt ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check tkt failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check tkt failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public boolean checkToken(final String openid,	final String access_token, final String appId, final OnCommonListener listener){
		final String prefix = "[checkToken][openid:"+openid+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check token ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckTKT(openid, access_token, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check token ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check token failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check token failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public boolean changePassword(final String uid,final String tkt, final String old, final String np, final String appId, final OnCommonListener listener){
		String _old = EncryptUtils.getMD5String(old);
		final String _new = EncryptUtils.getMD5String(np);
		final String prefix = "[uid:"+uid+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " change password ...");
		final String old_final = _old;
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildSetPwd(uid, tkt, old_final, _new, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] change password result("+rcode+")");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] change password failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] change password failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public boolean downLogo(final String logoUrl,final OnDownLogoListener listener){
		final String prefix = "[logoUrl:"+logoUrl+"]";
		LOG.d("BasicWsApi",prefix + " download logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				final long start = System.currentTimeMillis();
				try {
					HTTPTransporter.createTransporter().download(logoUrl, new HTTPTransporter.OnDownloadListener() {
						@Override
						public void onDownload(int rcode, byte[] content) {
							long millis = System.currentTimeMillis()-start;
							LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] download logo result("+rcode+")");
							if(listener!=null)
								listener.onDone(rcode, content);
						}
					}, null);
				} catch (Throwable e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] download logo failed(Throwable)", e);
					if(listener!=null)
						listener.onDone(1, null);
				}
			}
		});		
		return true;
	}
	
	public boolean checkPresentOnActivate(final String ccid, final String imsi, final String deviceId, final String deviceModel, final String appId, final OnCheckActivateListener listener){
		final String prefix = "[ccid:"+ccid+"][imsi:"+imsi+"][deviceId:"+deviceId+"][deviceModel:"+deviceModel+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check present on activate ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				String rphone = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckPresentOnActivate(ccid, imsi, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						rphone = agent.getString("phone");
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate code ok("+rphone+")");
					}else{
						rcode = agent.getRcode();
						rphone = agent.getString("phone");
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate failed("+rcode+","+rphone+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode,rphone);
				}
			}
		});		
		return true;
	}
	
	public boolean checkPassword(final String uid,	final String account, final String password, final String appId, final OnCommonListener listener){
		String _password = EncryptUtils.getMD5String(password);
		final String prefix = "[checkPassword][uid:"+uid+"][account:"+account+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check password ...");
		final String password_final = _password;
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckPassword(uid, account, password_final, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check password ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check password failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check password failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public boolean checkAuthorized(final String uid, final String appId, final String scope, final OnCommonListener listener){
		final String prefix = "[checkAuthorized][uid:"+uid+"][appId:"+appId+"][scope:"+scope+"]";
		LOG.d("BasicWsApi",prefix + "] check authorized ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckAuthorized(uid, appId, scope);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check authorized ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check authorized failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check authorized failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public boolean findpwdEmail(final String email, final String appId, final OnCommonListener listener){
		final String prefix = "[email:"+email+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " findpwd email ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildFindpwdEmail(email, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	public interface OnCommonListener extends OnListener{
		void onDone(int rcode);
	}
	
	public interface OnCheckActivateListener extends OnListener{
		void onDone(int rcode,String rphone);
	}
	
	public interface OnDownLogoListener extends OnListener{
		void onDone(int rcode,byte[] content);
	}
}

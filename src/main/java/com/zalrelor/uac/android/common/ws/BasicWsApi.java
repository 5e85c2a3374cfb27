package com.zalrelor.uac.android.common.ws;

import android.content.Context;
import android.os.Handler;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import java.io.UnsupportedEncodingException;

public class BasicWsApi {
	
	private static final String TAG = "BasicWsApi";
	
	public Handler    handler        = null;
	public RequestBuilder requestBuilder = null;
	public Context context = null;
	
	public BasicWsApi(Context ct,Handler hl){
		this.context = ct;
		this.handler = hl;
		this.requestBuilder = RequestBuilder.create(ct);
	}
	
	public interface OnCommonListener extends OnListener{
		public void onDone(int rcode);
	}
	
	public interface OnThirdBindListener extends OnListener{
		public void onDone(int rcode,String tuid,String tnickname,String istmp);
	}
	
	public interface OnQihooLoginListener extends OnListener{
		public void onDone(int rcode,String uid,String account,String rtkt);
	}
	
	
	private String b64(String source) {
		String result = "";
		try {
			byte[] bytes = Base64.encodeBase64(source.getBytes("UTF-8"));
			result = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.e(TAG, "[source:" + source + "] base64 failed(UnsupportedEncodingException)",e);
		}
		return result;
	}
	
	
	public boolean UnBindThird(final String appid,final String uid,final String tkt,
						     	final String tappname,final String tappid,final OnCommonListener listener){
		String log = "[appid:"+appid
					+"][uid:"+uid
					+"][tkt:***"
					+"][tappname:"+tappname
					+"][tappid:"+tappid+"]";
		LOG.d(TAG,log+" UnBind Third   ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildUnBindThird(appid, uid, tkt, tappname, tappid);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] UnBind Third code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] UnBind Third failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] UnBind Third failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	// the first four arguments are not sent with the request
	public boolean LoginByQihoo(final String extra1,final String extra2,final String extra3,final String extra4,
								final String appid,final String tappname,final String tappid,final String tuseinfo,
								final String isSkip,final OnQihooLoginListener listener){
		String log = "[appid:"+appid
					+"][tappname:"+tappname
					+"][tappid:"+tappid
					+"][tuseinfo:"+tuseinfo+"]";
		LOG.d(TAG,log+" Login By Qihoo  ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			String rtkt=null,uid=null,account=null;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildQihooLogin(appid, tappname, tappid, tuseinfo ,isSkip);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					uid = agent.getString("uid");
					account = agent.getString("account");
					rtkt = agent.getString("rtkt");
					LOG.i(TAG, log+"[millis:" + costMillis + "] Login By Qihoo code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] Login By Qihoo failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] Login By Qihoo failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode,uid,account,rtkt);
				}
			}
		}
		});
		return true;
	}
	
	public boolean changNickname(final String appid,final String uid,final String tkt,final String nickname,
								 final OnCommonListener listener){
		String log = "[changNickname][uid:"+uid+"][tkt:***][appid:"+appid+"]";
		LOG.d(TAG,log+"] chang Nickname ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildChangeNickname(appid, uid, tkt, nickname);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] chang Nickname ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] chang Nickname failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] chang Nickname failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	
	public boolean bindEmail(final String email,final String uid,final String password,final String appId,
							 final OnCommonListener listener){
		final String pass = EncryptUtils.getMD5String(password);
		String log = "[email:"+email+"][uid:"+uid+"][pwd:***][appId:"+appId+"]";
		LOG.d(TAG,log+" bind email ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildBindEmail(email, uid,pass,appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind email code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind email failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind email failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	public boolean bindPhone(final String phone,final String activateCode,final String uid,final String password,final String appId,
			 			   final OnCommonListener listener){
		final String pass = EncryptUtils.getMD5String(password);
		String log = "[phone:"+phone+"][activateCode:"+activateCode+"][uid:"+uid+"][pwd:***][appId:"+appId+"]";
		LOG.d(TAG,log+" bind phone ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildBindPhone(phone, activateCode, uid, pass, appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind phone code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	public boolean bindPhoneGetActivateCode(final String phone,final String appId,final OnCommonListener listener){
		String log = "[phone:"+phone+"][appId:"+appId+"]";
		LOG.d(TAG,log+" bind phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildBindPhoneGetActivateCode(phone,appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind phone get activate code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone get activate code failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone get activate code failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	
	
	public boolean bindQihoo(final String appid,final String uid,final String tkt,
						    	final String tappname,final String tappid,final String tuserinfo,
						    	final OnThirdBindListener listener){
		String log = "[appid:"+appid
					+"][uid:"+uid
					+"][tkt:***"
					+"][tappname:"+tappname
					+"][tappid:"+tappid
					+"][tuserinfo:"+tuserinfo+"]";
		LOG.d(TAG,log+" bind Qihoo  ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			String tuid = null,tnickname = null,istmp=null;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildQihooBind(appid, uid, tkt, tappname, tappid,tuserinfo);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					tuid = agent.getString("tuid");
					tnickname = agent.getString("tnickname");
					istmp = agent.getString("istmp");
					LOG.i(TAG, log+"["+"millis:"+costMillis+"]"+"bind Qihoo code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind Qihoo failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind Qihoo failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode,tuid,tnickname,istmp);
				}
			}
		}
		});
		return true;
	}
	
}

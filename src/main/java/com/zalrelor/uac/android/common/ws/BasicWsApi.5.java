package com.zalrelor.uac.android.common.ws;

import android.content.Context;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.PhotoUtil;
import com.zalrelor.uac.android.common.util.PreferenceUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TextUtils;

import java.io.File;
import java.util.List;

public class BasicWsApi{
	public RequestBuilder requestBuilder = null;
	public Context context = null;
	
	public interface OnLoginListener extends OnListener {
		public void onDone(int code, String uid, String rtkt);
	}
	
	public boolean login(final String account, final String password, final String appId, final OnLoginListener listener) {
		final String pwd = EncryptUtils.getMD5String(password);
		final String appid = appId;
		final String prefix = "[login][account:" + account+"][pwd:"+"...][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" login ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				String uid = null;
				String rtkt = null;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildLogin(account, pwd, appid);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] login failed("+rcode+")");
					}else{
						uid = agent.getString("uid");
						rtkt = agent.getString("rtkt");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] login ok("+uid+",...)");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] login failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, uid, rtkt);
	            }
            }
        });
		return true;
	}
	
	public interface OnArrayListener extends OnListener{
		public void onDone(int code,Object[] array);
	}
	public boolean getSMSChannels(final String appId, final OnArrayListener listener){
		final String appid = appId;
		final String prefix = "[getSMSChannels][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" get sms channels ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				String[] rstr =null;
				long start_millis = System.currentTimeMillis();
				try{
					String ccid = "";
					String imsi = "";
					SystemUtils.SimInfo simInfo = SystemUtils.getDefaultSimInfo(context);
					if(simInfo!=null){
						ccid = simInfo.getCCID();
						imsi = simInfo.getIMSI();
					}
					HTTPAgent agent = requestBuilder.buildGetSMSChannels(ccid, imsi,appid);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels failed("+rcode+")");
					}else{
						String smschannel = agent.getString("smschannel");
						rstr = smschannel.replace(" ", "").split(";");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels ok("+smschannel+")");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, rstr);
	            }
                
            }
		});
		return true;
	}

	
/*****************************************LoginApp************************************************************************/
	public interface OnGetLoginAppListener extends OnListener{
		public void onDone(int code,List list);
	}
	
	public boolean getLoginApp(String appid,String uid,String tkt,final OnGetLoginAppListener listener){
		final String prefix = "[appid:"+appid+"]"+"[uid:"+uid+"]"+"[tkt:...]";
		LOG.d("BasicWsApi",prefix+" get Login App  ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				List list = null;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetLoginApp(appid, uid, tkt);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get Login App("+rcode+")");
					}else{
						list = agent.getBundles();
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get Login App code ok");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] "+" get Login App failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, list);
	            }
                
            }
		});
		return true;
	}

/*****************************************Token********************************************************************/
	public interface OnTokenListener extends OnListener{
		public void onDone(int code,String openid,String access_token,String refresh_token,long expires_in);
	}
	public boolean getTokenImplicit(final String uid,final String tkt,final String appId,final String scopeCL,final OnTokenListener listener){
		final String prefix = "[uid:"+uid+"][tkt:...][appId:"+appId+"][scope:"+scopeCL+"]";
		LOG.d("BasicWsApi",prefix+" get token ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1007;
				String openid = null;
				String accessToken = null;
				String refreshToken = null;
				long expiresIn = 0;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetTokenImplicit(uid, tkt, appId, scopeCL);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit failed("+rcode+")");
					}else{
						openid = agent.getString("openid");
						accessToken = agent.getString("access_token");
						refreshToken = agent.getString("refresh_token");
						String expires_in = agent.getString("expires_in");
						expiresIn = Long.valueOf(expires_in);
						if(TextUtils.isEmpty(openid)||TextUtils.isEmpty(accessToken)){
							rcode = 1007;
							LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit invalid("+openid+",...,...,"+expiresIn+")");
						}else{
							rcode=0;
							LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit ok("+openid+",...,...,"+expiresIn+")");
						}
					}
	            }catch(Exception e){
	            	rcode = 1;
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"] get token implicit failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, openid, accessToken, refreshToken, expiresIn);
	            }
                
            }
		});
		return true;
	}
	
/*******************************************TotalScore********************************************************************/
	public interface OnTotalScoreListener extends OnListener{
		public void onDone(int code,int total_score);
	}
	public boolean getTotalScore(final String uid,final String tkt,final  String appId,final OnTotalScoreListener listener){
		final String prefix = "[uid:"+uid+"][tkt:...][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" get total score ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				int total_score = 0;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetTotalScore(uid, tkt,appId);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get total score failed("+rcode+")");
					}else{
						total_score = agent.getInt("total_score");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get total score ok("+total_score+")");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get total score failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, total_score);
	            }
                
            }
		});
		return true;
	}
	
/*******************************************QihooToken********************************************************************/
	
	public interface OnGetQihooTokenListener extends OnListener {
		void onDone(final int code, final  String rtnmsg, final  String taccesstoken, final  String tuid, final  String tcookie, final  String qcookie);
	}
	
	public boolean getQihooToken(String appid,String uid,String tkt,String access_token,String tappname,final OnGetQihooTokenListener listener){
		final String prefix = "[appid:"+appid + "][uid:"+uid + "][tkt:...][access_token:...][tappname:"+tappname+"]";
		LOG.d("BasicWsApi",prefix+" getQihooToken...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				String rtnmsg = "";
				String qcookie = "";
				String tcookie = "";
				String tuid = "";
				String taccesstoken = "";
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetQihooToken(appid, uid, tkt, access_token, tappname);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken failed("+rcode+")");
					}else{
						rcode = 0;
						rtnmsg = agent.getString("rtnmsg");
						taccesstoken = agent.getString("taccesstoken");
						tuid = agent.getString("tuid");
						tcookie = agent.getString("tcookie");
						qcookie = agent.getString("qcookie");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken code ok");
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, rtnmsg,taccesstoken,tuid,tcookie,qcookie);
	            }
                
            }
		});
		return true;
	}
	
/*****************************************UserLogo********************************************************************/
	public interface OnDownLogoListener extends OnListener{
		public void onDone(int code,byte[] logo);
	}
	public interface OnGetUserLogoListener extends OnListener{
		public void onDone(int code,String logo);
	}
	public boolean getUserLogo(final String uid,final String PhotoUrl,final OnGetUserLogoListener listener){
		final String prefix = "[logoUrl:"+PhotoUrl+"][uid:"+uid+"]";
		LOG.d("BasicWsApi",prefix+" get User Logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				final long start = System.currentTimeMillis();
				final String photopath = PhotoUtil.createCacheFilepath(uid,PhotoUrl);
				final File photofile = new File(photopath);
				if (!photofile.exists()) {
					downLogo(PhotoUrl, new OnDownLogoListener() {
						@Override
						public void onDone(int code, byte[] rava) {
							long end = System.currentTimeMillis();
							long millis = end-start;
							LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get User Logo  result("+code+")");
							if (listener != null) {
								if(code==0){
									PhotoUtil.deleteCacheFile(uid);
									String localPhotoPath = PhotoUtil.savePhoto(photofile, rava);
									PreferenceUtil.getInstance().putString("headimage" + uid, PhotoUrl);
									PreferenceUtil.getInstance().putString("localAvatarUrl" + uid, localPhotoPath);
									listener.onDone(code, localPhotoPath);
								}else{
									listener.onDone(code, null);
								}
							}
						}
					});
				}else{
					PreferenceUtil.getInstance().putString("headimage" + uid, PhotoUrl);
					PreferenceUtil.getInstance().putString("localAvatarUrl" + uid, photofile.getAbsolutePath());
					if (listener != null) listener.onDone(0, photofile.getAbsolutePath());
				}
            }
		});
		return true;
	}
}

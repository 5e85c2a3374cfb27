package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

public class BasicWsApi {
	
	public RequestBuilder requestBuilder = null;
	
	public interface OnCommonListener extends OnListener {
		abstract public void onDone(int rcode);
	}
	
	public interface OnReloginListener extends OnListener {
		abstract public void onDone(int rcode, String rtkt);
	}
	
	public interface OnRegisterQuicklyListener extends OnListener {
		abstract public void onDone(int rcode, String accountid, String account, String pwd, String nickname);
	}
	
	public interface OnThirdLoginAndCreateTempListener extends OnListener {
		abstract public void onDone(int rcode, String uid, String account, String rtkt);
	}
	public interface OnThirdLoginAndBindListener extends OnListener {
		abstract public void onDone(int rcode, String uid, String rtkt);
	}
	public interface OnThirdBindListener extends OnListener {
		abstract public void onDone(int rcode, String tuid, String tnickname, String istmp);
	}
	
	/* 第三方快捷创建临时账号并登录
	 * rcode  正常：0; 非正常：非0 值
	 * uid 用户ID
	 * account 内部账号
	 * rtkt
	 */
	
	public boolean thirdLoginAndCreateTemp(String activateCode, 
			String appId, String pkgName,String packId,String tuid,String tnickname,String extraInfo,
			final OnThirdLoginAndCreateTempListener listener) {

		final String log = "[appid:" + appId + "][tappname:" + pkgName + "][tappid:"
				+ packId + "][tuid:" + tuid + "][tnickname:" + tnickname + "]["
				+ "ttoken:...]";

		LOG.d("BasicWsApi", log + " third Login And Create Temp Account ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String uid = null;
				String account = null;
				String rtkt = null;
				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder.buildThirdLoginAndCreateTemp(appId, pkgName,packId,tuid,tnickname,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account failed(" + rcode + ")");

					} else {

						rcode = 0;

						uid = agent.getString("uid");
						account = agent.getString("account");
						rtkt = agent.getString("rtkt");
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode,uid,account, rtkt);
					}
				}
			}
		});

		return true;

	}
	
	/* 第三方 登录帐号并绑定
	 * account 内部账号
	 * pwd  密码
	 * rcode  正常：0; 非正常：非0 值
	 * uid 用户ID
	 * rtkt
	 */
	public boolean thirdLoginAndBind(String activateCode, 
			String appId,String account,String pwd, String pkgName,String packId,String tuid,String tnickname,String extraInfo,
			final OnThirdLoginAndBindListener listener) {

		final String pwdmd5 = EncryptUtils.getMD5String(pwd);
		final String log = "[appid:" + appId + "][account:" + account + "][password:" + "..."
				+ "][tappname:" + pkgName + "][tappid:" + packId + "][tuid:" + tuid + "][tnickname:" + tnickname + "]["
				+ "ttoken:...]";
		
		LOG.d("BasicWsApi", log + " third Login And Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String uid = null;
				String rtkt = null;

				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder.buildThidLoginAndBind(appId,account,pwdmd5, pkgName,packId,tuid,tnickname,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Bind failed(" + rcode + ")");

					} else {

						rcode = 0;

						uid = agent.getString("uid");
						rtkt = agent.getString("rtkt");
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "]third Login And Bind code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Bind failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode,uid, rtkt);
					}
				}
			}
		});

		return true;

	}
	
	/* 第三方帐号绑定到已经登陆的内部帐号
	 */
	public boolean thirdBind(String appId,String uid,String tkt,String pakageName,
			String packId,String extraInfo,
			final OnThirdBindListener listener) {

		final String log = "[appid:" + appId + "][uid:" + uid + "][tkt:..." +  "][tappname:" + pakageName + "][tappid:"
				+ packId + "][ttoken:..."  + "]";

		LOG.d("BasicWsApi", log + " third Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String tuid = null;
				String tnickname = null;
				String istmp = null;
				
				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder.buildThidBind(appId,uid, tkt,
							pakageName, packId,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Bind failed(" + rcode + ")");
					} else {

						rcode = 0;

						tuid = agent.getString("tuid");
						tnickname = agent.getString("tnickname");
						istmp = agent.getString("istmp");
						LOG.i("BasicWsApi", log + "[millis:" + time + "]third Bind code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Bind failed(Exception)", e);
				} finally {
					if (listener != null) {
						listener.onDone(rcode,tuid,tnickname, istmp);
					}
				}
			}
		});

		return true;

	}

	public boolean registerPhoneGetActivateCode(String phoneNumber, String appid,
			final OnCommonListener listener) {
		
		final String log = "[phone:" + phoneNumber + "]" + "[appId:" + appid + "]";
		
		LOG.d("BasicWsApi", log + " register phone get activate code ...");
		
		Executor.execute(new Executor.RunNoThrowable(log) {
			
			@Override
			public void rundo() {
				
				final long start = System.currentTimeMillis();
				long time;
				int rcode = 1;
				
				try {
					
					HTTPAgent agent = requestBuilder.buildRegisterPhoneGetActivateCode(phoneNumber, appid);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();
						
						LOG.e("BasicWsApi", log + "[millis:" + time + "] register phone get activate code failed(" + rcode + ")");
						
					} else {
						
						rcode = 0;
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] register phone get activate code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", log + "[millis:" + time + "] register phone get activate code failed(Exception)", e);

				} finally {
					
					if (listener != null) {
						listener.onDone(rcode);
					}
				}
			}
		});

		return true;
	}
	
	public boolean registerQuickly(String appId, final OnRegisterQuicklyListener listener) {

		final String log = "[appId:" + appId + "]";

		LOG.d("BasicWsApi", log + " register quickly ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;

				String accountid = null;
				String account = null;
				String pwd = null;
				String nickname = null;
				
				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder
							.buildQuickRegister(appId);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] register quickly failed(" + rcode + ")");

					} else {

						accountid = agent.getString("accountid");
						
						account = agent.getString("account");
						pwd = agent.getString("pwd");
						nickname = agent.getString("nickname");
						
						rcode = 0;

						LOG.i("BasicWsApi", log + "[millis:" + time + "] register quickly ok("
								+ accountid + "," + account + ",...,"
								+ nickname + ")");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] register quickly failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode, accountid, account, pwd, nickname);
					}
				}
			}
		});

		return true;

	}

	public boolean relogin(String uid, String pwd, String appid,
			final OnReloginListener listener) {

		final String pwdmd5 = EncryptUtils.getMD5String(pwd);
		final String log = "[relogin]" + "[uid:" + uid + "][pwd:..."
				+ "]" + "[appId:" + appid + "]";

		LOG.d("BasicWsApi", log + " relogin ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			public void rundo() {
				
				final long start = System.currentTimeMillis();
				long time;
				String rtkt = null;
				int rcode = 1;
				
				try {
					HTTPAgent agent = requestBuilder.buildRelogin(uid, pwdmd5, appid);
					agent.execute();
					
					time = System.currentTimeMillis() - start;
			
					if (!agent.ok()) {
						rcode = agent.getRcode();
						
						LOG.e("BasicWsApi", log + "[millis:" + time + "] relogin failed(" + rcode + ")");
						
					} else {
						
						rtkt = agent.getString("rtkt");
						
						rcode = 0;
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] relogin ok(...)");
					}
		
				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					
					LOG.e("BasicWsApi", log + "[millis:" + time + "] relogin failed(Exception)", e);
					
				} finally {
					if (listener != null) {
						listener.onDone(rcode, rtkt);
					}
				}
			}
		});

		return true;

	}
}

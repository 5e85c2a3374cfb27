package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

/**
 * UAC基础webservice接口类
 * 
 *
 */
public class BasicWsApi {

	public RequestBuilder requestBuilder = null;

	/**
	 * 第三方登陆并绑定接口回调
	 * 
	 *
	 */
	public static interface OnThirdLoginAndBindListener extends OnListener {

		public void onDone(int rcode, String uid, String rtkt);
	}

	/**
	 * 第三方sso登陆回调
	 * 
	 *
	 */
	public static interface OnLoginThirdListener extends OnListener {

		public void onDone(int rcode, String thirdId, String accessToken,
				String uid, String userName);
	}

	/**
	 * 普通回调,只有一个返回结果
	 * 
	 *
	 */
	public static interface OnCommonListener extends OnListener {

		public void onDone(int rcode);
	}

	/**
	 * 激活回调
	 * 
	 *
	 */
	public static interface OnActivateListener extends OnListener {

		public void onDone(int rcode, String phone, String uid, String tkt);
	}

	/**
	 * 注册回调
	 * 
	 *
	 */
	public static interface OnRegisterListener extends OnListener {

		public void onDone(int rcode, String accountId);
	}

	/**
	 * 接入网站获取通行证登录密钥回调
	 * 
	 *
	 */
	public static interface OnLogin4appListener extends OnListener {

		/**
		 * 错误码:成功返回0
		 * 
		 * @param rcode
		 * @param tkt
		 */
		public void onDone(int rcode, String tkt);
	}
	
	/**
	 * 刷新奇虎token回调
	 */
	public static interface OnGetQihooTokenListener extends OnListener {

		public void onDone(int rcode, String rtnmsg, String taccesstoken, String tuid,String tcookie, String qcookie);
	}

	/*******************************************************/

	/**
	 * 接入网站获取通行证登录密钥
	 * 
	 * @param accountId
	 * @param rtkt
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean login4app(final String accountId, final String rtkt,
			final String appId, final OnLogin4appListener callback) {

		final String tag = "[login4app]" + "[uid:" + accountId + "]"
				+ "[rtkt:" + rtkt + "]" + "[appId:" + appId + "]";

		LOG.d("BasicWsApi", tag + " login4app ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String tkt = null;

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLogin4app(accountId,
							rtkt, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] login4app failed(" + rcode + ")");
						return;
					}
					tkt = agent.getString("tkt");
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] login4app ok(" + accountId + "," + tkt + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] login4app failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, tkt);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 第三方登陆接口
	 * 
	 * @param appid
	 * @param account
	 * @param password
	 * @param tappname
	 * @param tappid
	 * @param tuserinfo
	 * @param callback
	 * @return
	 */
	public boolean loginAndBindQihoo(final String appid, final String account,
			final String password, final String tappname,
			final String tappid, final String tuserinfo,
			final OnThirdLoginAndBindListener callback) {

		
		final String md5pwd = EncryptUtils.getMD5String(password);
		
		
		final String tag = "[appid:" + appid + "]" + "[account:" + account
				+ "]" + "[password:...]" + "[tappname:" + tappname + "]"
				+ "[tuserinfo:" + tuserinfo + "]" + "[tappid:" + tappid + "]";

		LOG.d("BasicWsApi", tag + " third Login And Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String uid=null;
				String rtkt=null;
				

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildloginAndBindQihoo(appid, account, md5pwd, tappname, tappid, tuserinfo);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] third Login And Bind failed(" + rcode + ")");
						return;
					}
					
					rcode = 0;
					uid = agent.getString("uid");
					rtkt = agent.getString("rtkt");
					
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "]third Login And Bind code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] third Login And Bind failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, uid, rtkt);
					}
				}
			}
		});

		return true;
	}
	

	/**
	 * 第三方sso登陆
	 * 
	 * @param account
	 * @param password
	 * @param fromApp
	 * @param callback
	 * @return
	 */
	public boolean loginThird(final String account, final String password,
			final String fromApp, final OnLoginThirdListener callback) {
		final String tag = "[loginThird]" + "[account:" + account + "]"
				+ "[pwd:...]" + "[appId:" + fromApp + "]";

		LOG.d("BasicWsApi", tag + " login third ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String thirdid=null;
				String accesstoken=null;
				String uid = null;
				String userName=null;

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLoginThird(null,
							password, fromApp);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] login third failed(" + rcode + ")");
						return;
					}
					thirdid = agent.getString("thirdid");
					uid = agent.getString("uid");
					accesstoken=agent.getString("access_token");
					userName=agent.getString("account");

					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] login third ok(" + thirdid + ","+accesstoken+"," + uid+","+userName + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] login third failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, thirdid, accesstoken, uid, userName);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 退出登录接口
	 * 
	 * @param uid
	 * @param tkt
	 * @param password
	 * @param fromApp
	 * @param callback
	 * @return
	 */
	public boolean logout(final String uid, final String tkt,
			final String password, final String fromApp,
			final OnCommonListener callback) {

		final String md5pwd = EncryptUtils.getMD5String(password);

		final String tag = "[logout]" + "[uid:" + uid + "]" + "[tkt:" + tkt
				+ "]" + "[pwd:...]" + "[appId:" + fromApp + "]";

		LOG.d("BasicWsApi", tag + " logout ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLogout(uid, tkt,
							md5pwd, fromApp);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] logout failed(" + rcode + ")");
						return;
					}
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] logout ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] logout failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 轮询激活状态
	 * 
	 * @param simId
	 * @param deviceId
	 * @param deviceModel
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean pollingOnActivate(final String simId, final String deviceId,
			final String deviceModel, final String appId,
			final OnActivateListener callback) {

		final String tag = "[simId:" + simId + "]" + "[deviceId:" + deviceId
				+ "]" + "[deviceModel:" + deviceModel + "]" + "[appId:" + appId
				+ "]";

		LOG.d("BasicWsApi", tag + " polling on activate ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String phone = null;
				String uid = null;
				String tkt = null;

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildPollingOnActivate(
							simId, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						phone = agent.getString("phone");
						LOG.e("BasicWsApi", tag
								+ "[millis:" + millis
								+ "] polling on activate failed(" + rcode + ","
								+ phone + ")");
						return;
					}
					phone = agent.getString("phone");
					uid = agent.getString("uid");
					tkt = agent.getString("tkt");
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] polling on activate code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] polling on activate failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, phone, uid, tkt);
					}
				}
			}
		});

		return true;
	}
	
	/**刷新奇虎token
	 * @param appid
	 * @param uid
	 * @param tkt
	 * @param accessToken
	 * @param tappname
	 * @param callback
	 * @return
	 */
	public boolean refreshQihooToken(final String appid, final String uid,
			final String tkt, final String accessToken, final String tappname,final OnGetQihooTokenListener callback) {

		final String tag = "[appid:" + appid + "][uid:" + uid + "][tkt:" + tkt
				+ "][access_token:" + accessToken + "]" + "[tappname:" + tappname + "]";

		LOG.d("BasicWsApi", tag + " refreshQihooToken...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				long alltime = System.currentTimeMillis();
				String qcookie = "";
				String tcookie = "";
				String tuid = "";
				String taccesstoken = "";
				String rtnmsg = "";

				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder.buildRefreshQihooToken(appid,uid, tkt, accessToken, tappname);
					agent.execute();

					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] refreshQihooToken failed(" + rcode + ")");
						return;
					}

					rcode = 0;// sucess
					rtnmsg = agent.getString("rtnmsg");
					taccesstoken = agent.getString("taccesstoken");
					tuid = agent.getString("tuid");
					tcookie = agent.getString("tcookie");
					qcookie = agent.getString("qcookie");

					LOG.i("BasicWsApi", tag
							+ "[millis:" + millis
							+ "] refreshQihooToken code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] refreshQihooToken failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, rtnmsg, taccesstoken, tuid, tcookie, qcookie);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 用手机号码注册
	 * 
	 * @param phone
	 * @param code
	 * @param password
	 * @param nickName
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean registerPhone(final String phone, final String code,
			final String password, final String nickName, final String appId,
			final OnRegisterListener callback) {

		final String md5pwd = EncryptUtils.getMD5String(password);

		final String tag = "[phone:" + phone + "]" + "[code:" + code + "]"
				+ "[pwd:...]" + "[nickname:" + nickName + "]"
				+ "[appId:" + appId + "]";

		LOG.d("BasicWsApi", tag + " register phone ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String accountId = null;

				long alltime = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildRegisterPhone(phone,
							code, md5pwd, nickName, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - alltime;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] register phone failed(" + rcode + ")");
						return;
					}
					rcode = 0;
					accountId = agent.getString("accountid");
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] register phone ok(" + accountId + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - alltime;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] register phone failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, accountId);
					}
				}
			}
		});

		return true;
	}
}

package com.zalrelor.uac.android.common.ws;
import android.os.Bundle;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

public class BasicWsApi {

	public RequestBuilder requestBuilder = null;

	public interface OnCommonListener extends OnListener {
		void onDone(int code);
	}

	public interface OnBundleListener extends OnListener {
		void onDone(int code, Bundle bundle);
	}

	public interface OnAuthCodeListener extends OnListener {
		void onDone(int code, String authCode);
	}

	/**
	 * 忘记密码 获取激活码
	 * 
	 * @return 总是返回true
	 */
	public boolean findpwdPhoneGetActivateCode(final String phone, final String appId,
			final OnCommonListener listener) {
		final String mark = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " findpwd phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder
							.buildFindpwdPhoneGetActivateCode(phone, appId);
					request.execute();
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 忘记密码设置密码
	 * 
	 * @return 总是返回true
	 */
	public boolean findpwdPhoneSetPwd(final String phone, final String activateCode, String pwd,
			final String appId, final OnCommonListener listener) {
		pwd = EncryptUtils.getMD5String(pwd);
		final String mark = "[phone:" + phone + "][activateCode:***][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " findpwd phone set pwd ...");
		final String tPwd = pwd;
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildFindpwdPhoneSetPwd(phone,
							activateCode, tPwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 绑定手机转移
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardPhone(final String phone, final String activateCode,
			final String uid, String pwd, final String appId, final OnCommonListener listener) {
		pwd = EncryptUtils.getMD5String(pwd);
		final String mark = "[phone:" + phone + "][activateCode:***][uid:" + uid
				+ "][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward phone ...");
		final String tPwd = pwd;
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildForwardPhone(phone, activateCode, uid, 
							tPwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward phone code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] bind phone failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}
	
	/**
	 * 绑定手机转移 获取激活码
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardPhoneGetActivateCode(final String phone, final String appId,
			final OnCommonListener listener) {
		final String mark = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder
							.buildForwardPhoneGetActivateCode(phone, appId);
					request.execute();
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 第三方账号转移
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardThird(final String tid, final String account, String pwd,
			final String appId, final OnCommonListener listener) {
		pwd = EncryptUtils.getMD5String(pwd);
		final String mark = "[tid:" + tid + "][account:" + account + "][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward third ...");
		final String tPwd = pwd;
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildForwardThird(tid, account, tPwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward third code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward third failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward third failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 获取基础用户信息
	 * 
	 * @return 总是返回true
	 */
	public boolean getBasicUserInfo(final String uid, final String tkt, final String appId,
			final OnBundleListener listener) {
		final String mark = "[getBasicUserInfo][uid:" + uid + "][tkt:***][appId:" + appId
				+ "]";
		LOG.d("BasicWsApi", mark + " get basic user info ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				Bundle bundle = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetBasicUserInfo(uid, tkt, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						bundle = request.getBundle();
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] get basic user info ok(" + bundle + ")");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get basic user info failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get basic user info failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code, bundle);
				}
			}
		});
		return true;
	}


	/**
	 * 获取app基本信息
	 * 
	 * @return 总是返回true
	 */
	public boolean getAppInfo(final String appId, final OnBundleListener listener) {
		final String mark = "[getAppInfo][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " get appInfo ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				Bundle bundle = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetAppInfo(appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						bundle = request.getBundle();
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] get app info ok(" + bundle + ")");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get app info failed(" + code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get app info failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code, bundle);
				}
			}
		});
		return true;
	}

	/**
	 * 基于tkt获取授权码<br>
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param tkt
	 *            票据<br>
	 * @param appId
	 *            应用ID<br>
	 * @param scope
	 *            授权范围<br>
	 * @param listener
	 *            回调<br>
	 * @return 总是返回true<br>
	 */
	public boolean getAuthCode(final String uid, final String tkt, final String appId,
			final String scope, final OnAuthCodeListener listener) {
		final String mark = "[uid:" + uid + "][tkt:***][appId:" + appId + "][scope:" + scope
				+ "]";
		LOG.d("BasicWsApi", mark + " get auth code ...");
		Executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 1;
				String authCode = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetAuthCode(uid, tkt, appId, scope);
					request.execute();
					
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						authCode = request.getString("code");
						if (TextUtils.isEmpty(authCode)) {
							// empty code from the server counts as a server error
							code = 5001;
							LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code invalid(" + authCode
									+ ")");
						} else {
							code = 0;
							LOG.i("BasicWsApi", mark + "[millis:" + time + "] get auth code ok");
						}
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code failed(" + code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code, authCode);
				}
			}
		});
		return true;
	}

}

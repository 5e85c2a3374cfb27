/*
 * Routes account requests named by a string to the public method of the same name that takes a
 * Bundle and an OnResultListener, which invoke finds by reflection. Those methods read the stored
 * RTKT and per-app TKT from a local SQLite-backed provider. They then answer directly, call the
 * account web service through WsApi, or open a login activity or a confirmation dialog. Dialogs
 * that need the app name first call getAppInfo, whose callback posts dialog creation to the main
 * looper. Every outcome reaches the caller's listener through the callback helpers, which skip a
 * null listener and log anything it throws.
 */
package com.zalrelor.uac.android.api.invoker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.provider.LocalSqlite3Provider;
import com.zalrelor.uac.android.api.view.basic.ButtonHandler;
import com.zalrelor.uac.android.api.view.basic.L10NString;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**帐号本地客户端请求调用器。*/
public class LocalClient {
	
	/**日志输出TAG。*/
	private static final String TAG = "LocalClient";
	private OnResultListener listener;
	/**上下文。*/
	private Context context = null;
	/**数据存取者。*/
	private Provider provider = null;
	/**本地帐号服务器Web服务API调用者。*/
	private WsApi wsApi = null;
	
	/**本地客户端请求调用器构造函数，通过一个上下文环境来实例化。
	 * @param context 上下文环境，一般为当前Activity的上下文；
	 * 不能为null，内部不进行参数判断。
	 * */
	public LocalClient(Context context) {
		this.context = context;
		// The provider and wsApi are obtained once from the context and shared by every request
		// made through this instance.
		this.provider = LocalSqlite3Provider.get(context);
		this.wsApi = WsApi.get(context, null, null);
	}	
	
	/**
	 * getMethod finds only public methods with exactly (Bundle, OnResultListener) parameters,
	 * including inherited ones. The method always returns 0, and failures are reported only
	 * through the listener. An unknown name gives REQ_UNSUPPORTED and an argument mismatch gives
	 * ILLEGAL_ARGUMENT. Access problems, or an exception thrown inside the target, give
	 * ErrInfo(1), and anything else gives ErrInfo(2). Asynchronous targets answer later, so the
	 * millis in the done log cover only the synchronous part.
	 */
	public int invoke(String method, Bundle input,
			OnResultListener listener) {

		String prefix = "[method:" + method + "][input:" + input + "]";//日志前缀。
		long time = System.currentTimeMillis();
		try {
			getClass().getMethod(method, new Class[] { Bundle.class, OnResultListener.class }).invoke(this, new Object[] { input, listener });
			LOG.i(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] do invoke done");
		} catch (NoSuchMethodException e) {
			// For an unknown name, the log also lists the names of all declared methods, private
			// ones included, taken from getMethods.
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "][methods:" + getMethods() + "] invoke failed(NoSuchMethodException)", e);
			callbackError(prefix, new ErrInfo(Rcode.REQ_UNSUPPORTED), listener);
		} catch (IllegalAccessException e) {
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] invoke failed(IllegalAccessException)", e);
			callbackError(prefix, new ErrInfo(1), listener);
		} catch (IllegalArgumentException e) {
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] invoke failed(IllegalArgumentException)", e);
			callbackError(prefix, new ErrInfo(Rcode.ILLEGAL_ARGUMENT), listener);
		} catch (InvocationTargetException e) {
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] invoke failed(InvocationTargetException)", e);
			// This exception wraps whatever the target method itself threw, for example from a
			// provider or WsApi call.
			callbackError(prefix, new ErrInfo(1), listener);
		} catch (Exception e) {
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] invoke failed(Exception)", e);
			callbackError(prefix, new ErrInfo(2), listener);
		} catch (Throwable e) {
			LOG.e(TAG, prefix + "[millis:" + (System.currentTimeMillis() - time) + "] invoke failed(Throwable)", e);
			callbackError(prefix, new ErrInfo(2), listener);
		}
		
		return 0;
	}
	
	/**
	 * Reachable through invoke, but on this local client it always answers REQ_UNSUPPORTED.
	 * readSystemAccount and showOnlineDeviceInfo behave the same way.
	 */
	public void showUserInfo(Bundle input, OnResultListener listener) {
		callbackError("showUserInfo", new ErrInfo(Rcode.REQ_UNSUPPORTED), listener);
	}
	
	/**
	 * There are four paths. With no valid RTKT, the login screen opens with no prefilled account.
	 * With loginType "new", the login screen is prefilled from getLocalInfo. When isUserChoice
	 * matches, the app name is fetched and the user is asked which account to use. Otherwise the
	 * stored RTKT is exchanged for an app ticket directly.
	 */
	public void login4app(Bundle input, final OnResultListener listener) {
		final String appId = KVUtils.get(input, "appId");
		final RTKTEntity rtkt = provider.getRTKT();
		// An RTKT that fails RTKTEntity.valid is treated like a missing one, so the user has to
		// log in again.
		if(rtkt == null || !RTKTEntity.valid(rtkt)) {//无效，弹登录界面。
			doLogin4Login4app(input, null, listener);
		} else {
			if(isSwitchAccount(input)) {//本地账户有优先顺序，先读账户，在读app账户。
				doLogin4Login4app(input, getLocalInfo(appId), listener);
			} else if (isUserChoice(input)) {
				getAppInfo4doUserChoiceAccount(input,rtkt, listener);
			} else {
				doLogin4app(input, rtkt, listener);
			}
		}
	}

	public void readSystemAccount(Bundle input, OnResultListener listener) {
		callbackError("readSystemAccount", new ErrInfo(Rcode.REQ_UNSUPPORTED), listener);
	}
	
	/**
	 * With no TKT for appId, the logout counts as successful without any network call. With
	 * logoutType "dialog", the app name is fetched and the user confirms first. Confirming
	 * re-enters this method with logoutType "default", so the second pass goes straight to the
	 * server.
	 */
	public void logout(Bundle input, final OnResultListener listener) {
		final String appId = KVUtils.get(input, "appId");
		TKTEntity tkt = provider.getTKT(appId);
		if(tkt == null) {//不存在，直接返回退出成功。
			callbackResult("logout", null, listener);
		} else {
			if(isShowLogoutDialog(input)) {
				getAppInfo4logout(input, tkt, listener);
			} else {
				final String uid = tkt.getUID();
				final String tktValue = tkt.getTKT();
				final String prefix = "[uid:" + uid + "][appId:" + appId + "]";//日志前缀。
				wsApi.logout4app(uid, tktValue, appId, new BasicWsApi.OnCommonListener() {
					
					public void onDone(int code) {
						LOG.i(TAG, prefix + " logout4app callback(" + code + ")");
						if (canLogout(code)) {
							// The TKT is removed before the success callback, so a listener that
							// queries the provider already sees it gone.
							provider.removeTKT(appId);//删除tkt，必须的。
							callbackResult(prefix, null, listener);//一定要返回成功。
						} else {
							callbackError(prefix, new ErrInfo(code), listener);
						}
					}
					
				});
			}
		}
	}
	
	public void showOnlineDeviceInfo(Bundle input, OnResultListener listener) {
		callbackError("showOnlineDeviceInfo", new ErrInfo(Rcode.REQ_UNSUPPORTED), listener);
	}

	/**
	 * Answers synchronously from the stored RTKT, and only its presence is required here. A
	 * missing RTKT gives USER_UNLOGINED.
	 */
	public void getDefaultAccount(Bundle input, OnResultListener listener) {
		RTKTEntity rtkt = provider.getRTKT();
		if(rtkt == null) {//返回默认账户失败。
			callbackError("", new ErrInfo(Rcode.USER_UNLOGINED),listener);
		} else {
			Bundle output = new Bundle();
			String user = rtkt.getUser();
			String inputAccount = rtkt.getInputAccount();
			String uid = rtkt.getUID();
			String loginSource = rtkt.getLoginSource();
			String Q = rtkt.getQ();
			String T = rtkt.getT();
			// These are the same keys that doLogin4app returns, apart from tkt, rtkt and password.
			KVUtils.put(output, "uid", uid);
			KVUtils.put(output, "username", user);
			KVUtils.put(output, "loginsource", loginSource);
			KVUtils.put(output, "inputaccount", inputAccount);
			KVUtils.put(output, "Q", Q);
			KVUtils.put(output, "T", T);
			callbackResult("", output, listener);//返回默认账户成功。
		}
	}
	
	//////////////////////////////////////////////方法具体实现///////////////////////////////////////////////
	
	/**帐号接口代理程序。*/
	private class BasicActivityResponse extends IActivityResponse.Stub {

		/**
		 * The listener held here is the caller's original listener, so a cancel or error from the
		 * login activity goes straight back to the caller. Being an inner class, this stub can use
		 * the enclosing callback helpers.
		 */
		private OnResultListener listener = null;
		
		/**帐号接口代理程序构造函数，传入一个最终结果返回时的回调接口，
		 * 这个回调接口也就是最初接口调用者传入的回调接口。
		 * @param listener 最终结果返回时的回调接口。
		 * */
		public BasicActivityResponse(OnResultListener listener) {
			this.listener = listener;
		}
		
		/**
		 * This is the default forwarding. doLogin4Login4app overrides it so the login result
		 * becomes an app-ticket request instead of being returned as is.
		 */
		public void onResult(Bundle result) {
			callbackResult("", result, listener);
		}
		
		public void onCancel() {
			callbackCancel("", listener);
		}
		
		/**
		 * The remote err and desc are wrapped unchanged in an ErrInfo.
		 */
		public void onError(int err, String desc) {
			callbackError("", new ErrInfo(err, desc), listener);
		}
		
	}
	
	/**
	 * All three callback helpers ignore a null listener and catch any Throwable from it, so a
	 * failing listener cannot break a web-service callback or a dialog click. The prefix only tags
	 * the log line.
	 */
	private void callbackError(String prefix, ErrInfo err, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onError(err);
			} catch(Throwable e) {
				LOG.e(TAG, prefix + "[error:" + err + "] callback error failed(Throwable)", e);
			}
		}
	}

	private void callbackCancel(String prefix, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onCancel();
			} catch(Throwable e) {
				LOG.e(TAG, prefix + " callback cancel failed(Throwable)", e);
			}
		}
	}

	private void callbackResult(String prefix, Bundle result, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onResult(result);
			} catch(Throwable e) {
				LOG.e(TAG, prefix + "[data:" + result + "] callback result failed(Throwable)", e);
			}
		}
	}
	
	/**
	 * Joins the names of methods declared on the runtime class with ";", for example
	 * "logout;login4app;...". The order follows reflection, not the source.
	 */
	private String getMethods() {
		StringBuffer buffer = new StringBuffer(128);
		Method[] methods = getClass().getDeclaredMethods();
		boolean isFirst = true;
		for(int i = 0; i < methods.length; i++) {
			if(isFirst) {
				isFirst = false;
			} else {
				buffer.append(";");
			}
			buffer.append(methods[i].getName());
		}
		return buffer.toString();
	}
	
	/**
	 * account is null when called from login4app's no-ticket branch, and otherwise comes from
	 * getLocalInfo. The activity reports back through the ActivityResponse extra. A result goes to
	 * handleLoginResult4Login4app and then doLogin4app, so the caller receives an app ticket
	 * rather than the raw login result.
	 */
	private void doLogin4Login4app(final Bundle input, Bundle account, final OnResultListener listener) {
		final String appId = KVUtils.get(input, "appId");
		String from = KVUtils.get(input, "from");
		String username = KVUtils.get(account, "username");
		String password = KVUtils.get(account,"password");
		String loginSource = KVUtils.get(account,"loginsource");
		String prefix = "[appId"+appId+"]"+"[account:"+username+"]"+"[loginsource:"+loginSource+"]"+"[from:"+from+"]";
		try {
			Intent intent;
			// The plugin login screen is used when its class can be loaded; otherwise the built-in
			// one is used.
			if(isPlugLoaded()) {                                                                              
				intent = new Intent(context, com.zalrelor.uac.android.plug.view.LoginActivity.class);
			} else {
				intent = new Intent(context, com.zalrelor.uac.android.api.view.LoginActivity.class);//提供一个简单的登录界面。
			}
			
			KVUtils.put(intent, input, "screenOrientation");//屏幕方向，可选。
			KVUtils.put(intent, input, "loginType");//可选，登录类型。
			KVUtils.put(intent, "appId", appId);
			KVUtils.put(intent, "username", username);
			KVUtils.put(intent, "password", password);
			KVUtils.put(intent, "loginsource", loginSource);
			KVUtils.put(intent, "password", password);
			KVUtils.put(intent, "from", from);
			
			// 创建一个代理调用用于接收结果
			IActivityResponse response = new BasicActivityResponse(listener) {
				
				public void onResult(Bundle result) {
					handleLoginResult4Login4app(input, result, listener);
				}
				
			};
			// The stub is wrapped in ActivityResponse so it can be carried as an Intent extra, and
			// the activity calls it back through the binder.
			intent.putExtra("activityResponse", new ActivityResponse(response));
			// NEW_TASK lets a non-Activity context start the activity. SINGLE_TOP reuses a login
			// activity already at the top instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			LOG.e(TAG, prefix + " start login activity failed(Exception)", e);
			callbackError(prefix, new ErrInfo(2), listener);
		}
	}
	
	/**
	 * Runs on the main looper, posted by getAppInfo4logout. The left button confirms: it sets
	 * logoutType to "default" in the same input Bundle, so the recursive logout call skips the
	 * dialog. The right button reports a cancel. The app name shown is the one getAppInfo4logout
	 * stored in input.
	 */
	private void doCreateLogoutDialog(final Bundle input, final TKTEntity tkt,
			final OnResultListener listener) {
		String appname = KVUtils.get(input, "appname");
		final String appId = KVUtils.get(input, "appId");
		final String uid = KVUtils.get(input, "uid");
		final String prefix = "[uid:" + uid + "]"+"[appname:" 
		+ appname + "]"+"[appId:" + appId + "]";//日志前缀。
		try{
			createDialog(context,L10NString.getString("uac_sdk_logout_title"),
					L10NString.getString("uac_sdk_logout_msg",appname),
					L10NString.getString("uac_sdk_logout_logout"),
					L10NString.getString("uac_sdk_logout_cancel"),
					new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface popDialog, int which) {
							popDialog.dismiss();
							KVUtils.put(input, "logoutType",
									"default");
							logout(input, listener);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popDialog, int which) {
							popDialog.dismiss();
							callbackCancel(prefix, listener);
						}	
					});
		}catch(Exception e) {
			LOG.e(TAG, prefix + " logout dialog (Exception)", e);
			callbackError(prefix, new ErrInfo(2), listener);
		}
	}
	
	/**
	 * Shows the account about to be used, by login source and input account, for appname. "Use
	 * new" sets loginType to "new" in input, which the login activity also receives, and opens the
	 * login screen prefilled from getLocalInfo. "Use old" continues with the stored rtkt through
	 * doLogin4app.
	 */
	private void doUserChoiceAccount(final Bundle input,final RTKTEntity rtkt,
			final OnResultListener listener) {
		String uid = rtkt.getUID();
		String account = rtkt.getUser();
		String loginSource = rtkt.getLoginSource();
		String inputAccount = rtkt.getInputAccount();
		String q = rtkt.getQ();
		String t = rtkt.getT();
		final String appId = KVUtils.get(input, "appId");
		final String appname = KVUtils.get(input, "appname");
		final String prefix = "[uid:" + uid + "]"+"[account:" + account 
		+ "]"+"[loginsource:" + loginSource + "]"
		+"[appName:"+appname+"]"+"[appId:"+appId+"]";//日志前缀。
		// loginSource itself is used as a string key, so the source name is shown localized.
		String value = L10NString.getString("umgr_change_account_msg",
				L10NString.getString(loginSource),inputAccount,appname);     
		try{
			createDialog(context, L10NString.getString("umgr_change_account_tip"),
					value,
					L10NString.getString("umgr_change_use_new"),
					L10NString.getString("umgr_change_use_old"),
					new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface popDialog, int which) {
							popDialog.dismiss();
							KVUtils.put(input, "loginType",
									"new");
							Bundle account = getLocalInfo(appId);
							doLogin4Login4app(input, account, listener);		
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popDialog, int which) {
							popDialog.dismiss();
							doLogin4app(input, rtkt, listener);							
						}	
					});
		}catch(Exception e) {
			LOG.e(TAG, prefix + " user choice account (Exception)", e);
			callbackError(prefix, new ErrInfo(2), listener);
		}
	}
	
	/** 创建Dialog
	 * @param context 上下文
	 * @param title 标题
	 * @param message 信息
	 * @param leftButtonStr 左按钮文字
	 * @param rightButtonStr 右按钮文字
	 * @param leftButtonListener 左按钮监听器
	 * @param rightButtonListener 右按钮监听器
	 */
	private void createDialog(Context context,String title,String message,String leftButtonStr,String rightButtonStr,
			DialogInterface.OnClickListener leftButtonListener,
			DialogInterface.OnClickListener rightButtonListener){
		// The left text and listener go to the negative button, and the right ones to the positive
		// button.
		AlertDialog.Builder builder = buildAlertDialog(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(leftButtonStr,leftButtonListener);
		builder.setPositiveButton(rightButtonStr,rightButtonListener);
		AlertDialog dialog = builder.create();
		if(!(context instanceof Activity)) {//有Activity时在其窗口中显示。
			// A non-Activity context has no window token, so the dialog is raised as a system
			// alert window. On Android that window type requires the SYSTEM_ALERT_WINDOW
			// permission.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);	
		}
		showPopupDialog(dialog);
	}
	
	/** 创建空Builder
	 * @param context 上下文
	 */
	protected AlertDialog.Builder buildAlertDialog(Context context) {
		// Protected so a subclass can supply a different builder. When the themed constructor
		// throws, it logs a warning and returns null.
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(context,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (Throwable e) {
			LOG.w(TAG, "build alert dialog failed(Throwable): " + e.getMessage());
		}
		return builder;
	}
	
	/**
	 * Rebuilds an RTKTEntity from the login activity's result keys and exchanges it for an app
	 * ticket, as login4app does with a stored RTKT. The constructor argument order is user, pwd,
	 * uid, rtkt, loginsource, inputaccount, Q, T.
	 */
	private void handleLoginResult4Login4app(Bundle input, Bundle data, OnResultListener listener) {
		String uid = KVUtils.get(data, "uid");
		String rtkt = KVUtils.get(data, "rtkt");
		String user = KVUtils.get(data, "username");//原始账户。
		String loginsource = KVUtils.get(data, "loginsource");
		String inputaccount = KVUtils.get(data, "inputaccount");
		String Q = KVUtils.get(data, "Q");
		String T = KVUtils.get(data, "T");
		String pwd = KVUtils.get(data, "password");
		doLogin4app(input, new RTKTEntity(user, pwd, uid, rtkt, loginsource, inputaccount, Q, T), listener);
	}

	/**
	 * Calls login4app with uid, the RTKT value and appId. On code 0 the listener receives the new
	 * tkt together with every RTKT field, password included. Any other code is passed through as
	 * ErrInfo(code). Nothing is written to the provider here.
	 */
	private void doLogin4app(final Bundle input, final RTKTEntity rtkt, final OnResultListener listener) {
		final String uid = rtkt.getUID();
		final String rtktValue = rtkt.getRTKT();
		final String account = rtkt.getUser();
		final String loginsource = rtkt.getLoginSource();
		final String inputaccount = rtkt.getInputAccount();
		final String Q = rtkt.getQ();
		final String T = rtkt.getT();
		final String pwd = rtkt.getPwd();
		final String appId = KVUtils.get(input, "appId");
		wsApi.login4app(uid, rtktValue, appId, new BasicWsApi.OnLogin4appListener() {

			public void onDone(int code, String tkt) {
				final String prefix = "[uid:" + uid + "][appId: " + appId + "]";//日志前缀。
				LOG.i(TAG, prefix + " login4app callback(" + code + ")");
				if(code == 0) {
					Bundle data = new Bundle();
					KVUtils.put(data, "uid", uid);
					KVUtils.put(data, "tkt", tkt);
					KVUtils.put(data, "rtkt", rtktValue);
					KVUtils.put(data, "username", account);
					KVUtils.put(data, "password", pwd);
					KVUtils.put(data, "loginsource", loginsource);
					KVUtils.put(data, "inputaccount", inputaccount);
					KVUtils.put(data, "Q", Q);
					KVUtils.put(data, "T", T);
					callbackResult(prefix, data, listener);
				} else {
					callbackError(prefix, new ErrInfo(code), listener);
				}
			}
			
		});
	}
	
	/**
	 * RTKT values are written first and then overwritten by the app's TKT when one exists, so the
	 * per-app account wins. For example, RTKT input account "a" and TKT input account "b" give
	 * username "b". Only username and loginsource are set here, never password.
	 */
	private Bundle getLocalInfo(String appId) {
		Bundle rs = new Bundle();
		TKTEntity tkt = provider.getTKT(appId);
		RTKTEntity rtkt = provider.getRTKT();
		if(rtkt != null){
			String inputAccount = rtkt.getInputAccount();
			String loginSource = rtkt.getLoginSource();
			KVUtils.put(rs,"username", inputAccount);//有相关联的rtkt时使用rtkt的帐号来登录。
			KVUtils.put(rs,"loginsource", loginSource);
		}
		if(tkt != null){
			String inputAccount = tkt.getInputAccount();
			String loginSource = tkt.getLoginSource();
			KVUtils.put(rs,"username", inputAccount);//有tkt时以tkt的帐号来登录。
			KVUtils.put(rs,"loginsource", loginSource);
		}
			
		return rs;
	}
	
	/**
	 * Uses the same precedence as getLocalInfo but returns only the input account. It returns an
	 * empty string when neither ticket exists.
	 */
	private String getLocalUser(RTKTEntity rtkt, String appId) {
		String user = "";
		if(rtkt != null){
			user = rtkt.getInputAccount();//有相关联的rtkt时使用rtkt的帐号来登录。
		}
		TKTEntity tkt = provider.getTKT(appId);
		if(tkt != null){
			user = tkt.getInputAccount();//以最新的帐号来登录。
		}
		return user;
	}
	
	/**
	 * Fetches the app's display name and stores it in input under appname for the dialog text.
	 * Dialog creation is then posted to the main looper, whatever thread delivers onDone. Code 0
	 * with null data is reported as RPC_NO_RESPONSE.
	 */
	private void getAppInfo4logout(final Bundle input, final TKTEntity tkt,
			final OnResultListener listener) {
		String appId = KVUtils.get(input, "appId");
		wsApi.getAppInfo(appId, new BasicWsApi.OnBundleListener() {
			
			public void onDone(int code, Bundle data) {
				if(code == 0) {
					if(data != null) {
						String appname = KVUtils.get(data, "appname");
						KVUtils.put(input, "appname", appname);
						android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							public void run() {
								doCreateLogoutDialog(input, tkt, listener);
							}
							
						});
					} else {
						callbackError("getAppInfo", new ErrInfo(Rcode.RPC_NO_RESPONSE), listener);
					}
				} else {
					callbackError("getAppInfo", new ErrInfo(code), listener);
				}
			}
			
		});
	}
	
	/**
	 * Same flow as getAppInfo4logout, except that it ends in the account-choice dialog.
	 */
	private void getAppInfo4doUserChoiceAccount(final Bundle input,
			final RTKTEntity rtkt, final OnResultListener listener) {
		String appId = KVUtils.get(input, "appId");
		wsApi.getAppInfo(appId, new BasicWsApi.OnBundleListener() {
			
			public void onDone(int code, Bundle data) {
				if(code == 0) {
					if(data != null) {
						String appname = KVUtils.get(data, "appname");
						KVUtils.put(input, "appname", appname);
						android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							public void run() {
								doUserChoiceAccount(input, rtkt,listener);
							}
							
						});
					} else {
						callbackError("getAppInfo", new ErrInfo(Rcode.RPC_NO_RESPONSE), listener);
					}
				} else {
					callbackError("getAppInfo", new ErrInfo(code), listener);
				}
			}
			
		});
	}
	
	/** 展示Dialog窗体
	 * @param dialog 需要弹出窗体的Dialog
	 */
	public void showPopupDialog(Dialog dialog) {
		// Replaces the mHandler of the dialog's private mAlert controller with a ButtonHandler for
		// this dialog, then shows it. getDeclaredField searches only the exact runtime class, so
		// for a subclass it throws NoSuchFieldException. Any reflection failure is only logged,
		// and the dialog is still shown.
		try {
			Field mAlert = dialog.getClass().getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(dialog);
			Field mHandler = mAlertController.getClass().getDeclaredField(
					"mHandler");
			mHandler.setAccessible(true);
			mHandler.set(mAlertController, new ButtonHandler(dialog));
		} catch (SecurityException e) {
			LOG.e(TAG, "set button handler failed(SecurityException)", e);
		} catch (NoSuchFieldException e) {
			LOG.e(TAG, "set button handler failed(NoSuchFieldException)", e);
		} catch (IllegalArgumentException e) {
			LOG.e(TAG, "set button handler failed(IllegalArgumentException)", e);
		} catch (IllegalAccessException e) {
			LOG.e(TAG, "set button handler failed(IllegalAccessException)", e);
		} catch (Throwable e) {
			LOG.e(TAG, "set button handler failed(Throwable)", e);
		}
		dialog.show();

	}
	
	/**
	 * loginType defaults to "system", which matches neither this check nor isSwitchAccount, so
	 * login4app falls through to doLogin4app.
	 */
	private boolean isUserChoice(Bundle input) {
		return TextUtils.equal(KVUtils.get(input, "loginType", "system"),
				"uesr");
	}

	private boolean isSwitchAccount(Bundle input) {
		return TextUtils.equal(KVUtils.get(input, "loginType", "system"),
				"new");
	}
	
	/**
	 * logoutType defaults to an empty string, so a dialog appears only when explicitly requested.
	 * doCreateLogoutDialog switches it to "default" before re-entering logout.
	 */
	private boolean isShowLogoutDialog(Bundle input) {
		return TextUtils.equal(KVUtils.get(input, "logoutType", ""),
				"dialog");
	}
	
	/**
	 * 判断插件是否存在。
	 *@return 插件是否加载了。
	 */
	private boolean isPlugLoaded() {
		// Class.forName also initializes the class. When the class is absent, an error is logged
		// on every login attempt that reaches this check.
		boolean loaded = false;
		try {
			java.lang.Class.forName("com.zalrelor.uac.android.plug.view.LoginActivity");
			loaded = true;
		} catch (ClassNotFoundException e) {
			LOG.e(TAG, "[Class:com.zalrelor.uac.android.plug.view.LoginActivity] invoke failed(ClassNotFoundException)" + e);
		} catch (Throwable e) {
			LOG.e(TAG, "[Class:com.zalrelor.uac.android.plug.view.LoginActivity] invoke failed(Throwable)" + e);
		}
		return loaded;
	}
	
	/**
	 * Success and these user, session and device codes all count as logged out, so the local TKT
	 * is dropped even when the server no longer recognizes it. Any other code keeps the TKT and is
	 * reported as an error.
	 */
	private boolean canLogout(int code) {
		return code == 0
				|| Rcode.USER_ABSENT == code
				|| Rcode.ILLEGAL_SESSION == code
				|| Rcode.SESSION_EXPIRED == code
				|| Rcode.SESSION_ABSENT == code
				|| Rcode.CHECK_SESSION_FAILURE == code
				|| Rcode.DEVICE_BINDED == code;
	}
	
}

/*
 * Routes account operations (login, logout, user info, device info, default account, credential
 * checks) either through an SSOClient or through a LocalClient, and keeps the resulting ticket per
 * appId in a local provider. The choice is made on every call by isSSOEnabled, which needs the
 * "sso" flag in the input bundle not to be false and an SSO version of at least 2. Login first
 * tries a stored ticket, confirms it with wsApi.checkTKT, and falls back to doLogin4app, whose
 * result is validated and stored by handleLogin4appResult before the listener is told. Every
 * outcome reaches the caller's listener through the guarded callback helpers, which swallow
 * listener exceptions.
 */
package com.zalrelor.uac.android.api.invoker;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.provider.LocalSqlite3Provider;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TKTResolver {

	private static final String TAG = "TKTResolver";
	
	/**
	 * Single shared instance, created lazily by get; all callers share its provider and wsApi.
	 */
	private static TKTResolver resolver = null;
	private Context context = null;
	private Provider provider = null;
	
	private WsApi wsApi = null;
	/**
	 * RPC method name sent by check for the QucRpc password verification.
	 */
	private static String method = "CommonAccount.checkAccountPwd";
	
	private TKTResolver(Context context) {
		this.context = context;
		this.provider = LocalSqlite3Provider.get(context);
		this.wsApi = WsApi.get(context, null, null);
	}

	/**
	 * Synchronized so two first calls cannot build two instances; once built, the context argument
	 * of later calls is ignored.
	 */
	public static synchronized TKTResolver get(Context context) {
		if(resolver != null) {
			return resolver;
		}
		
		// The instance keeps only the application context, so whatever context the first caller
		// passes is not held by the singleton.
		Context appContext = context.getApplicationContext();
		resolver = new TKTResolver(appContext);
		return resolver;
	}
	
	/**
	 * These three helpers do nothing for a null listener and catch any Throwable the listener
	 * throws, logging it with the prefix, so a failing listener cannot escape into a network
	 * callback or trigger a second callback.
	 */
	private void callbackCancel(String prefix, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onCancel();
			} catch(Throwable e) {
				LOG.e(TAG, prefix + " callback cancel failed(Throwable)", e);
			}
		}
	}
	
	private void callbackError(String prefix, ErrInfo errInfo, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onError(errInfo);
			} catch(Throwable e) {
				LOG.e(TAG, prefix + "[errInfo:" + errInfo + "] callback error failed(Throwable)", e);
			}
		}
	}

	private void callbackResult(String prefix, Bundle data, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onResult(data);
			} catch(Throwable e) {
				LOG.e(TAG, prefix + "[data:" + data + "] callback result failed(Throwable)", e);
			}
		}
	}
	
	//检查当前sso的版本
	private boolean isSSOSupported(int versionRequired) {
		// Any Throwable, including one from building the SSOClient, counts as unsupported and
		// yields false.
		try {
			SSOClient client = new SSOClient(context);
			int version = client.version();
			if(version >= versionRequired) {
				LOG.d(TAG, "[version:" + version + "] >= [versionRequired:" + versionRequired + "] sso api supported ...");
				return true;
			} else {
				LOG.i(TAG, "[version:" + version + "] < [versionRequired:" + versionRequired + "] sso api unsupported  ...");
			}
		} catch(Throwable e) {
			LOG.e(TAG, "[versionRequired:" + versionRequired + "] get version failed(Throwable): " + e.getMessage());
		}
		return false;
	}
	//写入系统
	public void doWriteSystemAccount(Context context, Bundle input) {
		// Runs on the caller's thread and reports nothing back; failures are only logged. The
		// "sso" flag is read from the given bundle, which on the local login path is the login
		// result, not the original input.
		try {
			if(isSSOEnabled(input)) {
				SSOClient client = new SSOClient(context);
				client.invoke("writeSystemAccount", input, null);
			} else {
				LOG.e(TAG, "write system account error:sso disalbe");
			}
		} catch(Throwable e) {
			LOG.e(TAG, "[input:" + input + "] writeSystemAccount failed(Throwable)", e);
		}
	}
	
	//在后台线程写入系统
	public void writeSystemAccount(final Context context, final Bundle input) {
		// Returns at once; the write happens later on the Executor, with no callback to tell the
		// caller it finished.
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				doWriteSystemAccount(context, input);
			}
		});	
	}
	
	/**
	 * A missing "sso" key counts as true, so SSO is used unless the input sets it false or the SSO
	 * version is below 2; for example version 1 gives false and every caller takes the LocalClient
	 * path.
	 */
	public boolean isSSOEnabled(Bundle input) {
		boolean sso = KVUtils.getBoolean(input, "sso", true);
		if(false == sso) {
			return false;
		}
		
		return isSSOSupported(2);
	}
	
	
	/**
	 * Reads only the local store, with no server check; when no valid ticket exists for the appId
	 * the listener receives a null bundle rather than an error.
	 */
	public void getTKTCached(Context context, Bundle input, OnResultListener listener) {
		String appId = KVUtils.get(input, "appId");
		
		TKTEntity tktEntity = provider.getTKT(appId);
		if(TKTEntity.valid(tktEntity)) {
			Bundle data = new Bundle();
			KVUtils.put(data, "uid", tktEntity.getUID());
			KVUtils.put(data, "tkt", tktEntity.getTKT());
			KVUtils.put(data, "loginsource", tktEntity.getLoginSource());
			KVUtils.put(data, "username", tktEntity.getACCOUNT());
			
			KVUtils.put(data, "inputaccount", tktEntity.getInputAccount());
			KVUtils.put(data, "Q", tktEntity.getQ());
			KVUtils.put(data, "T", tktEntity.getT());
			
			callbackResult("getTKTCached", data, listener);
		} else {
			callbackResult("getTKTCached", null, listener);
		}
	}
	
	/**
	 * loginType "new" or "uesr" skips the cached ticket and goes straight to doLogin4app; any
	 * other value, or none, first tries the stored ticket for appId and confirms it with the
	 * server.
	 */
	public void login(final Context context, final Bundle input, final OnResultListener listener) {
		if(isSwitchAccount(input)) {
			KVUtils.put(input, "loginType", "new");
			doLogin4app(context, input, listener);
		} else if(isUserChoice(input)) {
			KVUtils.put(input, "loginType", "uesr");
			doLogin4app(context, input, listener);
		} else {
			String appId = KVUtils.get(input, "appId");
			
			TKTEntity tkt = provider.getTKT(appId);
			if(TKTEntity.valid(tkt)) {
				final String uid = tkt.getUID();
				final String tktValue = tkt.getTKT();
				final String account = tkt.getACCOUNT();
				final String loginsource = tkt.getLoginSource();
				
				final String inputAccount = tkt.getInputAccount();
				final String Q = tkt.getQ();
				final String T = tkt.getT();
				
				final String prefix = "[uid:" + uid + "][loginsource:" + loginsource + "][inputaccount:" + inputAccount + "][appId:" + appId + "]";
			
				wsApi.checkTKT(uid, account, tktValue, appId, new BasicWsApi.OnCommonListener() {
					@Override
					public void onDone(int resultCode) {
						LOG.i(TAG,  prefix + " check tkt callback(" + resultCode + ")");
						// Server accepted the stored ticket, so the cached fields are returned
						// without a new login and without touching the store.
						if(resultCode == 0) {
							Bundle data = new Bundle();
							KVUtils.put(data, "uid", uid);
							KVUtils.put(data, "tkt", tktValue);
							KVUtils.put(data, "username", account);
							KVUtils.put(data, "loginsource", loginsource);
							
							KVUtils.put(data, "inputaccount", inputAccount);
							KVUtils.put(data, "Q", Q);
							KVUtils.put(data, "T", T);
							callbackResult("login", data, listener);
						} else if(resultCode == Rcode.DEVICE_BINDED || resultCode == Rcode.CHECK_SESSION_FAILURE) {
							KVUtils.put(input, "loginType", "new");
							doLogin4app(context, input, listener);
						} else {
							// Any other non-zero code retries login with loginType left as it was.
							doLogin4app(context, input, listener);
						}
					}
				});
			} else {
				// No valid stored ticket, so a full login is needed.
				doLogin4app(context, input, listener);
			}
		}
	}
	
	/**
	 * Always performs a full login, ignoring any stored ticket and the loginType checks done by
	 * login.
	 */
	public void relogin(Context context, Bundle input, OnResultListener listener) {
		doLogin4app(context, input, listener);
	}
	
	private boolean isSwitchAccount(Bundle input) {
		// An absent loginType reads as "system", which matches neither "new" nor "uesr".
		String loginType = KVUtils.get(input, "loginType", "system");
		return TextUtils.equal(loginType, "new");
	}
	
	private boolean isUserChoice(Bundle input) {
		String loginType = KVUtils.get(input, "loginType", "system");
		return TextUtils.equal(loginType, "uesr");
	}
	
	/**
	 * Picks SSO or local per isSSOEnabled; either way the result passes through
	 * handleLogin4appResult, so the listener only sees a result once a valid ticket has been
	 * stored.
	 */
	private void doLogin4app(final Context context, final Bundle input, final OnResultListener listener) {
		try {
			boolean sso = isSSOEnabled(input);
			if(sso) {
				SSOClient client = new SSOClient(context);
				client.invoke("login4app", input, new BasicResultHandler("login4app", listener) {
					@Override
					protected void handleResult(Bundle result) {
						handleLogin4appResult("login4app", input, result, listener);
					}
				});
			} else {
				LocalClient client = new LocalClient(context);
				client.invoke("login4app", input, new BasicResultHandler("login4app", listener) {
					@Override
					protected void handleResult(Bundle result) {
						// The local result does not carry appId, so it is copied from the input
						// before the bundle is handed to the background system-account write.
						KVUtils.put(result, input, "appId");
						// Queued before the ticket is validated and stored, so it may run even
						// when handleLogin4appResult later reports an error.
						writeSystemAccount(context, result);
						handleLogin4appResult("login4app", input, result, listener);
					}
				});
			}
			
		} catch (Throwable e) {
			// Only failures thrown while starting the call land here; errors reported later arrive
			// through the handler's onError.
			LOG.e(TAG, "[input:" + input + "] login4app failed(Throwable)", e);
			callbackError("login4app", new ErrInfo(2), listener);
		}
	}	
	
	/**
	 * Builds a TKTEntity from the result keys; if TKTEntity.valid rejects it the listener gets
	 * INVALID_RESPONSE, and if the provider refuses the write it gets LOCAL_STORAGE_FAILURE. Only
	 * with errCode still 0 is the raw result bundle passed on.
	 */
	private void handleLogin4appResult(String prefix, Bundle input, Bundle result, OnResultListener listener) {
		String uid = KVUtils.get(result, "uid");
		String tkt = KVUtils.get(result, "tkt");
		String account = KVUtils.get(result, "username");
		String loginsource = KVUtils.get(result, "loginsource");
		
		String inputAccount = KVUtils.get(result, "inputaccount");
		String Q = KVUtils.get(result, "Q");
		String T = KVUtils.get(result, "T");
		
		TKTEntity entity = new TKTEntity(uid, tkt, account, loginsource, inputAccount, Q, T);

		int errCode = 0;
		
		boolean valid = TKTEntity.valid(entity);
		if(!valid) {
			errCode = Rcode.INVALID_RESPONSE;
			LOG.e(TAG, "[tkt:" + entity + "] invalid login result(tkt)");
		} else {
			String appId = KVUtils.get(input, "appId");
			boolean written = provider.putTKT(appId, entity);
			if(!written) {
				errCode = Rcode.LOCAL_STORAGE_FAILURE;
			}
		}
		
		if(errCode == 0) {
			callbackResult(prefix, result, listener);
		} else {
			callbackError(prefix, new ErrInfo(errCode), listener);
		}
	}
	
	public void logout(Context context, Bundle input, OnResultListener listener) {
		try {
			// Defaults to false, so unless the input sets this flag the logout always goes through
			// LocalClient, whatever the SSO state.
			boolean is_logout_system_account = KVUtils.get(input, "is_logout\uff3fsystem_account", false);
			
			if(true == is_logout_system_account) {
				if(isSSOEnabled(input)) {
					SSOClient client = new SSOClient(context);
					client.invoke("logout", input, new BasicResultHandler("showUserInfo", listener));	
				}else {
					LocalClient client = new LocalClient(context);	
					client.invoke("logout", input, new BasicResultHandler("showUserInfo", listener));
				}	
			} else {
				LocalClient client = new LocalClient(context);	
				client.invoke("logout", input, new BasicResultHandler("showUserInfo", listener));
			}
			
		} catch(Throwable e) {
			LOG.e(TAG, "[input:" + input + "] logout failed(Throwable)", e);
			callbackError("logout", new ErrInfo(2), listener);
		}
	}
	
	public void showUserInfo(Context context, Bundle input, OnResultListener listener) {
		try {
			if(isSSOEnabled(input)) {
				SSOClient client = new SSOClient(context);
				client.invoke("showUserInfo", input, new BasicResultHandler("showUserInfo", listener));	
			}else {
				LocalClient client = new LocalClient(context);	
				client.invoke("showUserInfo", input, new BasicResultHandler("showUserInfo", listener));
			}			
		} catch(Throwable e) {
			LOG.e(TAG, "[input:" + input + "] show user info failed(Throwable)", e);
			callbackError("showUserInfo", new ErrInfo(2), listener);
		}
	}
	
	/**
	 * Wraps a caller's listener so cancel and error are forwarded through the guarded helpers,
	 * while results pass through handleResult, which subclasses override to post-process before
	 * forwarding.
	 */
	private class BasicResultHandler implements OnResultListener {
		private String name = null;
		private OnResultListener listener = null;
		public BasicResultHandler(String name, OnResultListener listener) {
			this.name = name;
			this.listener = listener;
			
		}
		protected void handleResult(Bundle result) {
			LOG.d(TAG, name + " nothing to do on handle result ...");
			callbackResult(name, result, listener);
		}
		
		@Override
		public void onCancel() {
			LOG.i(TAG, name + " on cancel ...");
			callbackCancel(name, listener);
		}

		@Override
		public void onError(ErrInfo errInfo) {
			LOG.e(TAG, name + " on error(" + errInfo + ") ...");
			callbackError(name, errInfo, listener);
		}

		@Override
		public void onResult(Bundle result) {
			// Any Throwable from handleResult, including from a subclass's storage step, becomes
			// an onError with ErrInfo(2) instead of escaping.
			try {
				handleResult(result);
			} catch(Throwable e) {
				LOG.e(TAG, name + " handle result failed(Throwable)", e);
				callbackError(name, new ErrInfo(2), listener);
			}
		}
	}

	/**
	 * The ResultFutureHandler is used as the listener itself, wrapped in the same
	 * BasicResultHandler as the other calls.
	 */
	public void showOnlineDeviceInfo(Context context, Bundle input,
			ResultFutureHandler futureHandler) {
		try {
			if(isSSOEnabled(input)) {
				SSOClient client = new SSOClient(context);
				client.invoke("showOnlineDeviceInfo", input, new BasicResultHandler("showOnlineDeviceInfo", futureHandler));	
			}else {
				LocalClient client = new LocalClient(context);	
				client.invoke("showOnlineDeviceInfo", input, new BasicResultHandler("showOnlineDeviceInfo", futureHandler));
			}			
		} catch(Throwable e) {
			LOG.e(TAG, "[input:" + input + "] show show Online Device Info  failed(Throwable)", e);
			callbackError("showOnlineDeviceInfo", new ErrInfo(2), futureHandler);
		}
		
	}


	/**
	 * authenticateType "pwd" checks a password, "accessToken" checks an openId and token pair, and
	 * any other value, including none, checks the uid, username and ticket. On success the
	 * listener always receives the original input bundle, not server data.
	 */
	public void authenticate(final Context context, final Bundle input, final OnResultListener listener) {
		final String appId = KVUtils.get(input, "appId");
		String authenticateType = KVUtils.get(input, "authenticateType");
		String uid = KVUtils.get(input, "uid");
		String username = KVUtils.get(input, "username");
		String tkt = KVUtils.get(input, "tkt");
		
		String Q = KVUtils.get(input, "Q");
		String T = KVUtils.get(input, "T");
		String loginSource = KVUtils.get(input, "loginsource");
		
		if(TextUtils.equal(authenticateType, "pwd")) {
			// When TextUtils.isEmpty reports the fields empty, all six are replaced together from
			// the stored ticket for appId, so values the caller did pass are overwritten as well.
			if(TextUtils.isEmpty(uid, username, tkt, loginSource, Q, T)) {
				TKTEntity entity = provider.getTKT(appId);
				uid = entity.getUID();
				username = entity.getACCOUNT();
				tkt = entity.getTKT();
				Q = entity.getQ();
				T = entity.getT();
				loginSource = entity.getLoginSource();
			}
			final String password = KVUtils.get(input, "password");
			// Built before the login source is defaulted, so an empty source still appears empty
			// in the log lines.
			final String prefix = "[uid:" + uid + "][account:" + username + "][loginsource:" + loginSource + "][appId:" + appId + "]";
			
			// An empty login source is checked as "qiku". A source other than "360" or "qiku" is
			// refused with 4017.
			if(TextUtils.isEmpty(loginSource)) {
				loginSource = "qiku";
			}
			
			if(TextUtils.equal(loginSource, "360")) {
		    	//360校验密码
				LOG.i(TAG, prefix + " start check 360 password ");
		    	// Sends Q and T from the input or the stored ticket, not uid or username; a
		    	// successful RPC returns the input bundle as the result.
		    	check(context,password,Q,T,new IQucRpcListener() {
					@Override
					public void onRpcSuccess(RpcResponseInfo info) {
						LOG.i(TAG,  prefix + " check 360 password callback( succeed )");
						if(listener!=null){
							callbackResult(prefix, input, listener);
						}
						
					}
					
					@Override
					public void onRpcError(int errorType, int errorCode, String errorMessage,
							RpcResponseInfo info) {
						LOG.i(TAG,  prefix + "] check 360 password error ");
						if(listener!=null){
							callbackError(prefix, new ErrInfo(Rcode.CHECK360PASSWORD_ERROR), listener);
						}
					}
				});
		    } else if (TextUtils.equal(loginSource, "qiku")) {
			    wsApi.checkPassword(uid, username, password,appId, new BasicWsApi.OnCommonListener() {
			    	
			    	@Override
			    	public void onDone(int resultCode) {
			    		LOG.i(TAG,  prefix + " check password callback(" + resultCode + ")");
			    		if(resultCode == 0) {
			    			callbackResult(prefix, input, listener);
			    		} else {
			    			// The server's non-zero result code is passed on unchanged as the
			    			// ErrInfo code.
			    			callbackError(prefix, new ErrInfo(resultCode), listener);
			    		}
			    	}
			    });
			    
			} else {
				LOG.e(TAG,  prefix + " check  password error (loginsource invalid)");
				callbackError(prefix, new ErrInfo(Rcode.ILLEGAL_ARGUMENT), listener);
			}
		} else if(TextUtils.equal(authenticateType, "accessToken")) {
			String accessToken = KVUtils.get(input, "accessToken");
			String openId = KVUtils.get(input, "openId");
			
			// uid appears only in the log prefix; the server check uses openId, accessToken and
			// appId.
			final String prefix = "[uid:" + uid + "][appId:" + appId + "]";
			wsApi.checkToken(openId, accessToken, appId, new BasicWsApi.OnCommonListener() {
		    	@Override
		    	public void onDone(int resultCode) {
		    		LOG.i(TAG,  prefix + " check token callback(" + resultCode + ")");
		    		if(resultCode == 0) {
		    			callbackResult(prefix, input, listener);
		    		} else {
		    			callbackError(prefix, new ErrInfo(resultCode), listener);
		    		}
		    	}
		    });
		} else {
			// Also the path when authenticateType is missing.
			final String prefix = "[uid:" + uid + "][account:" + username + "][appId:" + appId + "]";
			wsApi.checkTKT(uid, username, tkt, appId, new BasicWsApi.OnCommonListener() {
		    	@Override
		    	public void onDone(int resultCode) {
		    		LOG.i(TAG,  prefix + " check tkt callback(" + resultCode + ")");
		    		if(resultCode == 0) {
		    			callbackResult(prefix, input, listener);
		    		} else {
		    			callbackError(prefix, new ErrInfo(resultCode), listener);
		    		}
		    	}
		    });
		}

		
	}

	/**
	 * Sends the MD5 of the password as the "password" parameter and Q and T as external fields in
	 * one QucRpc request for the method named in the static field; outcome arrives only through
	 * the given listener.
	 */
	private void check(Context context,String passWord,String Q,String T, IQucRpcListener listener) {
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		NameValuePair nvPair = new BasicNameValuePair("password", MD5Util.getMD5code(passWord));
		parameterList.add(nvPair);
		Map<String, String> externalFields = new HashMap<String, String>();
		externalFields.put("Q", Q);
		externalFields.put("T", T);
		ClientAuthKey authKey = new ClientAuthKey("YOUR_APP_NAME", "YOUR_PRIVATE_MASK", "YOUR_SIGN_KEY");
		// Uses the context from ContextUtils instead of the context parameter, and hands QucRpc
		// the main looper.
		QucRpc qucRpc = new QucRpc(ContextUtils.getContext().getApplicationContext(), authKey, Looper.getMainLooper(), listener);
		qucRpc.request(method, parameterList, externalFields, null);
	}
	
	/**
	 * Passes the caller's listener straight to the client without a BasicResultHandler, so an
	 * exception thrown by the listener is not caught or logged here.
	 */
	public void getDefaultAccount(Context context, Bundle input, OnResultListener listener) {
		try {
			if(isSSOEnabled(input)) {
				SSOClient client = new SSOClient(context);
				client.invoke("getDefaultAccount", input, listener);
			} else {
				LocalClient client = new LocalClient(context);
				client.invoke("getDefaultAccount", input, listener);
			}
		} catch(Throwable e) {
			LOG.e(TAG, "[input:" + input + "] get default account failed(Throwable)", e);
			callbackError("getDefaultAccount", new ErrInfo(2), listener);
		}
	}
	
}

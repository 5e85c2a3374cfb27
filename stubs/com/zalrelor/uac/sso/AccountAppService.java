/*
 * Stand-in for the system account app's SSO service (package Config.PKGNAME, action
 * com.zalrelor.uac.ACCESS_SSO): that app is another app and is not to be had here. onBind gives a
 * Binder that speaks SSOInvoker's protocol (1 = version, 2 = invoke) and answers through the
 * caller's OnInvokeListener binder with one-way calls (1 = onResult, 2 = onError). The device's
 * signed-in account is set with signIn; login4app logs it in to the account server (login, then
 * login4app) and answers with its ticket. Under Robolectric it is bound through ShadowApplication;
 * the app's own manifest does not declare it.
 */
package com.zalrelor.uac.sso;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

/**
 * Transaction 1 always answers 2, and transaction 2 always answers 0 at once, while its real
 * outcome reaches the listener later. That outcome can come from the WsApi callbacks, which chain
 * login and then login4app. The account and password are read as one pair under the class lock, so
 * a concurrent signIn cannot mix an old account with a new password. showUserInfo answers without
 * calling the server.
 */
public class AccountAppService extends Service {
	private static final String TAG = "AccountAppService";
	private static final String INVOKER = "com.zalrelor.uac.android.common.aidl.SSOInvoker";
	private static final String LISTENER = "com.zalrelor.uac.android.common.aidl.OnInvokeListener";

	private static String account = null;
	private static String password = null;

	/**
	 * Signs the device's system account in (null signs it out).
	 */
	public static synchronized void signIn(String account, String password) {
		AccountAppService.account = account;
		AccountAppService.password = password;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				if (code != 1 && code != 2) {
					return super.onTransact(code, data, reply, flags);
				}
				data.enforceInterface(INVOKER);
				int result = 2;
				if (code == 2) {
					String method = data.readString();
					Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
					result = invoke(method, params, data.readStrongBinder());
				}
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
		};
	}

	private int invoke(String method, Bundle params, final IBinder listener) {
		final String appId = params == null ? null : params.getString("appId");
		final String account;
		final String password;
		synchronized (AccountAppService.class) {
			account = AccountAppService.account;
			password = AccountAppService.password;
		}
		LOG.i(TAG, "[method:" + method + "][appId:" + appId + "][account:" + account + "] invoke");
		if (!"login4app".equals(method) && !"showUserInfo".equals(method)) {
			reply(listener, null, 4011, "unsupported method");
		} else if (account == null) {
			reply(listener, null, 4016, "no system account");
		} else if ("showUserInfo".equals(method)) {
			Bundle shown = new Bundle();
			shown.putString("username", account);
			shown.putString("appId", appId);
			reply(listener, shown, 0, null);
		} else {
			final WsApi wsApi = WsApi.get(this, null, null);
			wsApi.login(account, password, appId, new BasicWsApi.OnLoginListener() {
				@Override
				public void onDone(int code, final String uid, String rtkt) {
					if (code != 0) {
						reply(listener, null, code, "login failed");
						return;
					}
					wsApi.login4app(uid, rtkt, appId, new BasicWsApi.OnLogin4appListener() {
						@Override
						public void onDone(int rcode, String tkt) {
							if (rcode != 0) {
								reply(listener, null, rcode, "login4app failed");
								return;
							}
							Bundle result = new Bundle();
							result.putString("uid", uid);
							result.putString("tkt", tkt);
							result.putString("username", account);
							result.putString("loginsource", "qiku");
							result.putString("inputaccount", account);
							reply(listener, result, 0, null);
						}
					});
				}
			});
		}
		return 0;
	}

	/**
	 * A result when one is given, else the error.
	 */
	private static void reply(IBinder listener, Bundle result, int error, String message) {
		if (listener == null) {
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(LISTENER);
			if (result != null) {
				data.writeInt(1);
				result.writeToParcel(data, 0);
			} else {
				data.writeInt(error);
				data.writeString(message);
			}
			listener.transact(result != null ? 1 : 2, data, null, IBinder.FLAG_ONEWAY);
		} catch (RemoteException e) {
			LOG.e(TAG, "[error:" + error + "] reply failed(RemoteException)", e);
		} finally {
			data.recycle();
		}
	}
}

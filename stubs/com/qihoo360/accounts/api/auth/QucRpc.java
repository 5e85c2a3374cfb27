/*
 * Stand-in for the 360 account SDK (a sign-in service that is not to be had here): one RPC to the
 * 360 account service. It knows CommonAccount.checkAccountPwd only, checks the password MD5 it is
 * sent against the 360 accounts registered on it (by their Q and T cookies), and answers on the
 * looper it was given.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;

public class QucRpc {

	/** "Q\nT" of each registered account to the MD5 of its password. */
	private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<String, String>();

	private final Handler handler;
	private final IQucRpcListener listener;

	public QucRpc(Context context, ClientAuthKey authKey, Looper looper, IQucRpcListener listener) {
		this.handler = new Handler(looper);
		this.listener = listener;
	}

	/**
	 * Registers a 360 account that is signed in with the cookies Q and T.
	 */
	public static void addAccount(String q, String t, String password) {
		ACCOUNTS.put(q + "\n" + t, MD5Util.getMD5code(password));
	}

	/**
	 * The last argument is unused (the caller passes null).
	 */
	public void request(String method, List<NameValuePair> params, Map<String, String> extraFields, Object unused) {
		String password = null;
		for (NameValuePair pair : params) {
			if ("password".equals(pair.getName())) {
				password = pair.getValue();
			}
		}
		String expected = ACCOUNTS.get(extraFields.get("Q") + "\n" + extraFields.get("T"));
		final boolean known = "CommonAccount.checkAccountPwd".equals(method);
		final boolean ok = known && expected != null && expected.equals(password);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onRpcSuccess(new RpcResponseInfo());
				} else {
					listener.onRpcError(1, known ? 1013 : 4011, known ? "password mismatch" : "unknown method", new RpcResponseInfo());
				}
			}
		});
	}
}

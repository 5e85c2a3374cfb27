/*
 * Calls a remote single-sign-on service over a bound binder and reports the outcome asynchronously
 * to an OnResultListener. invoke() and version() each get a connected SSOInvoker from the shared
 * SSOConnMgr, waiting at most 500 ms. They make the call, and if the binder turns out to be dead
 * on the first try, they reset the cached connection and try exactly once more. Remote results,
 * errors and cancels come back through an OnInvokeListener stub. Every outcome, local failures
 * included, reaches the caller's listener on a thread from Executor.
 */
package com.zalrelor.uac.android.api.invoker;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.concurrent.TimeUnit;

public class SSOClient {
	private static final String TAG = "SSOClient";

	/**
	 * This is the process-wide SSOConnMgr singleton, so every SSOClient shares one cached binder
	 * and one reset() affects all of them.
	 */
	private SSOConnMgr connMgr = null;

	public SSOClient(Context context) {
		this.connMgr = SSOConnMgr.getSSOConnMgr(context);
	}

	/**
	 * Listener calls go through Executor so they never run on the binder thread or the caller's
	 * thread. A null listener is skipped, and an exception thrown by the listener is logged and
	 * swallowed.
	 */
	private void callbackCancel(final String prefix,
			final OnResultListener listener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (listener != null)
						listener.onCancel();
				} catch (Throwable e) {
					LOG.e("SSOClient", prefix
							+ " callback cancel failed(Throwable)",
							e);
				}
			}
		});
	}

	/**
	 * Same hand-off as callbackCancel; the ErrInfo text is included in the failure log.
	 */
	private void callbackError(final String prefix,
			final ErrInfo error,
			final OnResultListener listener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (listener != null)
						listener.onError(error);
				} catch (Throwable e) {
					LOG.e("SSOClient", prefix + "[error:"
							+ error + "] callback error failed(Throwable)",
							e);
				}
			}
		});
	}

	private void callbackResult(final String prefix,
			final Bundle data, final OnResultListener listener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (listener != null)
						listener.onResult(data);
				} catch (Throwable e) {
					LOG.e("SSOClient", prefix + "[data:" + data
							+ "] callback result failed(Throwable)",
							e);
				}
			}
		});
	}

	/**
	 * Returns the remote version, or -1 when the connect returns null (timeout or bind failure) or
	 * the call fails. Only a DeadObjectException on the first try escapes, so version() can reset
	 * the connection and retry.
	 */
	private int doGetVersion(boolean firstTry) throws DeadObjectException {
		int version = -1;
		long start = System.currentTimeMillis();
		long connMillis = 0L;
		try {
			SSOInvoker invoker = (SSOInvoker) this.connMgr.connect(null)
					.getResult(500L, TimeUnit.MILLISECONDS);
			connMillis = System.currentTimeMillis() - start;
			// The clock restarts here so invokeMillis covers only the remote call. For example, a
			// 120 ms connect followed by a 5 ms version() call logs connMillis:120 and
			// invokeMillis:5.
			start = System.currentTimeMillis();
			if (invoker != null) {
				version = invoker.version();
				LOG.i("SSOClient", "[version][connMillis:" + connMillis
						+ "][invokeMillis:" + (System.currentTimeMillis() - start)
						+ "][version:" + version + "] get sso version done");
			} else {
				LOG.w("SSOClient", "[version][connMillis:" + connMillis
						+ "][invokeMillis:" + (System.currentTimeMillis() - start)
						+ "][version:" + version + "] connect failed");
				version = -1;
			}
		} catch (DeadObjectException e) {
			long invokeMillis = System.currentTimeMillis() - start;
			if (firstTry) {
				LOG.e("SSOClient", "[version][connMillis:" + connMillis + "][invokeMillis:"
						+ invokeMillis + "][version:" + version
						+ "] get sso version failed(DeadObjectException), will invoke again",
						e);
				throw e;
			}
			LOG.e("SSOClient", "[version][connMillis:" + connMillis + "][invokeMillis:"
					+ invokeMillis + "][version:" + version
					+ "] get sso version failed(DeadObjectException)",
					e);
		} catch (RemoteException e) {
			LOG.e(
					"SSOClient",
					"[version][connMillis:" + connMillis + "][invokeMillis:"
							+ (System.currentTimeMillis() - start)
							+ "][version:" + version
							+ "] get sso version failed(RemoteException)",
					e);
		} catch (Throwable e) {
			LOG.e("SSOClient",
					"[version][connMillis:" + connMillis + "][invokeMillis:"
							+ (System.currentTimeMillis() - start)
							+ "][version:-1"
							+ "] get sso version failed(Throwable)",
					e);
		}
		return version;
	}

	/**
	 * This is fire-and-forget: invoke() returns once the request is handed over, and the result
	 * arrives later through the stub. A RemoteException, including DeadObjectException, propagates
	 * to doInvoke's handlers.
	 */
	private void doInvokeMethod(final String prefix,
			final long connMillis, SSOInvoker invoker,
			final String method, final Bundle input,
			final OnResultListener listener)
			throws RemoteException {
		final long start = System.currentTimeMillis();
		// The stub's methods arrive on a binder thread. Each one only logs and hands off to a
		// callback helper, so no listener code runs there. connMillis is the connection time, kept
		// for the log lines only.
		invoker.invoke(method, input,
				new OnInvokeListener.Stub() {
					public void onCancel() {
						long invokeMillis = System.currentTimeMillis() - start;
						String timing = prefix + "[connMillis:" + connMillis
								+ "][invokeMillis:" + invokeMillis + "]";
						LOG.e("SSOClient", timing + " invoke callback(cancel)");
						SSOClient.this.callbackCancel(prefix,
								listener);
					}

					public void onError(int error,
							String message) {
						long invokeMillis = System.currentTimeMillis() - start;
						String timing = prefix + "[connMillis:" + connMillis
								+ "][invokeMillis:" + invokeMillis + "]";
						LOG.e("SSOClient", timing + " invoke callback("
								+ error + "," + message
								+ ")");
						SSOClient.this.callbackError(prefix, new ErrInfo(
								error, message),
								listener);
					}

					public void onResult(Bundle result) {
						long invokeMillis = System.currentTimeMillis() - start;
						String timing = prefix + "[connMillis:" + connMillis
								+ "][invokeMillis:" + invokeMillis + "]";
						LOG.i("SSOClient", timing + " invoke callback("
								+ KVUtils.toString(result) + ")");
						SSOClient.this.callbackResult(prefix,
								result, listener);
					}
				});
	}

	/**
	 * Always returns 0; the real outcome goes only to the listener. Every failure path except a
	 * first-try dead binder ends in one callbackError with a Rcode.
	 */
	public int doInvoke(String prefix, String method,
			Bundle input, boolean firstTry,
			OnResultListener listener)
			throws DeadObjectException {
		long start = System.currentTimeMillis();
		long connMillis = 0L;
		try {
			// Waits at most 500 ms for the binding. A timeout yields a null invoker, which is
			// handled the same way as a failed connect: the listener gets 4014.
			SSOInvoker invoker = (SSOInvoker) this.connMgr.connect(null)
					.getResult(500L, TimeUnit.MILLISECONDS);
			connMillis = System.currentTimeMillis() - start;
			start = System.currentTimeMillis();

			if (invoker == null) {
				LOG.i("SSOClient", prefix + "[connMillis:" + connMillis
						+ "][invokeMillis:0] connect failed");
				callbackError(prefix, new ErrInfo(Rcode.RPC_CONNECT_TIMEOUT), listener);
				return 0;
			}

			doInvokeMethod(prefix, connMillis, invoker, method,
					input, listener);
			// invokeMillis is logged as 0 because the call has only been dispatched; the stub's
			// callbacks log the real elapsed time.
			LOG.i("SSOClient", prefix + "[connMillis:" + connMillis
					+ "][invokeMillis:0] do invoke method done");

		} catch (DeadObjectException e) {
			long invokeMillis = System.currentTimeMillis() - start;
			// Example: on the first try the binder is dead, so the exception is rethrown and
			// invoke() resets and retries. If the retry also hits a dead binder, firstTry is
			// false, and the listener gets RPC_NO_RESPONSE instead of an exception.
			if (firstTry) {
				LOG.e("SSOClient", prefix + "[connMillis:" + connMillis
						+ "][invokeMillis:" + invokeMillis
						+ "] invoke failed(DeadObjectException), will invoke again",
						e);
				throw e;
			}
			LOG.e("SSOClient", prefix + "[connMillis:" + connMillis
					+ "][invokeMillis:" + invokeMillis
					+ "] invoke failed(DeadObjectException)",
					e);
			callbackError(prefix, new ErrInfo(Rcode.RPC_NO_RESPONSE), listener);
		} catch (RemoteException e) {
			LOG.e(
					"SSOClient",
					prefix + "[connMillis:" + connMillis + "][invokeMillis:"
							+ (System.currentTimeMillis() - start)
							+ "] invoke failed(RemoteException)",
					e);
			callbackError(prefix, new ErrInfo(Rcode.RPC_FAILURE), listener);
		} catch (Throwable e) {
			LOG.e(
					"SSOClient",
					prefix + "[connMillis:" + connMillis + "][invokeMillis:"
							+ (System.currentTimeMillis() - start)
							+ "] invoke failed(Throwable)", e);
			// Reached for unexpected failures such as the main-thread check in getResult or a
			// ClassCastException; reported the same way as a RemoteException.
			callbackError(prefix, new ErrInfo(Rcode.RPC_FAILURE), listener);
		}
		return 0;
	}

	/**
	 * The prefix carries the method and input into every log line and callback log of both
	 * attempts. The return value is always 0.
	 */
	public int invoke(String method, Bundle input,
			OnResultListener listener) {
		String prefix = "[method:" + method + "][input:" + input + "]";

		// a dead binder on the first try resets the connection and retries once
		boolean retry = true;
		try {
			doInvoke(prefix, method, input, true, listener);
			retry = false;
		} catch (DeadObjectException e) {
		}

		if (retry) {
			LOG.i("SSOClient", prefix + " reset connection and invoke again");
			try {
				// Dropping the cached invoker makes the second doInvoke bind a fresh connection
				// instead of reusing the dead binder.
				this.connMgr.reset();
				doInvoke(prefix, method, input, false,
						listener);
			} catch (DeadObjectException e) {
				LOG.e("SSOClient", prefix + " invoke failed(DeadObjectException)",
						e);
			}
		}
		return 0;
	}

	/**
	 * Returns -1 unless one of the at most two attempts gets a version from the service.
	 */
	public int version() {
		boolean retry = true;
		int version = -1;
		try {
			version = doGetVersion(true);
			retry = false;
		} catch (DeadObjectException e) {
		}

		if (retry) {
			LOG.i("SSOClient", "reset sso connection and get version again");
			try {
				this.connMgr.reset();
				version = doGetVersion(false);
			} catch (DeadObjectException e) {
				LOG.e("SSOClient",
						"get sso api version failed(DeadObjectException)",
						e);
			}
		}
		return version;
	}
}

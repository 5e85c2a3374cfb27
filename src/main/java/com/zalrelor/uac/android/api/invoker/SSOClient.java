package com.zalrelor.uac.android.api.invoker;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.concurrent.TimeUnit;

/**
 * Runs SSO calls through the shared SSOConnMgr connection. Listener callbacks always run on
 * Executor, never on the binder thread or the caller's thread.
 */
public class SSOClient {
	private static final String TAG = "SSOClient";

	private SSOConnMgr connMgr = null;

	public SSOClient(Context paramContext) {
		this.connMgr = SSOConnMgr.getSSOConnMgr(paramContext);
	}

	/**
	 * Runs the listener on Executor so that a throwing listener is only logged. A null listener is
	 * skipped.
	 */
	private void callbackCancel(final String paramString,
			final OnResultListener paramOnResultListener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (paramOnResultListener != null)
						paramOnResultListener.onCancel();
				} catch (Throwable localThrowable) {
					LOG.e("SSOClient", paramString
							+ " callback cancel failed(Throwable)",
							localThrowable);
				}
			}
		});
	}

	private void callbackError(final String paramString,
			final ErrInfo paramErrInfo,
			final OnResultListener paramOnResultListener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (paramOnResultListener != null)
						paramOnResultListener.onError(paramErrInfo);
				} catch (Throwable localThrowable) {
					LOG.e("SSOClient", paramString + "[error:"
							+ paramErrInfo + "] callback error failed(Throwable)",
							localThrowable);
				}
			}
		});
	}

	private void callbackResult(final String paramString,
			final Bundle paramBundle, final OnResultListener paramOnResultListener) {
		Executor.execute(new Executor.RunNoThrowable() {
			public void rundo() {
				try {
					if (paramOnResultListener != null)
						paramOnResultListener.onResult(paramBundle);
				} catch (Throwable localThrowable) {
					LOG.e("SSOClient", paramString + "[data:" + paramBundle
							+ "] callback result failed(Throwable)",
							localThrowable);
				}
			}
		});
	}

	private int doGetVersion(boolean paramBoolean) throws DeadObjectException {
		int i = -1;
		long l1 = System.currentTimeMillis();
		long l2 = 0L;
		try {
			// Same 500 ms connection wait as doInvoke. A null invoker or any failure leaves the
			// result at -1.
			SSOInvoker localSSOInvoker = (SSOInvoker) this.connMgr.connect(null)
					.getResult(500L, TimeUnit.MILLISECONDS);
			l2 = System.currentTimeMillis() - l1;
			// Restarted so the later duration measures only the remote call, not the connection
			// wait.
			l1 = System.currentTimeMillis();
			if (localSSOInvoker != null) {
				i = localSSOInvoker.version();
				LOG.i("SSOClient", "[version][connMillis:" + l2
						+ "][invokeMillis:" + (System.currentTimeMillis() - l1)
						+ "][version:" + i + "] get sso version done");
			} else {
				LOG.w("SSOClient", "[version][connMillis:" + l2
						+ "][invokeMillis:" + (System.currentTimeMillis() - l1)
						+ "][version:" + i + "] connect failed");
				i = -1;
			}
		} catch (DeadObjectException localDeadObjectException) {
			long l3 = System.currentTimeMillis() - l1;
			// Rethrown only on the first attempt, so version() can reset and try once more. On the
			// second attempt the exception is logged and -1 is returned.
			if (paramBoolean) {
				LOG.e("SSOClient", "[version][connMillis:" + l2 + "][invokeMillis:"
						+ l3 + "][version:" + i
						+ "] get sso version failed(DeadObjectException), will invoke again",
						localDeadObjectException);
				throw localDeadObjectException;
			}
			LOG.e("SSOClient", "[version][connMillis:" + l2 + "][invokeMillis:"
					+ l3 + "][version:" + i
					+ "] get sso version failed(DeadObjectException)",
					localDeadObjectException);
		} catch (RemoteException localRemoteException) {
			LOG.e(
					"SSOClient",
					"[version][connMillis:" + l2 + "][invokeMillis:"
							+ (System.currentTimeMillis() - l1)
							+ "][version:" + i
							+ "] get sso version failed(RemoteException)",
					localRemoteException);
		} catch (Throwable localThrowable) {
			LOG.e("SSOClient",
					"[version][connMillis:" + l2 + "][invokeMillis:"
							+ (System.currentTimeMillis() - l1)
							+ "][version:-1"
							+ "] get sso version failed(Throwable)",
					localThrowable);
		}
		return i;
	}

	private void doInvokeMethod(final String paramString,
			final long paramLong, SSOInvoker paramSSOInvoker,
			final String paramString1, final Bundle paramBundle,
			final OnResultListener paramOnResultListener)
			throws RemoteException {
		final long start = System.currentTimeMillis();
		// The stub's methods arrive on a binder thread. Each one only logs and hands off to a
		// callback helper, so no listener code runs there. paramLong is the connection time, kept
		// for the log lines only.
		paramSSOInvoker.invoke(paramString1, paramBundle,
				new OnInvokeListener.Stub() {
					public void onCancel() {
						long l = System.currentTimeMillis() - start;
						String str = paramString + "[connMillis:" + paramLong
								+ "][invokeMillis:" + l + "]";
						LOG.e("SSOClient", str + " invoke callback(cancel)");
						SSOClient.this.callbackCancel(paramString,
								paramOnResultListener);
					}

					public void onError(int paramAnonymousInt,
							String paramAnonymousString) {
						long l = System.currentTimeMillis() - start;
						String str = paramString + "[connMillis:" + paramLong
								+ "][invokeMillis:" + l + "]";
						LOG.e("SSOClient", str + " invoke callback("
								+ paramAnonymousInt + "," + paramAnonymousString
								+ ")");
						SSOClient.this.callbackError(paramString, new ErrInfo(
								paramAnonymousInt, paramAnonymousString),
								paramOnResultListener);
					}

					public void onResult(Bundle paramAnonymousBundle) {
						long l = System.currentTimeMillis() - start;
						String str = paramString + "[connMillis:" + paramLong
								+ "][invokeMillis:" + l + "]";
						LOG.i("SSOClient", str + " invoke callback("
								+ KVUtils.toString(paramAnonymousBundle) + ")");
						SSOClient.this.callbackResult(paramString,
								paramAnonymousBundle, paramOnResultListener);
					}
				});
	}

	/**
	 * Always returns 0. The outcome reaches the listener asynchronously.
	 */
	public int doInvoke(String paramString1, String paramString2,
			Bundle paramBundle, boolean paramBoolean,
			OnResultListener paramOnResultListener)
			throws DeadObjectException {
		long l1 = System.currentTimeMillis();
		long l2 = 0L;
		try {
			// Waits at most 500 ms for the binding. A timeout yields a null invoker, which is
			// handled the same way as a failed connect: the listener gets 4014.
			SSOInvoker localSSOInvoker = (SSOInvoker) this.connMgr.connect(null)
					.getResult(500L, TimeUnit.MILLISECONDS);
			l2 = System.currentTimeMillis() - l1;
			l1 = System.currentTimeMillis();

			if (localSSOInvoker == null) {
				LOG.i("SSOClient", paramString1 + "[connMillis:" + l2
						+ "][invokeMillis:0] connect failed");
				callbackError(paramString1, new ErrInfo(4014), paramOnResultListener);
				return 0;
			}

			doInvokeMethod(paramString1, l2, localSSOInvoker, paramString2,
					paramBundle, paramOnResultListener);
			// invoke() is asynchronous, so the real duration is logged later by the stub
			// callbacks.
			LOG.i("SSOClient", paramString1 + "[connMillis:" + l2
					+ "][invokeMillis:0] do invoke method done");

		} catch (DeadObjectException localDeadObjectException) {
			long l3 = System.currentTimeMillis() - l1;
			// Only the first attempt rethrows, so invoke() can reset the connection and retry
			// once. The retry passes false, so this path cannot loop.
			if (paramBoolean) {
				LOG.e("SSOClient", paramString1 + "[connMillis:" + l2
						+ "][invokeMillis:" + l3
						+ "] invoke failed(DeadObjectException), will invoke again",
						localDeadObjectException);
				throw localDeadObjectException;
			}
			LOG.e("SSOClient", paramString1 + "[connMillis:" + l2
					+ "][invokeMillis:" + l3
					+ "] invoke failed(DeadObjectException)",
					localDeadObjectException);
			callbackError(paramString1, new ErrInfo(4015), paramOnResultListener);
		} catch (RemoteException localRemoteException) {
			LOG.e(
					"SSOClient",
					paramString1 + "[connMillis:" + l2 + "][invokeMillis:"
							+ (System.currentTimeMillis() - l1)
							+ "] invoke failed(RemoteException)",
					localRemoteException);
			callbackError(paramString1, new ErrInfo(4006), paramOnResultListener);
		} catch (Throwable localThrowable) {
			LOG.e(
					"SSOClient",
					paramString1 + "[connMillis:" + l2 + "][invokeMillis:"
							+ (System.currentTimeMillis() - l1)
							+ "] invoke failed(Throwable)", localThrowable);
			callbackError(paramString1, new ErrInfo(4006), paramOnResultListener);
		}
		return 0;
	}

	public int invoke(String paramString, Bundle paramBundle,
			OnResultListener paramOnResultListener) {
		String str = "[method:" + paramString + "][input:" + paramBundle + "]";

		// a dead binder on the first try resets the connection and retries once
		boolean bool = true;
		try {
			doInvoke(str, paramString, paramBundle, true, paramOnResultListener);
			bool = false;
		} catch (DeadObjectException localDeadObjectException1) {
		}

		if (bool) {
			LOG.i("SSOClient", str + " reset connection and invoke again");
			try {
				// Drops the cached invoker so the next connect() binds again instead of reusing
				// the dead binder.
				this.connMgr.reset();
				doInvoke(str, paramString, paramBundle, false,
						paramOnResultListener);
			} catch (DeadObjectException localDeadObjectException2) {
				LOG.e("SSOClient", str + " invoke failed(DeadObjectException)",
						localDeadObjectException2);
			}
		}
		return 0;
	}

	/**
	 * Returns -1 when the version could not be read after the retry.
	 */
	public int version() {
		boolean bool = true;
		int i = -1;
		try {
			i = doGetVersion(true);
			bool = false;
		} catch (DeadObjectException localDeadObjectException1) {
		}

		if (bool) {
			LOG.i("SSOClient", "reset sso connection and get version again");
			try {
				this.connMgr.reset();
				i = doGetVersion(false);
			} catch (DeadObjectException localDeadObjectException2) {
				LOG.e("SSOClient",
						"get sso api version failed(DeadObjectException)",
						localDeadObjectException2);
			}
		}
		return i;
	}
}

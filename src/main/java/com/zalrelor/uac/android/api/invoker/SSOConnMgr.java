package com.zalrelor.uac.android.api.invoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrelor.uac.android.common.Config;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Process-wide binder connection shared by all callers. Callers waiting for the connection are
 * queued until onServiceConnected delivers the invoker.
 */
public class SSOConnMgr {
	private static final String TAG = "SSOConnMgr";
	private static SSOConnMgr connMgr = null;

	private Context context = null;
	private SSOInvoker invoker = null;
	private boolean isConnecting = false;
	private ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor();
	private List<BasicFutureListener> futures = new ArrayList<BasicFutureListener>();

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName paramAnonymousComponentName,
				IBinder paramAnonymousIBinder) {
			LOG.i("SSOConnMgr", "on sso service connected ...");
			SSOConnMgr.this.isConnecting = false;
			SSOConnMgr.this.onServiceConnectedCallback(paramAnonymousIBinder);
		}

		public void onServiceDisconnected(ComponentName paramAnonymousComponentName) {
			LOG.i("SSOConnMgr", "on sso service disconnected ...");
			// Clearing both fields makes the next connect() call bindService again.
			SSOConnMgr.this.invoker = null;
			SSOConnMgr.this.isConnecting = false;
		}
	};

	private SSOConnMgr(Context paramContext) {
		this.context = paramContext;
	}

	private void doConnectSSO(BasicFutureListener paramBasicFutureListener) {
		int i = 0;
		synchronized (this) {
			if (this.invoker != null) {
				paramBasicFutureListener.set(this.invoker);
				return;
			}

			// The waiter is queued while the lock is still held. The connection callback needs the
			// same lock to publish the invoker, so the waiter cannot miss it.
			putFuture(paramBasicFutureListener);
			// Only one bindService is in flight at a time. Later callers just queue and are
			// completed together.
			if (!this.isConnecting) {
				LOG.i("SSOConnMgr", "connect sso service ...");
				try {
					Intent localIntent = new Intent(
							"com.zalrelor.uac.ACCESS_SSO");
					localIntent.setPackage(Config.PKGNAME);
					boolean bool = this.context.bindService(localIntent,
							this.serviceConnection, 1);
					if (!bool)
						i = 4003;
					if (!bool)
						LOG.w("SSOConnMgr", "connect sso service failed");
				} catch (Throwable localThrowable) {
					LOG.e("SSOConnMgr",
							"connect sso service failed(Throwable)",
							localThrowable);
					i = 2;
				}
				// On a bind failure the waiter is removed and completed at once, so it does not
				// sit out its full timeout.
				if (i != 0) {
					this.isConnecting = false;
					removeFuture(paramBasicFutureListener);
					paramBasicFutureListener.error(i);
				} else {
					this.isConnecting = true;
				}
			} else {
				LOG.i("SSOConnMgr", "sso service is connecting, will listener ...");
			}
		}
	}

	private void execute(Runnable paramRunnable) {
		// After shutdown the task is dropped. Queued waiters are then released only by their own
		// timeouts.
		if ((this.executor.isShutdown()) || (this.executor.isTerminated())) {
			LOG.e("SSOConnMgr", "[executor:" + this.executor.hashCode()
					+ "] executor is shutdown");
			return;
		}

		this.executor.execute(paramRunnable);
	}

	private List<BasicFutureListener> getAndClearFutures() {
		synchronized (this) {
			List<BasicFutureListener> localList = this.futures;
			// The list is swapped under the lock so waiters are completed outside it. New waiters
			// go into the fresh list.
			this.futures = new ArrayList<BasicFutureListener>();
			return localList;
		}
	}

	/**
	 * The first context passed is kept. Later contexts are ignored.
	 */
	public static synchronized SSOConnMgr getSSOConnMgr(Context paramContext) {
		if (connMgr == null)
			connMgr = new SSOConnMgr(paramContext);
		return connMgr;
	}

	private void onServiceConnectedCallback(IBinder paramIBinder) {
		// The invoker is published before waiters are drained. Callers arriving meanwhile take the
		// fast path in doConnectSSO and are not queued.
		final SSOInvoker localSSOInvoker = SSOInvoker.Stub.asInterface(paramIBinder);
		synchronized (this) {
			this.invoker = localSSOInvoker;
		}
		// Waiters are completed on the executor thread, off the main thread where
		// ServiceConnection callbacks arrive.
		execute(new Runnable() {
			public void run() {
				List<BasicFutureListener> localList = SSOConnMgr.this.getAndClearFutures();
				Iterator<BasicFutureListener> localIterator = localList.iterator();
				while (localIterator.hasNext()) {
					SSOConnMgr.BasicFutureListener localBasicFutureListener = localIterator
							.next();
					localBasicFutureListener.set(localSSOInvoker);
				}
			}
		});
	}

	private void putFuture(BasicFutureListener paramBasicFutureListener) {
		synchronized (this) {
			if (!this.futures.contains(paramBasicFutureListener))
				this.futures.add(paramBasicFutureListener);
			return;
		}
	}

	private void removeFuture(BasicFutureListener paramBasicFutureListener) {
		synchronized (this) {
			this.futures.remove(paramBasicFutureListener);
			return;
		}
	}

	public SSOFuture connect(OnConnListener paramOnConnListener) {
		// The handler is null, so onConnected runs on whichever thread completes the future.
		BasicFutureListener localBasicFutureListener = new BasicFutureListener(null, paramOnConnListener);
		long l = System.currentTimeMillis();
		try {
			doConnectSSO(localBasicFutureListener);
		} catch (Throwable localThrowable) {
			LOG.e("SSOConnMgr", "[millis:"
					+ (System.currentTimeMillis() - l)
					+ "] do connect sso failed(Throwable)");
			// connect() never returns null. Any failure still yields a completed future with an
			// error code.
			localBasicFutureListener.error(1);
		}
		return localBasicFutureListener;
	}

	/**
	 * Only the cached invoker is cleared. The binding itself and isConnecting are left as they
	 * are.
	 */
	public void reset() {
		synchronized (this) {
			this.invoker = null;
			return;
		}
	}

	/**
	 * A FutureTask completed by hand through set() or error(). run() is never called. error stays
	 * 1 until completion and becomes 0 on success.
	 */
	public class BasicFutureListener extends FutureTask<SSOInvoker>
			implements SSOConnMgr.SSOFuture {
		private Handler handler = null;
		private SSOConnMgr.OnConnListener listener = null;
		private int error = 1;

		public BasicFutureListener(Handler paramHandler,
				SSOConnMgr.OnConnListener paramOnConnListener) {
			// the result is only supplied through set() or error()
			super(new Callable<SSOInvoker>() {
				public SSOInvoker call() {
					throw new IllegalStateException(
							"this should never be called");
				}
			});
			this.handler = paramHandler;
			this.listener = paramOnConnListener;
		}

		/**
		 * Blocking here on the main thread would stall the very thread that has to deliver
		 * onServiceConnected.
		 */
		private void ensureNotOnMainThread() {
			Looper localLooper1 = Looper.myLooper();
			Looper localLooper2 = Looper.getMainLooper();
			if ((localLooper1 != null) && (localLooper1 == localLooper2))
				throw new IllegalStateException(
						"calling on main thread may lead to deadlock and/or ANRs");
		}

		/**
		 * A handler, when given, receives the callback by post. Otherwise the listener runs
		 * inline, and anything it throws is logged.
		 */
		private void handleDoneCallback(final SSOInvoker paramSSOInvoker,
				Handler paramHandler,
				final SSOConnMgr.OnConnListener paramOnConnListener) {
			if (paramHandler != null) {
				paramHandler.post(new Executor.RunNoThrowable(
						"callback for connected") {
					public void rundo() {
						if (paramOnConnListener != null)
							paramOnConnListener
									.onConnected(paramSSOInvoker);
					}
				});
				return;
			}

			if (paramOnConnListener != null) {
				try {
					paramOnConnListener.onConnected(paramSSOInvoker);
				} catch (Throwable localThrowable) {
					LOG.e("SSOConnMgr",
							"callback for connected failed(Throwable)",
							localThrowable);
				}
			}
		}

		public void error(int paramInt) {
			// Completes with a null result. Callers check getError() to tell a failure from
			// success.
			super.set(null);
			this.error = paramInt;
			handleDoneCallback(null, this.handler, this.listener);
		}

		public int getError() {
			return this.error;
		}

		public SSOInvoker getResult() {
			// The main-thread check applies only while the future is still pending, so an already
			// completed future may be read on any thread.
			if (!isDone())
				ensureNotOnMainThread();

			try {
				return (SSOInvoker) get();
			} catch (InterruptedException localInterruptedException) {
				this.error = -1;
				LOG.e("SSOConnMgr",
						"wait future result failed(InterruptedException)",
						localInterruptedException);
			} catch (ExecutionException localExecutionException) {
				this.error = 1;
				LOG.e("SSOConnMgr",
						"wait future result failed(ExecutionException)",
						localExecutionException);
			}
			return null;
		}

		public SSOInvoker getResult(long paramLong, TimeUnit paramTimeUnit) {
			if (!isDone()) {
				ensureNotOnMainThread();
			}
			try {
				return (SSOInvoker) get(paramLong, paramTimeUnit);
			} catch (InterruptedException localInterruptedException) {
				this.error = -1;
				LOG.e("SSOConnMgr",
						"wait future result failed(InterruptedException)",
						localInterruptedException);
			} catch (ExecutionException localExecutionException) {
				this.error = 1;
				LOG.e("SSOConnMgr",
						"wait future result failed(ExecutionException)",
						localExecutionException);
			} catch (TimeoutException localTimeoutException) {
				// A timed-out future stays queued and is still completed when the service connects
				// later.
				this.error = 4014;
				LOG.e("SSOConnMgr",
						"wait future result failed(TimeoutException)",
						localTimeoutException);
			}
			return null;
		}

		public void set(SSOInvoker paramSSOInvoker) {
			super.set(paramSSOInvoker);

			this.error = 0;
			handleDoneCallback(paramSSOInvoker, this.handler, this.listener);
		}
	}

	public static abstract interface SSOFuture {
		public abstract int getError();

		public abstract Object getResult();

		public abstract Object getResult(long paramLong, TimeUnit paramTimeUnit);
	}

	public static abstract interface OnConnListener {
		public abstract void onConnected(SSOInvoker paramSSOInvoker);
	}
}

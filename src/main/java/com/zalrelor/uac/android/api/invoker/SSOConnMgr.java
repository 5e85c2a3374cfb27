/*
 * Owns the single bound connection to the SSO service and hands the resulting SSOInvoker to
 * callers as futures. connect() returns a future at once. It is completed immediately if an
 * invoker is cached. Otherwise it is queued, and only the first waiter triggers bindService while
 * later ones wait on the same bind. When the service connects, the invoker is cached and every
 * queued future is completed on a private single-thread executor. A disconnect or reset() clears
 * the cache so the next connect() binds again. All shared fields (invoker, isConnecting, futures)
 * are changed under the instance lock.
 */
package com.zalrelor.uac.android.api.invoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrelor.uac.android.common.Config;
import com.zalrelor.uac.android.common.Rcode;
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

public class SSOConnMgr {
	private static final String TAG = "SSOConnMgr";
	private static SSOConnMgr connMgr = null;

	private Context context = null;
	private SSOInvoker invoker = null;
	/**
	 * True from a successful bindService until the service connects or disconnects; while it is
	 * set, new callers queue instead of binding again.
	 */
	private boolean isConnecting = false;
	private ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor();
	/**
	 * Futures waiting for the bind; replaced as a whole when the service connects.
	 */
	private List<BasicFutureListener> futures = new ArrayList<BasicFutureListener>();

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			LOG.i("SSOConnMgr", "on sso service connected ...");
			SSOConnMgr.this.isConnecting = false;
			SSOConnMgr.this.onServiceConnectedCallback(service);
		}

		// Clearing both fields lets the next connect() call bindService again.
		public void onServiceDisconnected(ComponentName name) {
			LOG.i("SSOConnMgr", "on sso service disconnected ...");
			SSOConnMgr.this.invoker = null;
			SSOConnMgr.this.isConnecting = false;
		}
	};

	private SSOConnMgr(Context context) {
		this.context = context;
	}

	/**
	 * A cached invoker wins. Otherwise the future is queued before any bind, so a connection that
	 * arrives quickly still finds it in the list.
	 */
	private void doConnectSSO(BasicFutureListener future) {
		int error = 0;
		synchronized (this) {
			if (this.invoker != null) {
				future.set(this.invoker);
				return;
			}

			putFuture(future);
			if (!this.isConnecting) {
				LOG.i("SSOConnMgr", "connect sso service ...");
				try {
					Intent intent = new Intent(
							"com.zalrelor.uac.ACCESS_SSO");
					intent.setPackage(Config.PKGNAME);
					boolean bound = this.context.bindService(intent,
							this.serviceConnection, Context.BIND_AUTO_CREATE);
					if (!bound)
						error = Rcode.SERVER_STARTUP_FAILURE;
					if (!bound)
						LOG.w("SSOConnMgr", "connect sso service failed");
				} catch (Throwable e) {
					LOG.e("SSOConnMgr",
							"connect sso service failed(Throwable)",
							e);
					error = Rcode.EXCEPTION;
				}
				// On failure only this caller's future is removed and failed, with
				// SERVER_STARTUP_FAILURE when bindService returns false, or EXCEPTION when it
				// throws.
				if (error != 0) {
					this.isConnecting = false;
					removeFuture(future);
					future.error(error);
				} else {
					this.isConnecting = true;
				}
			} else {
				LOG.i("SSOConnMgr", "sso service is connecting, will listener ...");
			}
		}
	}

	/**
	 * If the executor has been shut down the task is logged and dropped, and the queued futures
	 * are not completed by it.
	 */
	private void execute(Runnable task) {
		if ((this.executor.isShutdown()) || (this.executor.isTerminated())) {
			LOG.e("SSOConnMgr", "[executor:" + this.executor.hashCode()
					+ "] executor is shutdown");
			return;
		}

		this.executor.execute(task);
	}

	/**
	 * Swapping in a new list under the lock lets the futures be completed outside the lock, while
	 * later callers use the fresh list or the cached invoker.
	 */
	private List<BasicFutureListener> getAndClearFutures() {
		synchronized (this) {
			List<BasicFutureListener> waiting = this.futures;
			this.futures = new ArrayList<BasicFutureListener>();
			return waiting;
		}
	}

	/**
	 * The first caller's Context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized SSOConnMgr getSSOConnMgr(Context context) {
		if (connMgr == null)
			connMgr = new SSOConnMgr(context);
		return connMgr;
	}

	/**
	 * The invoker is cached before waiters are released, so a connect() that races with this sees
	 * it directly. Futures without a handler therefore notify their listener on the executor
	 * thread.
	 */
	private void onServiceConnectedCallback(IBinder service) {
		final SSOInvoker invoker = SSOInvoker.Stub.asInterface(service);
		synchronized (this) {
			this.invoker = invoker;
		}
		execute(new Runnable() {
			public void run() {
				List<BasicFutureListener> waiting = SSOConnMgr.this.getAndClearFutures();
				Iterator<BasicFutureListener> iterator = waiting.iterator();
				while (iterator.hasNext()) {
					SSOConnMgr.BasicFutureListener future = iterator
							.next();
					future.set(invoker);
				}
			}
		});
	}

	private void putFuture(BasicFutureListener future) {
		synchronized (this) {
			// The contains check keeps a future from being queued, and later completed, twice.
			if (!this.futures.contains(future))
				this.futures.add(future);
			return;
		}
	}

	private void removeFuture(BasicFutureListener future) {
		synchronized (this) {
			this.futures.remove(future);
			return;
		}
	}

	/**
	 * Returns the future at once, possibly already done. A Throwable from the connect attempt
	 * fails the future with Rcode.FAIL.
	 */
	public SSOFuture connect(OnConnListener listener) {
		BasicFutureListener future = new BasicFutureListener(null, listener);
		long start = System.currentTimeMillis();
		try {
			doConnectSSO(future);
		} catch (Throwable e) {
			LOG.e("SSOConnMgr", "[millis:"
					+ (System.currentTimeMillis() - start)
					+ "] do connect sso failed(Throwable)");
			future.error(Rcode.FAIL);
		}
		return future;
	}

	/**
	 * Only drops the cached invoker; it neither unbinds nor clears isConnecting.
	 */
	public void reset() {
		synchronized (this) {
			this.invoker = null;
			return;
		}
	}

	/**
	 * A FutureTask that is never run; it finishes only through set() or error(), and the
	 * constructor's Callable exists just to satisfy FutureTask.
	 */
	public class BasicFutureListener extends FutureTask<SSOInvoker>
			implements SSOConnMgr.SSOFuture {
		private Handler handler = null;
		private SSOConnMgr.OnConnListener listener = null;
		/**
		 * Stays 1 until completion; it becomes 0 on success, the given code on error, or a
		 * wait-failure code in getResult.
		 */
		private int error = 1;

		public BasicFutureListener(Handler handler,
				SSOConnMgr.OnConnListener listener) {
			// the result is only supplied through set() or error()
			super(new Callable<SSOInvoker>() {
				public SSOInvoker call() {
					throw new IllegalStateException(
							"this should never be called");
				}
			});
			this.handler = handler;
			this.listener = listener;
		}

		private void ensureNotOnMainThread() {
			Looper looper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			// Threads without a Looper have null here, so they may block.
			if ((looper != null) && (looper == mainLooper))
				throw new IllegalStateException(
						"calling on main thread may lead to deadlock and/or ANRs");
		}

		private void handleDoneCallback(final SSOInvoker invoker,
				Handler handler,
				final SSOConnMgr.OnConnListener listener) {
			// With a handler, the listener runs on the handler's thread; otherwise it runs
			// synchronously on the thread completing the future.
			if (handler != null) {
				handler.post(new Executor.RunNoThrowable(
						"callback for connected") {
					public void rundo() {
						if (listener != null)
							listener
									.onConnected(invoker);
					}
				});
				return;
			}

			if (listener != null) {
				try {
					listener.onConnected(invoker);
				} catch (Throwable e) {
					LOG.e("SSOConnMgr",
							"callback for connected failed(Throwable)",
							e);
				}
			}
		}

		/**
		 * The result is null, so getResult returns null and the listener's onConnected receives
		 * null; getError carries the reason.
		 */
		public void error(int error) {
			super.set(null);
			this.error = error;
			handleDoneCallback(null, this.handler, this.listener);
		}

		public int getError() {
			return this.error;
		}

		/**
		 * An already-completed future may be read on the main thread; waiting there throws
		 * IllegalStateException. An interrupt records -1, and any failure returns null.
		 */
		public SSOInvoker getResult() {
			if (!isDone())
				ensureNotOnMainThread();

			try {
				return get();
			} catch (InterruptedException e) {
				this.error = -1;
				LOG.e("SSOConnMgr",
						"wait future result failed(InterruptedException)",
						e);
			} catch (ExecutionException e) {
				this.error = 1;
				LOG.e("SSOConnMgr",
						"wait future result failed(ExecutionException)",
						e);
			}
			return null;
		}

		public SSOInvoker getResult(long timeout, TimeUnit unit) {
			if (!isDone()) {
				ensureNotOnMainThread();
			}
			try {
				return get(timeout, unit);
			} catch (InterruptedException e) {
				this.error = -1;
				LOG.e("SSOConnMgr",
						"wait future result failed(InterruptedException)",
						e);
			} catch (ExecutionException e) {
				this.error = 1;
				LOG.e("SSOConnMgr",
						"wait future result failed(ExecutionException)",
						e);
			} catch (TimeoutException e) {
				// After a timeout the future stays pending, so a later getResult can still receive
				// the invoker once the bind finishes.
				this.error = Rcode.RPC_CONNECT_TIMEOUT;
				LOG.e("SSOConnMgr",
						"wait future result failed(TimeoutException)",
						e);
			}
			return null;
		}

		public void set(SSOInvoker invoker) {
			super.set(invoker);

			this.error = 0;
			handleDoneCallback(invoker, this.handler, this.listener);
		}
	}

	/**
	 * getError is meaningful once getResult has returned; 0 means success.
	 */
	public static abstract interface SSOFuture {
		public abstract int getError();

		public abstract Object getResult();

		public abstract Object getResult(long timeout, TimeUnit unit);
	}

	public static abstract interface OnConnListener {
		public abstract void onConnected(SSOInvoker invoker);
	}
}

/*
 * Bridges an asynchronous callback and a blocking caller. A delivering thread calls onResult,
 * onError or onCancel, which record the outcome in the volatile fields, set done under the
 * object's monitor and wake any waiters, then forward the outcome to the optional listener.
 * Callers either poll isDone, isCanceled and getError, or block in one of the getResult methods
 * until done is set.
 */
package com.zalrelor.uac.android.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.concurrent.TimeUnit;

public class ResultFutureHandler implements OnResultListener, ResultFuture {
	private static final String TAG = "ResultFutureHandler";
	public volatile boolean done = false;
	public volatile boolean cancel = false;
	/**
	 * Holds ErrInfo(1) until an outcome arrives; onResult replaces it with ErrInfo(0) on success
	 * and onCancel with code -1.
	 */
	public volatile ErrInfo error = new ErrInfo(1);
	public volatile Bundle result = null;
	private String prefix = null;
	private Handler handler = null;
	private OnResultListener listener = null;

	public ResultFutureHandler(String prefix, Handler handler,
			OnResultListener listener) {
		this.prefix = prefix;
		this.handler = handler;
		this.listener = listener;
	}

	/**
	 * With a handler the listener runs later on the handler's thread, wrapped in
	 * Executor.RunNoThrowable; without one it runs directly on the delivering thread, and any
	 * Throwable is only logged so it does not reach that thread.
	 */
	private void callbackCancel(Handler handler, OnResultListener listener) {
		if (handler != null)
			handler.post(new Executor.RunNoThrowable("callbackCancel") {
				@Override
				public void rundo() {
					if (listener != null)
						listener.onCancel();
				}
			});
		else if (listener != null) {
			try {
				listener.onCancel();
			} catch (Throwable e) {
				LOG.e(TAG, "callback cancel failed(Throwable)", e);
			}
		}
	}

	/**
	 * Same dispatch as callbackCancel, passing the given error to the listener.
	 */
	private void callbackError(final ErrInfo error, Handler handler,
			OnResultListener listener) {
		if (handler != null)
			handler.post(new Executor.RunNoThrowable("callbackError") {
				@Override
				public void rundo() {
					if (listener != null)
						listener.onError(error);
				}
			});
		else if (listener != null) {
			try {
				listener.onError(error);
			} catch (Throwable e) {
				LOG.e(TAG, "callback error failed(Throwable)", e);
			}
		}
	}

	/**
	 * Same dispatch as callbackCancel, passing the stored result to the listener.
	 */
	private void callbackResult(final Bundle result, Handler handler,
			final OnResultListener listener) {
		if (handler != null) {
			handler.post(new Executor.RunNoThrowable("callbackResult") {
				@Override
				public void rundo() {
					if (listener != null)
						listener.onResult(result);
				}
			});
		} else if (listener != null) {
			try {
				listener.onResult(result);
			} catch (Throwable e) {
				LOG.e(TAG, "callback result failed(Throwable)", e);
			}
		}
	}

	/**
	 * Only the main thread's looper is refused; a thread with no looper, where myLooper returns
	 * null, passes the check.
	 */
	private void ensureNotOnMainThread() {
		Looper looper = Looper.myLooper();
		Looper mainLooper = Looper.getMainLooper();
		if (looper != null && looper == mainLooper) {
			throw new IllegalStateException(
					"calling on main thread may lead to deadlock and/or ANRs");
		}
	}

	@Override
	public ErrInfo getError() {
		return error;
	}

	@Override
	public Bundle getResult() {
		// The main-thread check is skipped once done is set, since no waiting is needed then.
		if (!done) {
			ensureNotOnMainThread();
		}
		synchronized (this) {
			// The loop re-checks done after each wakeup, and done is written while the monitor is
			// held, so a waiter cannot miss the notifyAll.
			while (!done) {
				try {
					wait();
				} catch (InterruptedException e) {
					// Interruption ends the wait with the interrupt flag kept, so the caller gets
					// result as it stands, possibly null.
					LOG.e(TAG, "wait future result failed(InterruptedException)",
							e);
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		return this.result;
	}

	@Override
	public Bundle getResult(long time, TimeUnit unit) {
		if (!done) {
			ensureNotOnMainThread();
		}
		synchronized (this) {
			// A single timed wait with no loop, so the result is read as soon as this wait
			// returns.
			if (!done) {
				try {
					// At least 1 ms, as wait(0) would wait with no limit. On timeout this
					// returns whatever result holds, null if no result arrived.
					wait(Math.max(1, unit.toMillis(time)));
				} catch (InterruptedException e) {
					LOG.e(TAG, "[time:" + "][unit:" + unit
							+ "] wait future result failed(InterruptedException)", e);
					Thread.currentThread().interrupt();
				}
			}
		}
		return this.result;
	}

	@Override
	public boolean isCanceled() {
		return this.cancel;
	}

	@Override
	public boolean isDone() {
		return this.done;
	}

	@Override
	public void onCancel() {
		this.cancel = true;
		this.error = new ErrInfo(-1, "cancel", "The operation has been canceled");
		LOG.i(TAG, prefix + " callback cancel");
		// Calling notifyAll before setting done is harmless: woken waiters cannot retake the
		// monitor until this block exits, and by then done is true.
		synchronized (this) {
			notifyAll();
			this.done = true;
		}
		this.callbackCancel(handler, listener);
	}

	@Override
	public void onError(ErrInfo error) {
		this.cancel = false;
		this.error = error;
		LOG.i(TAG, prefix + " callback error(" + error + ")");
		synchronized (this) {
			notifyAll();
			this.done = true;
		}
		this.callbackError(error, handler, listener);
	}

	@Override
	public void onResult(Bundle result) {
		LOG.i(TAG, prefix + " callback result(" + result + ")");
		try {
			// toResult may throw; waiters are then released with error ErrInfo(1), the listener
			// gets ErrInfo(4006), and the throwable propagates to whoever called onResult.
			this.result = toResult(result);
		} catch (Throwable e) {
			this.cancel = false;
			this.error = new ErrInfo(1);
			synchronized (this) {
				this.notifyAll();
				this.done = true;
			}
			this.callbackError(new ErrInfo(4006), handler, listener);
			throw e;
		}
		this.cancel = false;
		this.error = new ErrInfo(0);
		synchronized (this) {
			this.notifyAll();
			this.done = true;
		}
		// The listener receives the converted value from toResult, not the raw bundle.
		this.callbackResult(this.result, handler, listener);
	}

	/**
	 * Returns the bundle unchanged; a subclass can override this to convert or check it before it
	 * is stored.
	 */
	protected Bundle toResult(Bundle result) {
		return result;
	}
}

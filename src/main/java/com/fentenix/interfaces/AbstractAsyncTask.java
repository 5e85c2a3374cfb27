/*
 * Each execute starts a new thread for doInBackground and posts the result to a main-looper
 * Handler, so onCallback always runs on the UI thread; if doInBackground throws, the callback
 * never runs.
 */
package com.fentenix.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * 在后台线程执行 doInBackground, 再在主线程把结果交给 Callback
 */
public abstract class AbstractAsyncTask {

	public interface Callback {
		void onCallback(Object response);
	}

	protected abstract Object doInBackground();

	public void execute(final Callback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCallback(result);
					}
				});
			}
		}).start();
	}
}

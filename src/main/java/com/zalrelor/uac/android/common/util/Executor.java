/*
 * Runs background tasks on one shared cached thread pool, which creates named daemon threads
 * (uac-executor-1, uac-executor-2, and so on) and reuses idle ones. Being daemon threads, they do
 * not keep the JVM alive. RunNoThrowable lets a task body throw anything; the throwable is logged
 * under the given prefix and does not escape run.
 */
package com.zalrelor.uac.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行器：每个任务都在后台线程上异步执行，从不在调用者线程上执行。
 * 线程池不限线程数，因为任务里会阻塞等待HTTP或另一个任务的结果，单线程会互相卡死。
 */
public class Executor {

	private static final String TAG = "Executor";

	private static final AtomicInteger count = new AtomicInteger();

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "uac-executor-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable task) {
		pool.execute(task);
	}

	/**
	 * 执行rundo()，它抛出的任何异常只带着前缀记入日志，不再往外抛。
	 */
	public static abstract class RunNoThrowable implements Runnable {

		private String prefix = "";

		public RunNoThrowable() {
		}

		public RunNoThrowable(String prefix) {
			this.prefix = prefix;
		}

		public abstract void rundo();

		public void run() {
			try {
				rundo();
			} catch (Throwable e) {
				// Catching Throwable also catches Errors. The default prefix is empty, so the log
				// line then starts with a space.
				LOG.e(TAG, prefix + " run failed(Throwable)", e);
			}
		}
	}
}

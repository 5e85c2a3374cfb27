/*
 * Holds the single WsApi of the process and runs account requests inside Executor. logout4app
 * builds its request through the inherited requestBuilder, executes it, and reports a result code
 * to the listener.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.Context;
import android.os.Handler;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

/**
 * 帐号服务器Web服务API，进程内共用一个实例。
 */
public class WsApi extends BasicWsApi {

	private static WsApi wsApi = null;

	private WsApi(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * 第一次调用时用应用上下文创建实例，之后的调用忽略参数。
	 * @param reserved 保留，不使用。
	 */
	public static synchronized WsApi get(Context context, Handler handler, Object reserved) {
		if (wsApi == null) {
			// Storing the application context keeps the singleton from holding on to the passed
			// Activity.
			wsApi = new WsApi(context.getApplicationContext(), handler);
		}
		return wsApi;
	}

	/**
	 * 退出应用的登录，让tkt失效。
	 */
	public boolean logout4app(final String uid, final String tkt, final String appId, final OnCommonListener listener) {
		// The ticket is masked in the prefix, so log lines never show it.
		final String prefix = "[logout4app][uid:" + uid + "][tkt:***][appId:" + appId + "]";
		LOG.d("WsApi", prefix + " logout4app ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				// Starts at 1, so an exception reports 1; success sets 0 and a server failure sets
				// the agent's rcode.
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLogout4app(uid, tkt, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (agent.ok()) {
						rcode = 0;
						LOG.i("WsApi", prefix + "[millis:" + millis + "] logout4app ok");
					} else {
						rcode = agent.getRcode();
						LOG.e("WsApi", prefix + "[millis:" + millis + "] logout4app failed(" + rcode + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("WsApi", prefix + "[millis:" + millis + "] logout4app failed(Exception)", e);
				} finally {
					// Runs whether the request succeeded, failed or threw, so a non-null listener
					// hears exactly once.
					if (listener != null)
						listener.onDone(rcode);
				}
			}
		});
		// Returns true once Executor.execute returns, before the outcome is known.
		return true;
	}
}

/*
 * Polls the query endpoint for one transaction. Each attempt runs in an AbstractAsyncTask, and a
 * retry is posted to a main-looper Handler with times reduced by one, so the callback runs once,
 * on the first decisive reply or the last attempt. The request map is built once and reused for
 * every retry, so setPayMethod must be called before queryPayResult to take effect.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询支付结果: 未支付 (6903) 或网络失败 (-1) 时每隔 getQueryCfgInterv() 秒再查, 共查 getQueryTimes() 次;
 * 最后只回调一次.
 */
public class QueryPayResult {

	private final Handler mHandler;
	private int mPayMethod;

	public QueryPayResult(Activity activity) {
		// The activity's main looper makes retries run on the UI thread.
		mHandler = new Handler(activity.getMainLooper());
	}

	public void setPayMethod(int payMethod) {
		mPayMethod = payMethod;
	}

	public void queryPayResult(boolean isCharge, String transID, int payType, QueryPayResultCallback callback) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("TransID", transID);
		req.put("PayType", payType);
		req.put("PayMethod", mPayMethod);
		req.put("Charge", isCharge);
		query(req, callback, PayConfigHelper.getInstance().getQueryTimes());
	}

	private void query(final Map<String, Object> req, final QueryPayResultCallback callback, final int times) {
		new AbstractAsyncTask() {
			@Override
			protected Object doInBackground() {
				return QueryRsp.decodeJson(QueryRsp.class, HttpReqTask.post("query", req));
			}
		}.execute(new AbstractAsyncTask.Callback() {
			@Override
			public void onCallback(Object response) {
				QueryRsp rsp = (QueryRsp) response;
				// A null rsp, an undecodable reply, is handled like a network failure with code -1
				// and an empty message, so it is retried too.
				int code = rsp == null ? -1 : rsp.getmHeader().RetCode;
				String errMsg = rsp == null ? "" : rsp.getmHeader().ErrMsg;
				if (code == 0) {
					callback.onQueryPayResultSuccess(rsp);
				} else if ((code == 6903 || code == -1) && times > 1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							query(req, callback, times - 1);
						}
					}, PayConfigHelper.getInstance().getQueryCfgInterv() * 1000L);
				} else if (code == 6903) {
					callback.onQueryPayResultFail(code, errMsg, rsp);
				} else {
					// 6420/6421 的 params 是失效的绑卡号, 服务器未给出
					callback.onQueryPayResultFail(code, errMsg, (Object[]) new String[0]);
				}
			}
		});
	}
}

/*
 * Builds the order request from an OrderBean on the caller's thread. It then posts the request to
 * the order endpoint on a background thread and decodes the reply into OrderMsgResponse.
 */
package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 向支付服务器下单, 在主线程以 OrderMsgResponse 回调 (网络失败时 RetCode 为 -1)
 */
public class OnOrder {

	public void onOrder(Activity activity, OrderBean orderBean, AbstractAsyncTask.Callback callback) {
		// Filled before the task starts, so the background thread only reads it.
		final Map<String, Object> req = new HashMap<String, Object>();
		req.put("TransID", orderBean.getTransID());
		req.put("FeeID", orderBean.getFeeID());
		req.put("PayType", orderBean.getPayChannel().PayType);
		req.put("Price", orderBean.getFinalPayPrice());
		req.put("OriginalPrice", orderBean.getOriginalPrice());
		req.put("Charge", orderBean.isCharge());
		req.put("IgnoreLast", orderBean.getIgnoreLast());
		new AbstractAsyncTask() {
			@Override
			protected Object doInBackground() {
				// decodeJson returns null when the reply lacks a Header or fails to decode, so the
				// callback can receive null instead of a response.
				return OrderMsgResponse.decodeJson(OrderMsgResponse.class, HttpReqTask.post("order", req));
			}
		}.execute(callback);
	}
}

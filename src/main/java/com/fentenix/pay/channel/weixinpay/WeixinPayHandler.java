/*
 * Entry point of this pay channel. It stores the caller's callback in the static mCallback, which
 * WeixinWapPayActivity and its helpers read, and starts that activity with the order bean as a
 * serializable extra keyed by TAG.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

public class WeixinPayHandler implements PayChannelInterface {
	public static final String TAG = WeixinPayHandler.class.getSimpleName();
	/**
	 * Shared by all instances, so a later startPay replaces it.
	 */
	public static PayCallback mCallback;
	private OrderBean orderBean;
	private Activity activity;
	
	@Override
	public void startPay(OrderBean orderBean, PayCallback callback, Activity activity){
		this.activity = activity;
		WeixinPayHandler.mCallback = callback;
		this.orderBean = orderBean;
		Logger.info(" -------------微信wap支付 start ");
		Intent intent = new Intent();
		intent.putExtra(TAG, this.orderBean);
		intent.setClass(this.activity, WeixinWapPayActivity.class);
		this.activity.startActivity(intent);
	}
}

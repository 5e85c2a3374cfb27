/*
 * Contract that every pay channel implements: it starts payment for the order from the given
 * activity and reports progress through PayCallback.
 */
package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * 支付通道: HubFactory 按 PayChannelSheme 的入口类名创建
 */
public interface PayChannelInterface {

	void startPay(OrderBean orderBean, PayCallback callback, Activity activity);
}

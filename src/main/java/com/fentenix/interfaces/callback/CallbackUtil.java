/*
 * Single static slot for the current payment's result callback; each setCallback replaces the
 * previous one, and getCallback returns null until one is set.
 */
package com.fentenix.interfaces.callback;

/**
 * 保存本次支付的结果回调
 */
public class CallbackUtil {

	private static IPayResultCallback sCallback;

	public static void setCallback(IPayResultCallback callback) {
		sCallback = callback;
	}

	public static IPayResultCallback getCallback() {
		return sCallback;
	}
}

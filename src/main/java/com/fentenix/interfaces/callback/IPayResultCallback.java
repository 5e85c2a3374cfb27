/*
 * Single-method callback through which a payment's final outcome reaches the calling app.
 */
package com.fentenix.interfaces.callback;

/**
 * 支付结果: retCode 为 FenteNix.PAY_SUCCESS 时 transData 是服务器签名的交易数据, 否则 sign 为说明
 */
public interface IPayResultCallback {

	void onPayResult(int retCode, String transData, String sign);
}

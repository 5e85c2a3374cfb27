/*
 * Progress callbacks a pay channel makes to the SDK. They cover order success or failure, the pay
 * outcome, a pending earlier order, and updates to ignoreLast and the transaction ID.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * 支付通道向 SDK 报告下单与支付的进展
 */
public interface PayCallback {

	void OnorderSuccess();

	/**
	 * 6420/6421 时 params[0] 为含 bindid 的 json 字符串
	 */
	void onOrderFail(String orderID, int errCode, String errMsg, Object... params);

	void onPayCancel(int previous);

	void onPayFail(String orderID, int errCode, String errMsg);

	void onPaySuccess(String orderID);

	void onPaying(String orderID);

	// 上一笔订单未完成 (6110/6111)
	void onQueryPrev(String orderID, Paytype_Schema paytype_schema, int previousErrorCode, String errMsg);

	void update(int ignoreLast);

	void updateOrderID(String transID);
}

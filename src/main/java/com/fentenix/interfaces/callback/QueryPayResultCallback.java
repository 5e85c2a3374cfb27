/*
 * Outcome of a payment status query. QueryPayResult delivers it once its retries end: success
 * carries the decoded reply, and failure carries the code, message and extra params.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 查询支付结果, 每次查询只回调其一
 */
public interface QueryPayResultCallback {

	void onQueryPayResultSuccess(QueryRsp rsp);

	/**
	 * 6903 (未支付) 时 params[0] 为 QueryRsp; 6420/6421 时 params 本身是失效的绑卡号 String[]
	 */
	void onQueryPayResultFail(int errCode, String errMsg, Object... params);
}

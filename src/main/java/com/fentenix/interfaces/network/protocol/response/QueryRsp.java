/*
 * Decoded query reply. getAccountInfo and getResrcList return the same AccountInfo object, and
 * AppRespSign stays null when the reply omits it.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;

/**
 * 查询支付结果的应答: RetCode 0 为已支付, 6903 为未支付
 */
public class QueryRsp extends BaseRsp {
	public Order_Schema OrderInfo;
	public Account_Schema AccountInfo;
	// 服务器签名的交易数据, 支付成功时交给 CP
	public String AppRespSign;

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	// 支付后的帐户资源 (余额、绑卡)
	public Account_Schema getResrcList() {
		return AccountInfo;
	}

	public String getAppRespSign() {
		return AppRespSign;
	}
}

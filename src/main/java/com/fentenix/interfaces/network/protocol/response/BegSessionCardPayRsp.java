/*
 * Decoded begSession reply: the order, the parameter list, the optional client configuration and
 * two account objects. BaseRsp fills them by reflection, so field names must match the JSON keys
 * exactly.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

/**
 * 开启支付会话的应答; clientCfg 只在本地配置版本过期时下发
 */
public class BegSessionCardPayRsp extends BaseRsp {
	public Order_Schema OrderInfo;
	public Param_Schema[] ParamList;
	public ClientCfg_Schema clientCfg;
	// 当前用户 (含 token)
	public Account_Schema userInfo;
	public Account_Schema AccountInfo;

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}
}

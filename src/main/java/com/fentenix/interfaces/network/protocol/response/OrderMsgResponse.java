/*
 * Decoded order reply. getRetCode and getErrorMsg read through to the header, which decodeJson
 * always sets on any non-null result. PayInfo stays an empty string when the reply omits it.
 */
package com.fentenix.interfaces.network.protocol.response;

/**
 * 下单应答: PayParam 为含支付 url 的 json, PayChannel_child 为子通道 (103 为微信 wap)
 */
public class OrderMsgResponse extends BaseRsp {
	public String OrderID;
	public String PayParam;
	public int PayChannel_child;
	public String PayInfo = "";

	public String getOrderID() {
		return OrderID;
	}

	public int getRetCode() {
		return getmHeader().RetCode;
	}

	public String getErrorMsg() {
		return getmHeader().ErrMsg;
	}

	public String getPayParam() {
		return PayParam;
	}

	public int getPayChannel_child() {
		return PayChannel_child;
	}

	public String getPayInfo() {
		return PayInfo;
	}
}

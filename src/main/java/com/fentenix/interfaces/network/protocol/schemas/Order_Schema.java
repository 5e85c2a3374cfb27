/*
 * Transaction data that Cashier's notify methods copy out; a null array is treated as empty there.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 支付服务器的交易: 计费点与允许的支付方式
 */
public class Order_Schema {
	public String TransID;
	public String AppName;
	public String WaresName;
	public Feeinfo_Schema[] FeeInfo;
	public Paytype_Schema[] PayType;
}

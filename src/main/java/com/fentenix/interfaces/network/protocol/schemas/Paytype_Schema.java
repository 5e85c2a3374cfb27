/*
 * Per-type limits and rates; Cashier compares the discounted price with Minpayfee and MaxPayFee,
 * both bounds inclusive.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import java.io.Serializable;

/**
 * 订单允许的一种支付方式; 金额以分计, Discount 为百分比 (100 为不打折)
 */
public class Paytype_Schema implements Serializable {
	public int PayType;
	public String PayTypeDesc;
	public int Minpayfee;
	public int MaxPayFee;
	public int RechrRate;
	public int Discount;
	public int IfSplit;
}

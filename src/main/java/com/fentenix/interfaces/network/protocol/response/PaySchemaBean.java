/*
 * Holds just the BindID that Cashier matches when it removes expired binds.
 */
package com.fentenix.interfaces.network.protocol.response;

/**
 * 用户绑定的银行卡
 */
public class PaySchemaBean {
	public String BindID;
}

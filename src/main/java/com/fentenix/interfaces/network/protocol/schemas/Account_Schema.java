/*
 * Account decoded from JSON. Only UserType has a default, so LoginName, token and CardBind stay
 * null when absent.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;

/**
 * 用户帐户: UserType 为 T、Q 或 R, Balance 以分计
 */
public class Account_Schema {
	public String LoginName;
	public String UserType = "";
	public long Balance;
	public String token;
	public PaySchemaBean[] CardBind;
}

/*
 * Mutable holder for an account's ID, password and token, plus the name and entry of the identity
 * SDK used, set and read through plain accessors with no validation.
 */
package com.fentenix.interfaces.bean;

/**
 * Unlike the other beans here, this class does not implement Serializable.
 */
public class UserInfoBean {
	private String id;
	private String password;

	private String idSdkName;
	private String idSdkEntry;
	private String token;

	public String getId() {
		return id;
	}

	public String getIdSdkEntry() {
		return idSdkEntry;
	}

	public String getIdSdkName() {
		return idSdkName;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdSdkEntry(String idSdkEntry) {
		this.idSdkEntry = idSdkEntry;
	}

	public void setIdSdkName(String idSdkName) {
		this.idSdkName = idSdkName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void write() {
	}
}

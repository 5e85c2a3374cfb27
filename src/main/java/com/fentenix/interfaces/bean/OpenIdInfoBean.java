/*
 * Serializable holder for a third-party order ID, the pay parameters and the chosen pay channel
 * number, set and read through plain accessors with no validation.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

/**
 * openid支付信息描述
 */
public class OpenIdInfoBean implements Serializable {

	private String orderID; // 第三方平台订单信息
	private String payParam; // 支付参数
	/**
	 * This field is boxed, so it stays null until setPayChannel is called.
	 */
	private Integer payChannel; // 使用的支付模块类型
	private boolean charge = false;
	
	private String payInfo;

	public String getOrderID() {
		return orderID;
	}

	public Integer getPayChannel() {
		return payChannel;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPayParam() {
		return payParam;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPayChannel(Integer payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	@Override
	public String toString() {
		// The text is labelled PayInfoBean, the same prefix that PayInfoBean.toString prints, so
		// log lines from the two classes look alike.
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}

	

}

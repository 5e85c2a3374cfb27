/*
 * Serializable carrier for one payment request's order, channel, credentials and fee data, stored
 * as given through plain accessors with no validation.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

/**
 * 支付信息描述
 */
public class PayInfoBean implements Serializable {

	private String orderID;
	private String payParam;
	private Integer payChannel;
	/**
	 * This field is boxed, but its getter and setter use int, so getPayChannel_child needs
	 * setPayChannel_child to have been called first; reading it while it is unset throws a
	 * NullPointerException from the unboxing.
	 */
	private Integer payChannelChild;
	private String payPwd;
	private boolean charge = false;
	private String payInfo;
	private String feeID;
	private int minpayfee;
	/**
	 * Defaults to 0 explicitly, and charge likewise starts false.
	 */
	private int ignoreLast = 0;
	
	public String getFeeID() {
        return feeID;
    }
	
	public int getIgnoreLast() {
        return ignoreLast;
    }
	
	public int getMinpayfee() {
        return minpayfee;
    }

	public String getOrderID() {
		return orderID;
	}

	public Integer getPayChannel() {
		return payChannel;
	}

	public int getPayChannel_child() {
		return payChannelChild;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public void setFeeID(String feeID) {
        this.feeID = feeID;
    }

	public void setIgnoreLast(int ignoreLast) {
        this.ignoreLast = ignoreLast;
    }
	
	public void setMinpayfee(int minpayfee) {
        this.minpayfee = minpayfee;
    }
	
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPayChannel(Integer payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayChannel_child(int payChannelChild) {
		this.payChannelChild = payChannelChild;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	@Override
	public String toString() {
		// Prints only the order ID, pay parameters, channel, charge flag and pay info; the
		// password, fee ID, sub-channel, minimum fee and ignoreLast are left out.
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}
	
}

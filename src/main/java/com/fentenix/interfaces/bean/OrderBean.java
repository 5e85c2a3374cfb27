/*
 * Serializable record of one order as the payment code handles it: the chosen pay channel, price
 * and fee limits, balance and transaction ID. Values come in through setters with no range checks.
 * Only setPayChannel does more than store a value: it derives the channel's display name and entry
 * from the pay type, which keeps those two fields in step with the channel.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelSheme;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.FenteNix;

import java.io.Serializable;

public class OrderBean implements Serializable  {

	public static final int FLAG_PAYANDBIND = 0;
	public static final int FLAG_PAYWITHBIND = 1;
	public static final int VERTICAL = 2;
	
	/**
	 * This field is set only through setPayChannel, which also refreshes payChannelName and
	 * payChannelEntry.
	 */
	private Paytype_Schema payChannel;
	private String payInfo;
	private String feeID;
	/**
	 * This field is boxed, so an unset original price reads as null, while finalPayPrice and the
	 * fee limits read as 0 until they are set.
	 */
	private Integer originalPrice;
	private int finalPayPrice;
	private boolean supportWallet;

	private String payChannelName;
	private String payChannelEntry;

	private String payPwd;

	private String transID; // 交易ID
	private boolean charge;
	private int minPayFee;
	private int minChargeFee;
	private int maxPayFee; //最大交易金额
	private int maxChargeFee;
	private int discount; // 折扣
	private int rechrRate; // 价格比例
	private int ifSplit; // 是否分割
	private int ignoreLast = 0; // 忽略后层
	private int payByBind = 0; // 签约支付
	
    /**
     * Kept as a long, unlike the int price and fee fields.
     */
    private long balance;

	private Feeinfo_Schema feeInfo;

	public long getBalance() {
        return balance;
    }

	public int getDiscount() {
		return discount;
	}

	public String getFeeID() {
		return feeID;
	}

	public Feeinfo_Schema getFeeInfo() {
		return feeInfo;
	}

	public int getFinalPayPrice() {
		return finalPayPrice;
	}

	public int getIfSplit() {
		return ifSplit;
	}

	public int getIgnoreLast() {
		return ignoreLast;
	}

	public int getMaxChargeFee() {
		return maxChargeFee;
	}

	public int getMaxPayFee() {
		return maxPayFee;
	}

	public int getMinChargeFee() {
		return minChargeFee;
	}

	public int getMinPayFee() {
		return minPayFee;
	}

	public Integer getOriginalPrice() {
		return originalPrice;
	}

	public int getPayByBind() {
		return payByBind;
	}

	public Paytype_Schema getPayChannel() {
		return payChannel;
	}

	public String getPayChannelEntry() {
		return payChannelEntry;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public int getRechrRate() {
		return rechrRate;
	}

	public String getTransID() {
		return transID;
	}

	public boolean isCharge() {
		return charge;
	}

	public boolean isSupportWallet() {
		return supportWallet;
	}
	
	public void setBalance(long balance) {
        this.balance = balance;
    }

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}

	public void setFinalPayPrice(int finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}

	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public void setMaxChargeFee(int maxChargeFee) {
		this.maxChargeFee = maxChargeFee;
	}

	public void setMaxPayFee(int maxPayFee) {
		this.maxPayFee = maxPayFee;
	}

	public void setMinChargeFee(int minChargeFee) {
		this.minChargeFee = minChargeFee;
	}

	public void setMinPayFee(int minPayFee) {
		this.minPayFee = minPayFee;
	}

	public void setOriginalPrice(Integer originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPayByBind(int payByBind) {
		this.payByBind = payByBind;
	}

	/**
	 * payChannel must not be null, because its PayType is read right after the field is stored in
	 * order to pick the name and entry.
	 */
	public void setPayChannel(Paytype_Schema payChannel) {

		this.payChannel = payChannel;

		// Only the WeChat pay type gets a name and entry, taken from PayChannelSheme.WEIXINPAY.
		// Any other type resets both to empty strings, so a previous channel's name never lingers.
		switch (payChannel.PayType) {
		
		// A case label must be a compile-time constant, so FenteNix.PAY_METHOD_WECHATPAY has to
		// stay one for this switch to compile.
		case FenteNix.PAY_METHOD_WECHATPAY: // 微信支付
			this.payChannelName = PayChannelSheme.WEIXINPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.WEIXINPAY.getChannelEntry();
			break;
		default :
			this.payChannelName = "";
			this.payChannelEntry = "";
		break;
		}
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public void setRechrRate(int rechrRate) {
		this.rechrRate = rechrRate;
	}

	public void setSupportWallet(boolean supportWallet) {
		this.supportWallet = supportWallet;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	@Override
	public String toString() {
		// Leaves out finalPayPrice, the max fees, balance, transID, payByBind, feeInfo and payPwd,
		// so the password never appears in this string.
		return "OrderBean [payChannel=" + payChannel + ", payInfo=" + payInfo
				+ ", feeID=" + feeID + ", originalPrice=" + originalPrice
				+ ", payChannelName=" + payChannelName + ", payChannelEntry="
				+ payChannelEntry + ", minPayFee=" + minPayFee
				+ ", minChargeFee=" + minChargeFee + ", discount=" + discount
				+ ", rechrRate=" + rechrRate + ", ifSplit=" + ifSplit
				+ ", ignoreLast=" + ignoreLast + "]";
	}

}

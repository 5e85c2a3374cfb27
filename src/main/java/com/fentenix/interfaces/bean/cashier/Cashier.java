/*
 * Process-wide holder that the notify methods fill with order, account and pay-type data, and that
 * the pay flow reads back. notifyFeeInfo must run before notifyPayTypeInfo, because filtering
 * prices each pay type against the current fee point. destroy only drops the singleton, so the
 * next instance() call starts empty. Lists built with Arrays.asList are fixed-size views of the
 * server arrays.
 */
package com.fentenix.interfaces.bean.cashier;

import android.app.Activity;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.utils.ArithUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收银台数据: 服务器下发的交易、计费点、支付方式与帐户, 以及当前选中的支付方式. 金额以分计.
 */
public class Cashier {

	private static Cashier sInstance;

	private String mTransID = "";
	private String mAppName = "";
	private String mWaresName = "";
	private List<Feeinfo_Schema> mFeeinfoSchema = new ArrayList<Feeinfo_Schema>();
	private Feeinfo_Schema mCurrFeeinfoSchema;
	private List<Paytype_Schema> mPaytypeSchema = new ArrayList<Paytype_Schema>();
	private List<Paytype_Schema> mFilterPaytypeSchema = new ArrayList<Paytype_Schema>();
	private Paytype_Schema mCurrPaytypeSchema;
	private Account_Schema mAccount;
	private List<PaySchemaBean> mCardBinds = new ArrayList<PaySchemaBean>();

	public static synchronized Cashier instance() {
		if (sInstance == null) {
			sInstance = new Cashier();
		}
		return sInstance;
	}

	public static synchronized void destroy() {
		sInstance = null;
	}

	// 第一个计费点为当前计费点
	public void notifyFeeInfo(Order_Schema order) {
		mTransID = order.TransID;
		mAppName = order.AppName;
		mWaresName = order.WaresName;
		// A missing FeeInfo gives an empty list and a null current fee point, and then getFinalPay
		// returns 0.
		mFeeinfoSchema = order.FeeInfo == null ? new ArrayList<Feeinfo_Schema>() : Arrays.asList(order.FeeInfo);
		mCurrFeeinfoSchema = mFeeinfoSchema.isEmpty() ? null : mFeeinfoSchema.get(0);
	}

	/**
	 * 可用的支付方式: 本单应付金额在其 Minpayfee 与 MaxPayFee 之间; 先有计费点再调用
	 */
	public void notifyPayTypeInfo(Order_Schema order) {
		mPaytypeSchema = order.PayType == null ? new ArrayList<Paytype_Schema>() : Arrays.asList(order.PayType);
		// Rebuilt on every call, so pay types from an earlier order never linger.
		mFilterPaytypeSchema = new ArrayList<Paytype_Schema>();
		for (Paytype_Schema schema : mPaytypeSchema) {
			// Example: Price 1000 with Discount 85 gives 850, and the type is kept only if
			// Minpayfee <= 850 <= MaxPayFee; both bounds are inclusive.
			int pay = getFinalPay(schema);
			if (pay >= schema.Minpayfee && pay <= schema.MaxPayFee) {
				mFilterPaytypeSchema.add(schema);
			}
		}
	}

	public void notifyAccountChanged(Account_Schema account) {
		mAccount = account;
		// Copied into a growable list because notifyAccountChangedCardBind removes from it, and a
		// list from Arrays.asList alone would reject remove.
		mCardBinds = account.CardBind == null ? new ArrayList<PaySchemaBean>()
				: new ArrayList<PaySchemaBean>(Arrays.asList(account.CardBind));
	}

	// 去掉已失效的绑卡
	public void notifyAccountChangedCardBind(String[] bindIds) {
		List<String> ids = Arrays.asList(bindIds);
		// Walks backwards so that removing index i does not shift entries still to be checked; an
		// empty bindIds removes nothing.
		for (int i = mCardBinds.size() - 1; i >= 0; i--) {
			if (ids.contains(mCardBinds.get(i).BindID)) {
				mCardBinds.remove(i);
			}
		}
	}

	public void updateLastPayType(Activity activity, Paytype_Schema schema) {
		// Stored as text, e.g. PayType 3 is saved as "3".
		PayConfigHelper.getInstance().put(PayConfigHelper.LAST_PATY_TYPE_KEY, "" + schema.PayType);
	}

	public void notifyPayTypeSelChanged(Paytype_Schema schema) {
		mCurrPaytypeSchema = schema;
	}

	public List<Paytype_Schema> getmPaytypeSchema() {
		return mPaytypeSchema;
	}

	public List<Feeinfo_Schema> getmFeeinfoSchema() {
		return mFeeinfoSchema;
	}

	public List<Paytype_Schema> getmFilterPaytypeSchema() {
		return mFilterPaytypeSchema;
	}

	// 每种支付方式都可以给钱包充值
	public List<Paytype_Schema> getmChargetypeSchema() {
		return mPaytypeSchema;
	}

	public List<PaySchemaBean> getCardBindBeans() {
		return mCardBinds;
	}

	public Paytype_Schema getmCurrPaytypeSchema() {
		return mCurrPaytypeSchema;
	}

	public Feeinfo_Schema getmCurrFeeinfoSchema() {
		return mCurrFeeinfoSchema;
	}

	public PaySchemaBean getCurCardBind(int index) {
		// Any index outside the list, negative ones included, yields null instead of throwing.
		return index >= 0 && index < mCardBinds.size() ? mCardBinds.get(index) : null;
	}

	public void clearBankCardBind() {
		mCardBinds.clear();
	}

	public boolean isBankCardBind() {
		return !mCardBinds.isEmpty();
	}

	// 会话带回了用户帐户时才能用钱包
	public boolean isSupportWallet() {
		return mAccount != null;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getTransID() {
		return mTransID;
	}

	public String getWaresName() {
		return mWaresName;
	}

	public String getLoginName() {
		// With no account set, these return empty strings rather than null.
		return mAccount == null ? "" : mAccount.LoginName;
	}

	public String getUserType() {
		return mAccount == null ? "" : mAccount.UserType;
	}

	// 当前计费点的价格
	public int getFinalPay() {
		return mCurrFeeinfoSchema == null ? 0 : mCurrFeeinfoSchema.Price;
	}

	// 用该支付方式时的应付金额 (打折后)
	public int getFinalPay(Paytype_Schema schema) {
		return discount(getFinalPay(), schema);
	}

	// 用当前支付方式充值 value 分时的应付金额
	public int getFinalChargePrice(int value) {
		return discount(value, mCurrPaytypeSchema);
	}

	private int discount(int price, Paytype_Schema schema) {
		// Multiplies, divides by 100, then the int cast truncates toward zero: price 999 at
		// Discount 85 gives 849.15, returned as 849.
		return (int) ArithUtil.divide(ArithUtil.multiply(price, schema.Discount), 100);
	}

	// 免密支付的限额, 未配置时为 0
	public int getNoPwdLimit() {
		try {
			// Non-numeric text, and null, make parseInt throw NumberFormatException, which the
			// catch turns into 0.
			return Integer.parseInt(PayConfigHelper.getInstance().get(PayConfigHelper.KEY_NOPWD));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getBalance() {
		// Balance is in fen, and 0 when no account is set.
		return mAccount == null ? 0 : mAccount.Balance;
	}
}

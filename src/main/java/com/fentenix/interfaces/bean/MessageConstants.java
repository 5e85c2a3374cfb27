/*
 * Integer result and view-switch codes that callers compare a received code against. Every value
 * is distinct, so all of them can serve as labels in one switch statement.
 */
package com.fentenix.interfaces.bean;

// 消息系统常量
public class MessageConstants {

	public static final int MSG_LOGIN_SUCCESSED = 10084; // 登录操作成功
	public static final int MSG_LOGIN_FAILED = 10085; // 登录操作失败

	/**
	 * The four channel load-failure codes take the values -987123 to -987126, and MSG_PAY_METHOD
	 * takes -987120; they stay negative, apart from the positive operation results.
	 */
	public static final int MSG_ECOPAY2_LOAD_FAILED = -987126; // 二代支付错误

	public static final int MSG_WEIXIN_START_FAILED_PAY = -987123; // 首页/微信充值失败
	public static final int MSG_WEIXIN_START_FAILED_RECHARGE = -987124; // 微信独立充值失败
	
	public static final int MSG_ALIPAY_LOAD_FAILED = -987125; // 首页/支付宝充值失败
	
	public static final int MSG_PAY_METHOD = -987120;

	public static final int MSG_BEGSESSION_SUCCESSED = 10087; // 初始化操作成功
	public static final int MSG_BEGSESSION_FAILED = 10088; // 初始化操作失败
	public static final int MSG_BEGSESSION_CANCEL = 10089; // 初始化用户取消

	/**
	 * Pay results follow a success, failed, cancel, unknown pattern at 10090 to 10093, and the
	 * MSG_CHARGE_ group repeats the same pattern at 10103 to 10106.
	 */
	public static final int MSG_PAY_SUCCESSED = 10090; // 支付操作成功
	public static final int MSG_PAY_FAILED = 10091; // 支付操作失败
	public static final int MSG_PAY_CANCEL = 10092; // 支付用户取消
	public static final int MSG_PAY_PREVORDER_UNKNOW = 10093; // 支付未知
	
	public static final int MSG_QUERY_SUCCESED = 10094; // 查询结果
	public static final int MSG_QUERY_FAILED = 10095; // 查询失败
	
	public static final int MSG_REGIST_SUCCESSD = 10096; // 注册成功
	public static final int MSG_REGIST_FAILED = 10097; // 注册失败
	public static final int MSG_REGIST_CANCEL = 10098; // 注册取消
	public static final int MSG_REGIST_ERROR = 10099; // 注册异常
	
	public static final int MSG_ORDER_FAILED = 10101; // 生成订单失败
	
	/**
	 * The account-change codes run from 10080 to 10082, with the error code below the success
	 * code, while clearing user info sits apart at 20080.
	 */
	public static final int MSG_ACCOUNT_CHANGE_SUCCESSED = 10081; // 切换帐户成功
	public static final int MSG_ACCOUNT_CHANGE_FAILED = 10082; // 切换帐户失败
	public static final int MSG_ACCOUNT_CHANGE_ERROR = 10080; // 切换帐户异常
	public static final int MSG_ACCOUNT_CLEAR_USERINFO = 20080; // 清除用户信息

	public static final int MSG_CHARGE_SUCCESSED = 10103;
	public static final int MSG_CHARGE_FAILED = 10104;
	public static final int MSG_CHARGE_CANCEL = 10105;
	public static final int MSG_CHARGE_PREVORDER_UNKNOW = 10106;
	
	public static final int MSG_REFRESH = 12000;

	public static final int MSG_SET_PAY_PASSWORD = 10107;
	
	public final static int MSG_RELEASE_BACK = 13000;
	
	public static final int MSG_INIT_ERROR = 9999;
	public static final int MSG_PAY_FAIL_PLUS_INIT_ERROR = 20001;

	// 主视图切换
	public static final int SHOW_MAIN_VIEW = 2014001; // 切换视图为主视图

	public static final int SHOW_ACCOUNT_VIEW = 2014002; // 切换视图为帐户视图
	/**
	 * Its value is SHOW_ACCOUNT_VIEW with the digit 1 appended, and SHOW_ABOUNT_VIEW appends 2
	 * instead.
	 */
	public static final int SHOW_SERVICE_CENTER = 20140021; // 切换视图为帮助中心
	public static final int SHOW_ABOUNT_VIEW = 20140022; 

	public final static int MSG_PAY_UNSUPPORTWALLET = 11000; // 付款钱包不支持
	public final static int MSG_SET_ACCOUNT_INFO_SUCCESSED = 11001; // 设置账户信息,成功
	public final static int MSG_SET_ACCOUNT_INFO_FAILED = 11002; // 设置账户信息,失败
	
	public final static int MSG_CHECK_PASSWORD_SUCCESSED = 11003; // 校验密码成功
	public final static int MSG_CHECK_PASSWORD_FAILED = 11004; // 校验密码失败

	public final static int MSG_SMS_ONORDER_SUCCESED = 20094;
	/**
	 * This failure code is negative, unlike its success code 20094.
	 */
	public final static int MSG_SMS_ORDER_FAILED = -110005;

}

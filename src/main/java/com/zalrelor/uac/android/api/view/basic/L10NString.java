/*
 * Two parallel maps, Chinese and English, are filled in a static block, and one of them is picked
 * on each lookup by the default locale's language. put writes both maps together, so each key has
 * both texts. The varargs getString formats the picked text with String.format, and positional
 * markers such as %1$s let the English text order its arguments differently from the Chinese.
 */
package com.zalrelor.uac.android.api.view.basic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 帐号SDK的字符串表（SDK不带资源文件）：中文系统用中文，其他语言用英文。
 * 没有的键返回null。
 */
public class L10NString {

	/**
	 * Written only in the static initializer and only read afterwards.
	 */
	private static final Map<String, String> zh = new HashMap<String, String>();
	private static final Map<String, String> en = new HashMap<String, String>();

	static {
		// 退出登录对话框，参数：应用名。
		put("uac_sdk_logout_title", "退出登录", "Log out");
		put("uac_sdk_logout_msg", "确定退出%s的登录吗？", "Log out of %s?");
		put("uac_sdk_logout_logout", "退出", "Log out");
		put("uac_sdk_logout_cancel", "取消", "Cancel");
		// 选择帐号对话框，参数：登录来源、帐号、应用名。
		put("umgr_change_account_tip", "选择帐号", "Choose an account");
		// With args (source, account, app), the positional markers let the English text put the
		// app first. For example, args "A", "B", "C" give "Log in to C with the A account B?".
		put("umgr_change_account_msg", "是否使用%1$s帐号%2$s登录%3$s？", "Log in to %3$s with the %1$s account %2$s?");
		put("umgr_change_use_new", "使用其他帐号", "Use another account");
		put("umgr_change_use_old", "继续使用", "Continue");
		// 登录界面。
		put("uac_sdk_login_account", "帐号", "Account");
		put("uac_sdk_login_password", "密码", "Password");
		put("uac_sdk_login_login", "登录", "Log in");
		// 授权界面，参数：应用名。
		put("uac_sdk_oauth2_title", "%s请求使用你的帐号信息", "%s asks to use your account");
		put("uac_sdk_oauth2_approve", "授权", "Allow");
		put("uac_sdk_oauth2_other", "使用其他帐号", "Use another account");
		// 登录来源。
		put("qiku", "qiku", "qiku");
		put("360", "360", "360");
		// 错误码的提示（PromptResource）。
		put("uac_sdk_error_-1", "已取消", "Cancelled");
		put("uac_sdk_error_1", "操作失败", "Operation failed");
		put("uac_sdk_error_2", "出现异常", "Unexpected error");
		put("uac_sdk_error_1007", "不合法的用户ID", "Invalid user id");
		put("uac_sdk_error_1011", "不合法的帐号", "Invalid account");
		put("uac_sdk_error_1012", "用户不存在", "No such user");
		put("uac_sdk_error_1013", "密码错误", "Wrong password");
		put("uac_sdk_error_1016", "登录已失效，请重新登录", "Session invalid, please log in again");
		put("uac_sdk_error_1035", "登录校验失败，请重新登录", "Session check failed, please log in again");
		put("uac_sdk_error_1042", "缺少登录信息，请重新登录", "Session missing, please log in again");
		put("uac_sdk_error_1149", "密码为空", "Password is empty");
		put("uac_sdk_error_1163", "登录已过期，请重新登录", "Session expired, please log in again");
		put("uac_sdk_error_3000", "网络请求失败", "Network request failed");
		put("uac_sdk_error_3006", "无可用网络连接", "No network connection");
		put("uac_sdk_error_4001", "数据解析失败", "Could not parse the reply");
		put("uac_sdk_error_4003", "服务启动失败", "Could not start the service");
		put("uac_sdk_error_4006", "调用失败", "Remote call failed");
		put("uac_sdk_error_4008", "数据解压失败", "Could not unzip the reply");
		put("uac_sdk_error_4011", "不支持的请求", "Request not supported");
		put("uac_sdk_error_4013", "返回的参数不正确", "Invalid reply");
		put("uac_sdk_error_4015", "没有收到返回的数据", "No reply received");
		put("uac_sdk_error_4016", "用户未登录", "Not logged in");
		put("uac_sdk_error_4017", "非法的参数", "Invalid argument");
		put("uac_sdk_error_5000", "不合法的用户名", "Invalid user name");
		put("uac_sdk_error_5001", "不合法的验证码", "Invalid code");
		put("uac_sdk_error_5003", "帐号本地存储失败", "Could not store the account");
		put("uac_sdk_error_10003", "密码校验失败", "Password check failed");
	}

	private static void put(String key, String zhText, String enText) {
		zh.put(key, zhText);
		en.put(key, enText);
	}

	public static String getString(String key) {
		// The language is read on every call, so a locale change takes effect on the next lookup.
		// Only the language part is compared, so any zh region gets the same Chinese text.
		Map<String, String> table = "zh".equals(Locale.getDefault().getLanguage()) ? zh : en;
		return table.get(key);
	}

	/**
	 * @return 按args格式化后的字符串；没有这个键时返回null。
	 */
	public static String getString(String key, Object... args) {
		// A missing key returns null without formatting; if the args do not fit the format,
		// String.format still throws.
		String format = getString(key);
		return format == null ? null : String.format(format, args);
	}
}

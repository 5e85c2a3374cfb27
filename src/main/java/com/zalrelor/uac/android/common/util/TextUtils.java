/*
 * Null-tolerant string checks for the account SDK; isEmpty applies empty to each argument and
 * stops at the first empty one.
 */
package com.zalrelor.uac.android.common.util;

/**
 * 帐号SDK自己的字符串判断（不是android.text.TextUtils），每个方法都接受null。
 * 只判断null和长度0，不去掉空白，所以" "不算空。
 */
public class TextUtils {

	public static boolean empty(String str) {
		return str == null || str.length() <= 0;
	}

	/**
	 * @return 任何一个参数为空时返回true。
	 */
	public static boolean isEmpty(String... strs) {
		// A null array counts as empty, but a call with no arguments passes a zero-length array,
		// skips the loop and returns false.
		if (strs == null) {
			return true;
		}
		for (String str : strs) {
			if (empty(str)) {
				return true;
			}
		}
		return false;
	}

	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * @return str含有sub时返回true，任一为null时返回false。
	 */
	public static boolean contains(String str, String sub) {
		return str != null && sub != null && str.contains(sub);
	}
}

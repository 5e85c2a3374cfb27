/*
 * Reports the current wall-clock time as a decimal string of epoch milliseconds.
 */
package com.zalrelor.uac.android.common.util;

public class TimeUtils {

	/**
	 * @return 当前时间的毫秒数。
	 */
	public static String nowTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}

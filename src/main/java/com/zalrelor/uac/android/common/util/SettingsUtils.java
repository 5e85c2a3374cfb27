/*
 * Wraps Settings.System string reads and writes, checking the context and name and turning any
 * Throwable into a log line and a fallback value.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class SettingsUtils {
	private static final String TAG = "SettingsUtils";

	private static boolean empty(String str) {
		return (str == null) || (str.length() <= 0);
	}

	public static String getString(Context context, String name,
			String defaultValue) {
		// With a null context or empty name the result is "" rather than defaultValue;
		// defaultValue is returned only when the read throws.
		String rst = defaultValue;
		if ((context != null) && (!empty(name))) {
			try {
				rst = Settings.System.getString(context.getContentResolver(),
						name);
			} catch (Throwable e) {
				LOG.w(TAG, "[name:" + name + "][defaultValue:" + defaultValue
						+ "] put string failed(Throwable): " + e.getMessage());
			}
		} else {
			LOG.w(TAG, "[name:" + name + "][defaultValue:" + defaultValue
					+ "] get string failed(illegal paramter)");
			rst = "";
		}
		return rst;
	}

	public static boolean putString(Context context, String name, String value) {
		boolean rst = false;
		if ((context != null) && (!empty(name))) {
			try {
				// A null value is stored as an empty string.
				if (value == null)
					value = "";
				rst = Settings.System.putString(context.getContentResolver(),
						name, value);
			} catch (Throwable e) {
				LOG.w(TAG, "[name:" + name + "][value:" + value
						+ "] put string failed(Throwable): " + e.getMessage());
			}
		} else {
			LOG.w(TAG, "[name:" + name + "][value:" + value
					+ "] put string failed(illegal paramter)");
		}
		return rst;
	}
}

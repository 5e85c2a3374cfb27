/*
 * Static wrappers over android.util.Log that write each message at the matching level under one
 * shared tag, so all of this output can be filtered by that tag.
 */
package com.fentenix.utils;

import android.util.Log;

/**
 * 支付 SDK 的日志, 统一使用标签 "FenteNix"
 */
public class Logger {
	private static final String TAG = "FenteNix";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}

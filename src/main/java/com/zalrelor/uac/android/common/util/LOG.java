/*
 * Static pass-throughs to android.util.Log with a caller-given tag at the debug, info, warn and
 * error levels; the three-argument e also logs the throwable's stack trace.
 */
package com.zalrelor.uac.android.common.util;

import android.util.Log;

/**
 * 帐号SDK的日志输出，直接交给android.util.Log。
 */
public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}

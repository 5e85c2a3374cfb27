/*
 * Static helpers that read device facts from system services: the Android ID, the model, the
 * network type, a cache directory and the default SIM's identifiers. Each helper wraps its work in
 * a catch of Throwable, so a missing service, a missing permission or a null Context ends in the
 * fallback value instead of an exception.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 设备信息。这些方法都不抛异常：取不到时记日志，返回空串（SIM卡信息返回null）。
 */
public class SystemUtils {

	private static final String TAG = "SystemUtils";

	/** 默认SIM卡的ICCID和IMSI。 */
	public static class SimInfo {
		private String ccid = null;
		private String imsi = null;

		public SimInfo(String ccid, String imsi) {
			this.ccid = ccid;
			this.imsi = imsi;
		}

		public String getCCID() {
			return ccid;
		}

		public String getIMSI() {
			return imsi;
		}
	}

	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null ID becomes an empty string, so this method never returns null.
			return id == null ? "" : id;
		} catch (Throwable e) {
			LOG.e(TAG, "get device id failed(Throwable)", e);
			return "";
		}
	}

	/** @return 客户端类型，本SDK只在android上运行。 */
	public static String getDeviceType() {
		return "android";
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** @return 当前网络类型的小写名称，如wifi、mobile；没有网络时为空串。 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null manager throws NullPointerException here, and the catch below turns that into
			// an empty string.
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName().toLowerCase();
		} catch (Throwable e) {
			LOG.e(TAG, "get network type failed(Throwable)", e);
			return "";
		}
	}

	/**
	 * @return 应用的外部缓存目录；没有外部存储时用内部缓存目录，没有上下文时用外部存储根目录。
	 */
	public static String getExtCacheDirectory() {
		try {
			Context context = ContextUtils.getContext();
			File dir = context.getExternalCacheDir();
			// getExternalCacheDir returns null when external storage is not available, so the
			// internal cache directory is used instead.
			if (dir == null) {
				dir = context.getCacheDir();
			}
			return dir.getAbsolutePath();
		} catch (Throwable e) {
			LOG.e(TAG, "get external cache directory failed(Throwable)", e);
			// Reached when getContext gives null or when any earlier step throws.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}

	/**
	 * @return 默认SIM卡的信息；没有就绪的SIM卡或没有读取权限时返回null。
	 */
	public static SimInfo getDefaultSimInfo(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any state other than ready, such as absent or locked, returns null before any
			// identifier is read.
			if (manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
				return null;
			}
			return new SimInfo(manager.getSimSerialNumber(), manager.getSubscriberId());
		} catch (Throwable e) {
			LOG.e(TAG, "get default sim info failed(Throwable)", e);
			return null;
		}
	}
}

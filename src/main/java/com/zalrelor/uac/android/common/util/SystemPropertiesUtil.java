/*
 * Reads platform system properties and vendor parameters through reflection, and asks the package
 * manager about installed packages and activities. Each reflective call catches Throwable, so a
 * missing class or method yields null or the supplied default instead of an exception. The feature
 * checks parse the strings returned by get and getYLParam.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.List;

public class SystemPropertiesUtil {
	private static final String TAG = "SystemPropertiesUtil";

	/**
	 * objs are passed straight through as the invoke arguments; anything other than one String
	 * makes invoke throw, so null is returned.
	 */
	public static Object get(Object... objs) {
		Object object = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");

			Method method = clazz.getMethod("get",
					new Class<?>[] { String.class });
			object = method.invoke(null, objs);
		} catch (Throwable e) {
			LOG.e(TAG, "get android.os.SystemProperties parameter : " + objs
					+ " (Throwable): ", e);
		}
		return object;
	}

	/**
	 * def is returned only when reflection throws; a null from the invoked method is returned as
	 * null.
	 */
	public static String getYLParam(String parameter, String def) {
		String state;
		try {
			Class<?> clazz = Class
					.forName("com.yulong.android.server.systeminterface.util.SystemUtil");
			Method method = clazz.getMethod("getYLParam",
					new Class[] { String.class });
			state = (String) method.invoke(null, new Object[] { parameter });
		} catch (Throwable e) {
			LOG.e(TAG, "[key:" + parameter + "][default:" + def
					+ "] get ylparam failed(Throwable)" + e);
			state = def;
		}
		return state;
	}

	public static boolean is360OS() {
		boolean rst = false;
		// True only for a non-empty ro.build.uiversion that contains the substring "360".
		String uiVersion = (String) get(new Object[] { "ro.build.uiversion" });
		if (!TextUtils.isEmpty(uiVersion)) {
			rst = uiVersion.contains("360");
		}
		return rst;
	}

	/**
	 * Any exception, including the one for an unknown package name, leaves packageInfo null and
	 * gives false.
	 */
	public static boolean isAPKInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (Throwable e) {
			LOG.w(TAG, " [packageName :" + packageName
					+ "] isAPKInstalled error (Throwable)" + e);
		}

		if (packageInfo == null) {
			LOG.w(TAG, "[packageName :" + packageName
					+ "] isAPKInstalled not installed");
			return false;
		}
		LOG.w(TAG, "[packageName :" + packageName
				+ "] isAPKInstalled installed");
		return true;
	}

	public static boolean isActionInstalled(Context context, String action) {
		boolean rst = false;
		Intent intent = new Intent(action);
		PackageManager packageManager = context.getPackageManager();

		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, so at least
		// one such match is needed for true.
		List resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (resolveInfo.size() > 0) {
			rst = true;
		}
		return rst;
	}

	public static boolean isActivityInstalled(Context context,
			String packageName, String cls) {
		boolean rst = false;
		Intent intent = new Intent();

		// An explicit component intent resolves only when that exact package and class exist.
		intent.setClassName(packageName, cls);

		PackageManager packageManager = context.getPackageManager();

		List resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (resolveInfo.size() > 0) {
			rst = true;
		}
		return rst;
	}

	public static boolean isFingerEnable() {
		boolean rst = false;
		String str = (String) get(new Object[] { "persist.yulong.fp.unlock" });
		// True only when the property value is exactly "1".
		rst = TextUtils.equal(str, "1");
		return rst;
	}

	public static boolean isSupportFingerEnable() {
		return Feature.getBooleanValue("is_support_fingerprints");
	}

	public static boolean isTheftMode() {
		boolean rst = false;
		// The empty default makes a failed lookup count as not in theft mode; values starting with
		// "1" or "2" count as in theft mode.
		String param = getYLParam("GUARD", "");
		LOG.d(TAG, "get guard param: " + param);
		if (param != null) {
			rst = param.startsWith("1") || param.startsWith("2");
		}
		return rst;
	}
}

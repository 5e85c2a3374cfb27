/*
 * Wraps one private SharedPreferences file for string reads and writes. The preferences field
 * stays null until init, and both accessors check it before use.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 帐号SDK的SharedPreferences，单例。ContextUtils.setContext时用应用上下文init一次；
 * init之前读返回默认值，写被忽略。
 */
public class PreferenceUtil {

	private static final String NAME = "uac_preference";

	private static final PreferenceUtil instance = new PreferenceUtil();

	private SharedPreferences preferences = null;

	public static PreferenceUtil getInstance() {
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return preferences == null ? def : preferences.getString(key, def);
	}

	public void putString(String key, String value) {
		if (preferences != null) {
			// apply writes to disk in the background and returns at once, and a read made right
			// after it still sees the new value from memory.
			preferences.edit().putString(key, value).apply();
		}
	}
}

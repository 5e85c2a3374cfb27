/*
 * Null-tolerant helpers around Bundle and Intent: reads fall back to a default and writes are
 * skipped. The two-Bundle put copies one key with its type by cloning the source and removing
 * every other key, and the Intent variant reuses it through a temporary Bundle. toString renders a
 * Bundle as {key=value, ...} for logs.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Bundle和Intent的存取工具。每个方法都接受null的Bundle：读返回null或默认值，写什么也不做。
 */
public class KVUtils {

	public static String get(Bundle bundle, String key) {
		return bundle == null ? null : bundle.getString(key);
	}

	/**
	 * @return 没有这个值或值为null时返回def。
	 */
	public static String get(Bundle bundle, String key, String def) {
		String value = get(bundle, key);
		// A value that is present but stored under another type reads as null from getString, so
		// def is returned in that case too.
		return value == null ? def : value;
	}

	public static boolean get(Bundle bundle, String key, boolean def) {
		return bundle == null ? def : bundle.getBoolean(key, def);
	}

	public static boolean getBoolean(Bundle bundle, String key, boolean def) {
		return get(bundle, key, def);
	}

	public static int getInt(Bundle bundle, String key, int def) {
		return bundle == null ? def : bundle.getInt(key, def);
	}

	public static void put(Bundle bundle, String key, String value) {
		if (bundle != null) {
			bundle.putString(key, value);
		}
	}

	public static void put(Bundle bundle, String key, long value) {
		if (bundle != null) {
			bundle.putLong(key, value);
		}
	}

	public static void put(Bundle bundle, String key, int value) {
		if (bundle != null) {
			bundle.putInt(key, value);
		}
	}

	/**
	 * 把src中的一个键连同它的类型复制到dst；src中没有这个值（或值为null）时不复制。
	 */
	public static void put(Bundle dst, Bundle src, String key) {
		// Cloning keeps the value's original type (int, long, Parcelable and so on) without a type
		// switch, and removing the other keys leaves only this one for putAll.
		if (dst != null && src != null && src.get(key) != null) {
			Bundle one = new Bundle(src);
			for (String other : src.keySet()) {
				if (!other.equals(key)) {
					one.remove(other);
				}
			}
			dst.putAll(one);
		}
	}

	public static void put(Intent intent, String key, String value) {
		if (intent != null) {
			intent.putExtra(key, value);
		}
	}

	/**
	 * 把src中的一个键连同它的类型复制到intent的extras。
	 */
	public static void put(Intent intent, Bundle src, String key) {
		Bundle one = new Bundle();
		put(one, src, key);
		// An empty temporary Bundle means nothing was copied, so the intent is left untouched.
		if (intent != null && !one.isEmpty()) {
			intent.putExtras(one);
		}
	}

	public static String toString(Bundle bundle) {
		if (bundle == null) {
			return "null";
		}
		StringBuilder buffer = new StringBuilder("{");
		for (String key : bundle.keySet()) {
			// A length above 1 means an entry already follows the brace, so the separator goes
			// only between entries. For example, keys a and b give {a=1, b=2}, and an empty Bundle
			// gives {}.
			if (buffer.length() > 1) {
				buffer.append(", ");
			}
			buffer.append(key).append('=').append(bundle.get(key));
		}
		return buffer.append('}').toString();
	}
}

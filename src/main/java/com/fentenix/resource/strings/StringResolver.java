/*
 * Looks a string resource up by name with getIdentifier in the app's own package; an id of 0 means
 * no match.
 */
package com.fentenix.resource.strings;

import android.content.Context;

/**
 * 取应用中以 key 命名的字符串资源, 没有时返回 key 本身
 */
public class StringResolver {

	public static String resolve(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}
}

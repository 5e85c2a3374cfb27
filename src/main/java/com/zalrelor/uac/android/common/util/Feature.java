/*
 * Returns false for every feature name, so callers always take the path for a switched-off
 * feature.
 */
package com.zalrelor.uac.android.common.util;

/**
 * 厂商的功能开关。本平台没有厂商功能表，所以每个开关都是关。
 */
public class Feature {

	public static boolean getBooleanValue(String name) {
		return false;
	}
}

/*
 * Turns an error code into its localized prompt by building the key; for example, code 1013 looks
 * up uac_sdk_error_1013.
 */
package com.zalrelor.uac.android.api.view.basic;

/**
 * 错误码的提示文字。
 */
public class PromptResource {

	/**
	 * @return 错误码的提示文字；没有提示的错误码返回null。
	 */
	public static String getResId(int code) {
		return L10NString.getString("uac_sdk_error_" + code);
	}
}

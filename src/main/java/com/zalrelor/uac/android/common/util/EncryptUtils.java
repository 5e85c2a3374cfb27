/*
 * Computes the MD5 hex digest of a string through commons-codec DigestUtils.
 */
package com.zalrelor.uac.android.common.util;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtils {

	/**
	 * @return str的UTF-8字节的MD5，32位小写十六进制。
	 */
	public static String getMD5String(String str) {
		return DigestUtils.md5Hex(str);
	}
}

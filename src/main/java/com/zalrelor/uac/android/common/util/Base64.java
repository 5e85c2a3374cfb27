/*
 * Static pass-throughs to the commons-codec Base64 encoder and decoder, working on byte arrays in
 * both directions.
 */
package com.zalrelor.uac.android.common.util;

/**
 * Base64编解码，不分行；交给commons-codec（随httpclient一起在类路径上）完成。
 * null或空数组原样返回。
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(data);
	}
}

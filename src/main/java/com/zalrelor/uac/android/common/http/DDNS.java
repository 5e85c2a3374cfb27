/*
 * getHostsAvailable reads the uac.host system property on every call. When the property is
 * non-empty, any module name starting with "uac." resolves to a one-element array holding that
 * host; in every other case the method returns null. initialize only logs the current value of the
 * property.
 */
package com.zalrelor.uac.android.common.http;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

/**
 * Hosts of the account modules (uac.passport, uac.openapi, uac.file). The system property
 * uac.host names one host for all of them (-Duac.host=127.0.0.1 points them at this machine);
 * without it getHostsAvailable gives null and Host falls back to its built-in names.
 */
public class DDNS {
	private static final String TAG = "DDNS";
	public static final String HOST_PROPERTY = "uac.host";

	public static void initialize() {
		LOG.i(TAG, "[" + HOST_PROPERTY + ":" + System.getProperty(HOST_PROPERTY) + "] initialize");
	}

	public static String[] getHostsAvailable(String module) {
		String host = System.getProperty(HOST_PROPERTY);
		// The host test runs first, so a null module throws only when the property is set.
		if (TextUtils.isEmpty(host) || !module.startsWith("uac.")) {
			return null;
		}
		return new String[] {
			host
		};
	}
}

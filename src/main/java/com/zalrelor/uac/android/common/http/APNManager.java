/*
 * Reads the system default proxy through the deprecated android.net.Proxy static methods and wraps
 * it in an APNEntry. getAPNManager ignores its Context and always returns the one shared instance.
 * Each getAPN call reads the current setting again instead of caching it.
 */
package com.zalrelor.uac.android.common.http;

import android.content.Context;
import android.net.Proxy;

/**
 * The proxy of the device's network. getAPN gives null when the device has none, so requests go
 * direct; HTTPTransporter retries through the proxy when a direct request cannot connect.
 */
@SuppressWarnings("deprecation")
public class APNManager {
	public static class APNEntry {
		private String proxy = null;
		private int port = -1;

		private APNEntry(String proxy, int port) {
			this.proxy = proxy;
			this.port = port;
		}
		// HTTPTransporter keeps one proxy client per name, so the name is the proxy's address.
		public String getApn() {
			// For example, host proxy.example and port 8080 give "proxy.example:8080".
			return proxy + ":" + port;
		}
		public String getProxy() {
			return proxy;
		}
		public int getPort() {
			return port;
		}
	}

	private static APNManager instance = new APNManager();

	public static APNManager getAPNManager(Context context) {
		return instance;
	}

	public APNEntry getAPN() {
		String proxy = Proxy.getDefaultHost();
		return proxy == null ? null : new APNEntry(proxy, Proxy.getDefaultPort());
	}
}

/*
 * Resolves the server host list for each module (passport, openapi, file). It asks DDNS for the
 * hosts available under a module key and falls back to one built-in default name when that gives
 * nothing.
 */
package com.zalrelor.uac.android.common.http;

public class Host {
	public static final String REDIRECT_URL = "http://auther.uac.example";

	public static final String DEFAULT_UAC_PASSPORT = "passport.uac.example";
	public static class Passport {
		public static String[] getHosts() {
			return Host.getHosts("uac.passport", DEFAULT_UAC_PASSPORT);
		}
		public static String getDefaultHost() {
			return Host.getDefaultHost("uac.passport", DEFAULT_UAC_PASSPORT);
		}
	}
	
	public static final String DEFAULT_UAC_OPENAPI = "openapi.uac.example";
	public static class OpenApi {
		public static String[] getHosts() {
			return Host.getHosts("uac.openapi", DEFAULT_UAC_OPENAPI);
		}
		public static String getDefaultHost() {
			return Host.getDefaultHost("uac.openapi", DEFAULT_UAC_OPENAPI);
		}
	}	
	
	public static final String DEFAULT_UAC_FILE = "file.uac.example";
	public static class FileUpload {
		public static String[] getHosts() {
			return Host.getHosts("uac.file", DEFAULT_UAC_FILE);
		}
		public static String getDefaultHost() {
			return Host.getDefaultHost("uac.file", DEFAULT_UAC_FILE);
		}
	}	
	
	private static String getDefaultHost(String module, String def) {
		// The first host from DDNS is preferred; a null or empty result falls back to def.
		String[] hosts = DDNS.getHostsAvailable(module);
		if (hosts != null && hosts.length > 0) {
			return hosts[0];
		} else {
			return def;
		}
	}
	
	private static String[] getHosts(String module, String def) {
		String[] hosts = DDNS.getHostsAvailable(module);
		if (hosts != null && hosts.length > 0) {
			// The empty statement keeps the DDNS list exactly as returned.
			;
		} else {
			hosts = new String[] {
				def
			};
		}
		return hosts;
	}	
}

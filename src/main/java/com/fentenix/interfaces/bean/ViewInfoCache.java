package com.fentenix.interfaces.bean;

import java.util.HashMap;
import java.util.Map;

//提供跨页面信息
public class ViewInfoCache {

	private static ViewInfoCache instance;
	private int regLeadFlag = 0;
	private int needPayPwdFlag = 0;
	/**
	 * payHubLeadFlag starts at 3, while the other flags start at 0.
	 */
	private int payHubLeadFlag = 3;

	private String regInfo = "";
	private String smsCode = "";

	private Map allShows = new HashMap();

	private ViewInfoCache() {

	}

	/**
	 * After this call, the next getInstance builds a new cache with all default values.
	 */
	public static void destroy() {
		instance = null;
	}

	public static synchronized ViewInfoCache getInstance() {

		if (instance == null) {
			instance = new ViewInfoCache();
		}

		return instance;
	}

	public Map getAllShows() {
		return allShows;
	}

	public int getPayHubLeadFlag() {
		return payHubLeadFlag;
	}

	public String getRegInfo() {
		return regInfo;
	}

	public int getRegLeadFlag() {
		return regLeadFlag;
	}

	/**
	 * The lookup key is the decimal string of cfg_msg, so 10090 looks up "10090"; a text not in
	 * the cache gives null.
	 */
	public String getShowOf(int cfg_msg) {
		return (String) allShows.get(cfg_msg + "");
	}

	public String getSmsCode() {
		return smsCode;
	}

	/**
	 * Only a flag value of exactly 1 means a pay password is required.
	 */
	public boolean isNeedPayPwd() {
		return needPayPwdFlag == 1;
	}
}

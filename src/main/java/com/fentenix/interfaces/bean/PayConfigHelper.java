/*
 * Lazily created singleton that reads and writes payment settings in a PreferencesHelper store
 * under fixed string keys. Server config comes in through updateClientCfg or the put methods. The
 * getters read the stored strings back, many of them hyphen-separated lists, and parse them into
 * amounts, rates or switches. When a value is missing or malformed they fall back to defaults. The
 * rate parsed by getCurRate drives both currency conversions.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.utils.ArithUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayConfigHelper {

	public static final String KEY_VERSION = "ver";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_QUERY_TIMES = "send_times";
	public static final String KEY_SERVICE_TEL = "service_tel";
	public static final String KEY_HELP_URL = "help_url";
	public static final String KEY_FAQ_URL = "faq_url";
	public static final String KEY_AGR_URL = "agr_url";
	public static final String KEY_BANK_URL = "bank_url";
	public static final String KEY_EVENT_LIST = "events";
	public static final String CUR_RATE = "cur_rate";
	public static final String KEY_BANK_RECH = "bank_rech";
	public static final String KEY_MOBI_CFG = "mobi_cfg";
	public static final String KEY_PAYHUB_TITLE = "payhub_title";
	public static final String KEY_GAME_CFG = "game_cfg";
	public static final String KEY_NOPWD = "no_pwd";

	/**
	 * KEY_REGISTER_SWITCH and GUIDE_SW hold the same string, so both name one stored setting.
	 */
	public static final String KEY_REGISTER_SWITCH = "guide_sw";
	public static final String GUIDE_SW = "guide_sw";
	public static final String RECH = "rech";
	public static final String EVENT_SW = "event_sw";
	public static final String NOPWDLIST = "nopwdlist";
	public static final String KEY_PUSH = "push_sw";
	
	public static final String LAST_PATY_TYPE_KEY = "last_pety_type_key";

	/**
	 * This class shares its name with the CUR_RATE string constant; where an expression is
	 * expected, as in the getString call inside getCurRate, the name resolves to the string key.
	 */
	public static class CUR_RATE {
		public int rmb_r;
		public int xuni_r;
		public String xuni_name;
	}
	
	private int defaultQueryTimes = 3;
	

	public static class STATIC_ON_OFF {
		public boolean firm;
		public boolean soft;
		public boolean app;
		public boolean trans;
	}

	private static PayConfigHelper instance = null;
	/**
	 * Static but assigned in the constructor, so it exists only after the first getInstance call.
	 */
	private static PreferencesHelper preferences;

	private int sortOrder = 0;
	private int retryCount = 0;
	List orderList = new ArrayList();

	private String emptyText = "";
	private String emptyValue = "";

	private PayConfigHelper() {
		preferences = new PreferencesHelper();
	}

	public static PayConfigHelper getInstance() {
		if (instance == null) {
			instance = new PayConfigHelper();
		}

		return instance;
	}

	public String get(String key) {
		return preferences.getString(key, emptyText);
	}

	public String getAgreeUrl() {
		return preferences.getString(KEY_AGR_URL, emptyText);
	}

	public String getBankListUrl() {
		return preferences.getString(KEY_BANK_URL, emptyText);
	}

	public String getCfgVersion() {
		return preferences.getString(KEY_VERSION, "0");
	}

	/**
	 * 获取充值列表
	 */
	public List getChargeList(Paytype_Schema payChannelInfo) {
		
		// Clears the shared orderList field and then refills it, so a list returned by an earlier
		// call changes too.
		if (orderList != null && orderList.size() > 0) {
			orderList.clear();
		}
		
		String rech = preferences.getString(RECH, emptyText);

		if (!TextUtils.isEmpty(rech)) {
			String[] amounts = rech.split("-");

			if (amounts == null || amounts.length == 0) {
				return orderList;
			}
			for (int i = 0; i < amounts.length; i++) {
				try {
					
					// Stored "6-30-100" with Minpayfee 1000 gives 600, 3000 and 10000 after
					// multiplying by 100, so 6 is dropped and the result is [30, 100]. An entry
					// that fails to parse is skipped by the catch.
					int amount = Integer.parseInt(amounts[i]); // 元
					
					// 若最小支付的人民币数额大于充值档的现金数额
					// 该充值面额不显示
					if (new BigDecimal(amount).multiply(new BigDecimal(100)).intValue() >= payChannelInfo.Minpayfee) {
						orderList.add(Integer.parseInt(amounts[i]));
					}
				} catch (Exception e) {
					
				}
			}
		}
		

		return orderList;
	}

	public CUR_RATE getCurRate() {
		String rate = preferences.getString(CUR_RATE, emptyValue);
		CUR_RATE curRate = new CUR_RATE();

		try {
			if (TextUtils.isEmpty(rate)) {
				return curRate;
			}

			String[] curRates = rate.split("-");
			if (curRates == null || curRates.length == 0) {
				return curRate;
			}

			// Parts are read in the order rmb rate, virtual rate, name. With "1-10" both rates are
			// set, and reading the missing third part throws into the catch, leaving xuni_name
			// null. An empty or absent value returns rates of zero.
			curRate.rmb_r = Integer.parseInt(curRates[0]);
			
			curRate.xuni_r = Integer.parseInt(curRates[1]);
			
			curRate.xuni_name = curRates[2];

		} catch (Exception e) {

		}

		return curRate;
	}

	public boolean getEventSw() {
		// Only "1", in any letter case, turns the switch on; a missing key reads as "0".
		return "1".equalsIgnoreCase(preferences.getString(EVENT_SW, "0"));
	}

	public String getGameCfg() {
		return preferences.getString(KEY_GAME_CFG, emptyText);
	}

	public String getHelpUrl() {
		// Reads faq_url, which updateClientCfg fills from serviceUrl.
		return preferences.getString(KEY_FAQ_URL, emptyText);
	}

	public String getMobiCfg() {
		return preferences.getString(KEY_MOBI_CFG, emptyText);
	}

	/**
	 * 获取免密列表
	 */
	public List getNoPwdList() {

		// A fresh list is built on each call, unlike the shared list that getChargeList returns.
		List list = new ArrayList();
		String noPwd = preferences.getString(NOPWDLIST, emptyText);

		if (!TextUtils.isEmpty(noPwd)) {
			String[] amounts = noPwd.split("-");

			if (amounts == null || amounts.length == 0) {
				return list;
			}
			for (int i = 0; i < amounts.length; i++) {
				try {
					list.add(Integer.parseInt(amounts[i]));
				} catch (Exception e) {

				}
			}
		}

		return list;
	}

	public String getPayHub_title() {
		return preferences.getString(KEY_PAYHUB_TITLE, "示例收银台");
	}

	public boolean getPayPushCfg() {
		String pushSwitch = preferences.getString(KEY_PUSH, emptyText);
		return pushSwitch.equals("1");
	}

	/**
	 * 查询交易结果间隔时间
	 */
	public int getQueryCfgInterv() {
		// Reads the send_times key and falls back to 5 when it is absent or not a number.
		int retryInterval = 5;
		try {
			retryInterval = Integer.parseInt(preferences.getString(KEY_QUERY_TIMES,
					"" + 5));
		} catch (Exception e) {
		}
		return retryInterval;
	}

	/**
	 * 查询交易结果次数
	 */
	public int getQueryTimes() {
		// Fixed at 3; no stored key changes it.
		return defaultQueryTimes;
	}

	/**
	 * 人民币（分）兑换虚拟币
	 * 
	 * @param rmb
	 * @return
	 */
	public int getRmb2Xnb(int rmb) {
		// Computes rmb / 100 * xuni_r / rmb_r and truncates the result: with rate 1-10, an input
		// of 250 gives 2.5 * 10 / 1 = 25. getCurRate is called twice, and each call re-reads the
		// preference.
		return (int) ArithUtil.divide(ArithUtil.multiply(ArithUtil.divide(rmb, 100.0),
				getCurRate().xuni_r), getCurRate().rmb_r);
	}

	public String getServiceTel() {
		return preferences.getString(KEY_SERVICE_TEL, emptyText);
	}

	public STATIC_ON_OFF getStaticOnOff() {
		String event = preferences.getString(KEY_EVENT_LIST, emptyText);
		STATIC_ON_OFF staticOnOff = new STATIC_ON_OFF();
		try {
			if (TextUtils.isEmpty(event)) {
				return staticOnOff;
			}

			String[] eventsOnOff = event.split("-");
			if (eventsOnOff == null || eventsOnOff.length == 0) {
				return staticOnOff;
			}

			// With "1-0-1-1", firm, app and trans are true and soft is false. Fewer than four
			// parts throws into the catch, which keeps the flags already set and leaves the rest
			// false.
			staticOnOff.firm = eventsOnOff[0].equals("1") ? true : false;
			staticOnOff.soft = eventsOnOff[1].equals("1") ? true : false;
			staticOnOff.app = eventsOnOff[2].equals("1") ? true : false;
			staticOnOff.trans = eventsOnOff[3].equals("1") ? true : false;

		} catch (Exception e) {

		}
		return staticOnOff;
	}

	public String getUnit() {
		return preferences.getString(KEY_UNIT, "示例币");
	}

	/**
	 * 虚拟币兑换人民币（分）
	 * 
	 * @param xnb
	 * @return
	 */
	public int getXnb2Rmb(double xnb) {
		// Inverse of getRmb2Xnb, computing xnb * rmb_r / xuni_r * 100 and truncating: with rate
		// 1-10, an input of 25 gives 25 * 1 / 10 * 100 = 250.
		return (int) ArithUtil.multiply(ArithUtil.divide(ArithUtil.multiply(xnb,
				getCurRate().rmb_r), getCurRate().xuni_r), 100.0);
	}

	public void put(String key, String value) {
		preferences.put(key, value);
	}

	public void put(Param_Schema[] params) {
		preferences.put(params);
	}

	/**
	 * Copies the client config fields into their keys and stores cfgVersion as its decimal string.
	 * The cur_rate, events and nopwdlist keys and the switch keys are not set here.
	 */
	public void updateClientCfg(ClientCfg_Schema clientCfg_Schema) {
		preferences.put(KEY_FAQ_URL, clientCfg_Schema.serviceUrl);
		preferences.put(KEY_AGR_URL, clientCfg_Schema.agreenUrl);
		preferences.put(KEY_BANK_URL, clientCfg_Schema.bankListUrl);
		preferences.put(RECH, clientCfg_Schema.rech);
		preferences.put(KEY_BANK_RECH, clientCfg_Schema.bankRech);
		preferences.put(KEY_GAME_CFG, clientCfg_Schema.gameCfg);
		preferences.put(KEY_SERVICE_TEL, clientCfg_Schema.serviceTel);
		preferences.put(KEY_MOBI_CFG, clientCfg_Schema.mobiCfg);
		preferences.put(KEY_VERSION, "" + clientCfg_Schema.cfgVersion);
		preferences.put(KEY_PAYHUB_TITLE, clientCfg_Schema.payhub_title);
		preferences.put(KEY_UNIT, clientCfg_Schema.unit);
	}
}

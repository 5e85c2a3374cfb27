/*
 * Holds one login ticket record (uid, tkt token, account, login source, typed account, Q and T) as
 * strings and converts it between an instance and JSON object text keyed by those names. parse
 * reads all seven keys or returns null, valid requires five of them to be non-empty, and toString
 * serializes the fields. Unlike the other fields, Q, T, loginsource and inputaccount are
 * overwritten on the instance by toString when they are empty, so calling toString can change what
 * the getters return afterwards.
 */
package com.zalrelor.uac.android.common.provider;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TKTEntity {
	private static final String TAG = "TKTEntity";
	private String uid = null;
	private String tkt = null;
	private String account = null;
	
	private String loginsource = null;
	private String inputaccount = null;
	private String Q = null;
	private String T = null;
	
	public TKTEntity(String uid, String tkt, String account,
			String loginsource, String inputaccount,
			String Q, String T) {
		this.uid = uid;
		this.tkt = tkt;
		this.account = account;
		
		this.loginsource = loginsource;
		this.inputaccount = inputaccount;
		this.Q = Q;
		this.T = T;
	}

	/**
	 * Returns null for null or empty content, for text that is not a JSON object, and when any of
	 * the seven keys is missing. A failure is logged without the input text, which holds the ticket
	 * (a JSONException's message can repeat it, so it is not logged either).
	 */
	public static TKTEntity parse(String content) {
		TKTEntity entity = null;
		try {
			if (!TextUtils.isEmpty(content)) {
				// The ticket key here is "tkt" and the account key is "account", where RTKTEntity
				// expects "rtkt", "user" and "pwd". Text written by one class therefore does not
				// parse as the other.
				JSONObject json = new JSONObject(content);
				String uid = json.getString("uid");
				String tkt = json.getString("tkt");
				String account = json.getString("account");
				
				String loginsource = json.getString("loginsource");
				String inputaccount = json.getString("inputaccount");
				String Q = json.getString("Q");
				String T = json.getString("T");
				
				entity = new TKTEntity(uid, tkt, account, loginsource, inputaccount, Q, T);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "parse json failed(JSONException)");
		} catch (Throwable e) {
			LOG.e(TAG, "parse json failed(Throwable)", e);
		}
		return entity;
	}
	
	/**
	 * 
	 * @param entity
	 * @return true if entity is not null, and attr(tkt/loginsource/account/inputaccount/uid) is not empty.
	 */
	public static boolean valid(TKTEntity entity) {
		// Q and T are left out of this check, so an entity whose Q and T are empty or null still
		// passes.
		boolean valid = false;
		if (entity != null && !TextUtils.empty(entity.getTKT())
			&& !TextUtils.empty(entity.getLoginSource())
			&& !TextUtils.empty(entity.getACCOUNT())
			&& !TextUtils.empty(entity.getInputAccount())
			&& !TextUtils.empty(entity.getUID())) {
			valid = true;
		}
		return valid;
	}

	public String getACCOUNT() {
		return account;
	}

	public String getInputAccount() {
		return inputaccount;
	}

	public String getLoginSource() {
		return loginsource;
	}

	public String getQ() {
		return Q;
	}

	public String getT() {
		return T;
	}

	public String getTKT() {
		return tkt;
	}

	public String getUID() {
		return uid;
	}

	public void setACCOUNT(String account) {
		this.account = account;
	}

	public void setInputAccount(String inputaccount) {
		this.inputaccount = inputaccount;
	}

	public void setLoginSource(String loginsource) {
		this.loginsource = loginsource;
	}

	public void setQ(String q) {
		Q = q;
	}

	public void setT(String t) {
		T = t;
	}

	public void setTKT(String tkt) {
		this.tkt = tkt;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	/**
	 * uid, tkt and account are written only when non-empty, so the output of an entity missing any
	 * of them is rejected by parse, which calls getString for all seven keys.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(uid)) {
				json.put("uid", uid);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put uid(" + uid + ") failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(tkt)) {
				json.put("tkt", tkt);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put tkt(" + tkt + ") failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(account)) {
				json.put("account", account);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put account(" + account + ") failed(JSONException)", e);
		}
		
		// An empty or null Q is replaced with a single space on the field itself before the put.
		// The substitution persists after toString returns, so getQ then yields the space. The
		// same pattern repeats below for T, loginsource and inputaccount.
		try {
			if (TextUtils.isEmpty(Q)) {
				Q = " ";
			}
			if (!TextUtils.isEmpty(Q)) {
				json.put("Q", Q);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put Q(" + Q + ") failed(JSONException)", e);
		}
		
		try {
			if (TextUtils.isEmpty(T)) {
				T = " ";
			}
			if (!TextUtils.isEmpty(T)) {
				json.put("T", T);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put T(" + T + ") failed(JSONException)", e);
		}
		
		try {
			if (TextUtils.isEmpty(loginsource)) {
				loginsource = " ";
			}
			if (!TextUtils.isEmpty(loginsource)) {
				json.put("loginsource", loginsource);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put loginsource(" + loginsource + ") failed(JSONException)", e);
		}
	
		try {
			if (TextUtils.isEmpty(inputaccount)) {	
				inputaccount = " ";
			}
			if (!TextUtils.isEmpty(inputaccount)) {
			json.put("inputaccount", inputaccount);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put inputaccount(" + inputaccount + ") failed(JSONException)", e);
		}
		return json.toString();
	}
}

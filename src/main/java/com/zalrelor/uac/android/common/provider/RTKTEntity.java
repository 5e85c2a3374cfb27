/*
 * Holds one set of login data (user, password, uid, rtkt token, login source, typed account, Q and
 * T) as plain strings and converts it to and from JSON object text that uses the same key names.
 * parse builds an instance from JSON text, valid checks that five of the fields are non-empty
 * before the entity is used, and toString writes the fields back to JSON with the password masked.
 * Instances can be changed through their setters and have no synchronization.
 */
package com.zalrelor.uac.android.common.provider;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RTKTEntity {
	private static final String TAG = "RTKTEntity";
	private String user = null;
	private String pwd = null;
	private String uid = null;
	private String rtkt = null;
	
	private String loginsource = null;
	private String inputaccount = null;
	private String Q = null;
	private String T = null;
	
	public RTKTEntity(String user, String pwd, String uid,
			String rtkt, String loginsource, String inputaccount,
			String Q, String T) {
		this.user = user;
		this.pwd = pwd;
		this.uid = uid;
		this.rtkt = rtkt;
		
		this.loginsource = loginsource;
		this.inputaccount = inputaccount;
		this.Q = Q;
		this.T = T;
	}

	/**
	 * All eight keys are required, because JSONObject.getString throws for a missing one; the
	 * exception is caught and logged, and null is returned. Null is also returned for null or
	 * empty content and for text that is not a JSON object. For example, {"user":"a","uid":"1"}
	 * yields null because "pwd" is absent. Other Throwables are caught and logged the same way.
	 */
	public static RTKTEntity parse(String content) {
		RTKTEntity entity = null;
		try {
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				String user = json.getString("user");
				String pwd = json.getString("pwd");
				String uid = json.getString("uid");
				String rtkt = json.getString("rtkt");
				
				String loginsource = json.getString("loginsource");
				String inputaccount = json.getString("inputaccount");
				String Q = json.getString("Q");
				String T = json.getString("T");
				
				entity = new RTKTEntity(user, pwd, uid, rtkt, loginsource, inputaccount, Q, T);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "parse json failed(JSONException)", e);
		} catch (Throwable e) {
			LOG.e(TAG, "parse json failed(Throwable)", e);
		}
		return entity;
	}
	
	/**
	 * 
	 * @param entity
	 * @return true if entity is not null, and attr(uid/rtkt/loginsource/inputaccount/user) is not empty.
	 */
	public static boolean valid(RTKTEntity entity) {
		// pwd, Q and T are not checked, so an entity with an empty password still counts as valid.
		boolean valid = false;
		if (entity != null && !TextUtils.empty(entity.getUID())
			&& !TextUtils.empty(entity.getRTKT())
			&& !TextUtils.empty(entity.getLoginSource())
			&& !TextUtils.empty(entity.getInputAccount())
			&& !TextUtils.empty(entity.getUser())) {
			valid = true;
		}
		return valid;
	}

	public String getInputAccount() {
		return inputaccount;
	}

	public String getLoginSource() {
		return loginsource;
	}

	public String getPwd() {
		return pwd;
	}

	public String getQ() {
		return Q;
	}

	public String getRTKT() {
		return rtkt;
	}

	public String getT() {
		return T;
	}

	public String getUID() {
		return uid;
	}

	public String getUser() {
		return user;
	}

	public void setInputAccount(String inputaccount) {
		this.inputaccount = inputaccount;
	}

	public void setLoginSource(String loginsource) {
		this.loginsource = loginsource;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setQ(String q) {
		Q = q;
	}

	public void setRTKT(String rtkt) {
		this.rtkt = rtkt;
	}

	public void setT(String t) {
		T = t;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Each field is put inside its own try block, so one failed put leaves the other fields in
	 * place. Empty fields are left out rather than written as empty strings, so the output of an
	 * entity with any empty field fails parse, which needs every key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(user)) {
				json.put("user", user);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put user(" + user + ") failed(JSONException)", e);
		}
		
		try {
			// Only the placeholder "..." is written for the password, so the real value never
			// reaches the output text, and parsing this text back yields "..." as the password.
			if (!TextUtils.isEmpty(pwd)) {
				json.put("pwd", "...");
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put pwd(...) failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(uid)) {
				json.put("uid", uid);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put uid(" + uid + ") failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(rtkt)) {
				json.put("rtkt", rtkt);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put rtkt(" + rtkt + ") failed(JSONException)", e);
		}
	
		try {
			if (!TextUtils.isEmpty(loginsource)) {
				json.put("loginsource", loginsource);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put loginsource(" + loginsource + ") failed(JSONException)", e);
		}
	
		try {
			if (!TextUtils.isEmpty(inputaccount)) {
				json.put("inputaccount", inputaccount);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put inputaccount(" + inputaccount + ") failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(Q)) {
				json.put("Q", Q);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put Q(" + Q + ") failed(JSONException)", e);
		}
	
		try {
			if (!TextUtils.isEmpty(T)) {
				json.put("T", T);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put T(" + T + ") failed(JSONException)", e);
		}
		return json.toString();
	}
}

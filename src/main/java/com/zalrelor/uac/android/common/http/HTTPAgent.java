/*
 * Base class for HTTP calls whose request and reply bodies are gzip-compressed UTF-8 JSON text. A
 * subclass's execute gzips the request with zip, sends it, restores the reply with unzip and hands
 * the text to parse. parse splits the reply's top-level JSON object into status fields (rcode,
 * reason, rmsg), a list of bundles taken from "list", and one flat bundle holding every other key.
 * Callers read these through getRcode, ok and the getters. The result fields are shared mutable
 * state, and PostAgent clears them with reset before it sends.
 */
package com.zalrelor.uac.android.common.http;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.ZipUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HTTPAgent {
	private static final String TAG = "HTTPAgent";
	/**
	 * Collects string pairs into one JSON object and drops null or empty values, so those keys are
	 * never sent; append returns the builder for chaining, and a repeated key replaces the earlier
	 * value.
	 */
	public static class Builder {
		private JSONObject jo = new JSONObject();
		public Builder append(String key, String value) {
			try {
				if (!TextUtils.isEmpty(value)) {
					jo.put(key, value);
				}
			} catch (JSONException e) {
				// A failed put is only logged, so a chain of appends carries on without that pair.
				LOG.d(TAG, "[key:" + key + "][value:" + value + "] put to json object failed(JSONException): " + e.getMessage());
			}
			return this;
		}
		public String buildJSON() {
			return jo.toString();
		}
	}
	
	public abstract void execute();
	/**
	 * Reads the flat bundle that parse fills.
	 */
	private String getString(String key, String def) {
		return KVUtils.get(bundle, key, def);
	}
	
	public HTTPAgent(Uri uri, String[] hosts) {
		this.uri = uri;
		this.hosts = hosts;
	}	
	
	/**
	 * Returns null instead of throwing on any failure, so callers must check for null, as
	 * PostAgent does before sending.
	 */
	protected static byte[] zip(String data) { 
		byte[] bytes = null;
		try {
			bytes = ZipUtils.gz(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.e(TAG, "gzip failed(UnsupportedEncodingException)", e);
		} catch (Exception e) {
			LOG.e(TAG, "gzip failed(Exception)", e);
		}
		return bytes;
	}	
	
	/**
	 * Like zip, any failure gives null rather than an exception.
	 */
	protected String unzip(byte[] bytes) {
		String data = null;
		try {
			bytes = ZipUtils.ungz(bytes);
			data = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.e(TAG, "ungzip failed(UnsupportedEncodingException)", e);
		} catch (Exception e) {
			LOG.e(TAG, "ungzip failed(Exception)", e);
		}
		return data;
	}
	
	/**
	 * A null array gives null, not an empty list; an element that is not a JSON object makes
	 * getJSONObject throw, and the exception goes up to parse.
	 */
	protected List JSONArray2Bundles(JSONArray ja) throws JSONException {
		List bundles = null;
		if (ja == null) {
			return null;
		}
		
		bundles = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			Bundle bundle = JSONObject2Bundle(ja.getJSONObject(i));
			if (bundle != null) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}
	
	/**
	 * Every value is read with getString, so numbers are stored as text and empty values are
	 * skipped; for example {"id":5,"n":""} gives a bundle holding only id="5".
	 */
	protected Bundle JSONObject2Bundle(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		JSONArray names = jo.names();
		Bundle bundle = new Bundle();
		// An empty object has no names and gives an empty bundle.
		for (int i = 0; names != null && i < names.length(); i++) {
			String key = names.getString(i);
			String value = jo.getString(key);
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				KVUtils.put(bundle, key, jo.getString(key));
			}
		}
		return bundle;
	}	
	
	/**
	 * Returns true in every case, so the outcome must be read from rcode; a fresh bundle replaces
	 * any earlier one before the keys are read.
	 */
	protected boolean parse(String body) {
		if (TextUtils.isEmpty(body)) {
			LOG.e(TAG, "[response:" + body + "] response is empty");
			rcode = Rcode.HTTP_RECV_FAILURE;
		} else {
			try {
				bundle = new Bundle();
				JSONObject jo = new JSONObject(body);
				JSONArray names = jo.names();
				for (int i = 0; i < names.length(); i++) {
					String key = names.getString(i);
					if ("rtncode".equalsIgnoreCase(key)) {
						// A numeric or string code both parse, and "3105" becomes 3105 and then
						// 3000; a non-numeric value throws NumberFormatException, which the last
						// catch turns into HTTP_RES_FAILURE.
						rcode = Integer.parseInt(jo.getString(key));
						if (rcode >= 3000 && rcode < 4000) {
							rcode = 3000;
						}
					} else if ("reason".equalsIgnoreCase(key)) {
						reason = Integer.parseInt(jo.getString(key));
					} else if ("rtnmsg".equalsIgnoreCase(key)) {
						rmsg = jo.getString(key);
					} else if ("list".equalsIgnoreCase(key)) {
						bundles = JSONArray2Bundles(jo.getJSONArray(key));
					} else {
						// Any key not handled above lands in the flat bundle as its string form.
						KVUtils.put(bundle, key, jo.getString(key));
					}
				}
			} catch (JSONException e) {
				LOG.e(TAG, "[response:" + body + "] json parse failed(Exception)", e);
				rcode = Rcode.JSON_PARSE_FAILURE;
			} catch (Exception e) {
				LOG.e(TAG, "[response:" + body + "] json parse failed(Exception)", e);
				rcode = Rcode.HTTP_RES_FAILURE;
			}
		}
		return true;
	}
		
	protected void reset() {
		// 1 is not the success code 0, so if no reply sets rcode, ok stays false.
		rcode = 1;
		rmsg = null;
		response = null;
		bundle = null;
		bundles = null;
	}
	
	// a server reason takes precedence; server codes 3000-3999 collapse to 3000
	public int getRcode() {
		// reason keeps its initial -2 unless parse read a "reason" key; for example, rtncode 3105
		// with no reason gives 3000, and adding reason 7 gives 7.
		if (reason != -2) {
			return reason;
		}
		if (rcode >= 3000 && rcode < 4000) {
			return 3000;
		}
		return rcode;
	}
	public int getInt(String key) {
		// A missing key falls back to "0" and gives 0; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(getString(key, "0"));
	}
	public long getLong(String key) {
		return Long.parseLong(getString(key, "0"));
	}
	public String getString(String key) {
		return getString(key, null);
	}
	/**
	 * Reads rcode alone and ignores reason, so ok can be true while getRcode returns a server
	 * reason.
	 */
	public boolean ok() {
		return rcode == 0;
	}
	public String getRmsg() {
		return rmsg;
	}
	public Bundle getBundle() {
		return bundle;
	}
	public List getBundles() {
		return bundles;
	}
	
	protected int rcode = 1;
	protected int reason = -2;
	protected String rmsg = null;
	protected String response = null;
	protected Bundle bundle = null;
	protected List bundles = null;
	protected Uri uri = null;
	protected String[] hosts = null;
}

/*
 * Sends statistics reports to the Passport hosts as gzipped POST bodies. Callers pass a type and a
 * JSON string, either through the static e/i helpers or through a Builder. Error stats are posted
 * one per request. Other stats first go through a shared, synchronized buffer. Each request runs
 * on one background thread, with a query string of device details built at send time.
 */
package com.zalrelor.uac.android.common.stat;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.http.HTTPTransporter;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TimeUtils;
import com.zalrelor.uac.android.common.util.ZipUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class StatHelper {
	private static final String TAG = "StatHelper";
	
	/**
	 * Gathers key/value pairs into one JSON object through the shared put, so empty keys or values
	 * are dropped; e() and i() send the object's text as an error or info stat.
	 */
	public static class Builder {
		private JSONObject jo = new JSONObject();
		
		public Builder append(String key, String value) {
			put(jo, key, value);
			return this;
		}
		
		public void e() {
			submit("error");
		}
		
		public void i() {
			submit("info");
		}
		
		/**
		 * Any type other than "error" takes the info path in the outer submit.
		 */
		public void submit(String type) {
			StatHelper.submit(type, jo.toString());
		}
	}
	
	private static final String ERROR_URL = "uac/m/statreport/error";
	private static final String INFO_URL = "uac/m/statreport/info";
	
	/**
	 * A single thread runs posts one at a time, in the order they were queued, off the caller's
	 * thread.
	 */
	private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	private static final int MAX_BUFFER_SIZE = 4*1024;
	private static StringBuffer buffer = null;
	
	 /**
	  * Skips a null or empty key or value, so a device detail that is not available leaves no
	  * parameter in the query.
	  */
	 protected static Uri.Builder append(Uri.Builder builder, String key, String value) {
		 if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			 return builder;
		 }
		 
		 builder.appendQueryParameter(key, value);
		 
		 return builder;
	 }
	
	public static Builder build() {
		return new Builder();
	}
	
	// appends the stat to the buffer, then takes out and clears everything buffered
	private static synchronized String addAndDrain(String stat) {
		String ret = null;
		if (!empty(stat)) {
			if (buffer == null) {
				buffer = new StringBuffer(MAX_BUFFER_SIZE);
			} else if (buffer.length() > 0) {
				buffer.append("\n");
			}
			buffer.append(stat);
		}
		
		if (buffer.length() > 0) {
			ret = buffer.toString();
			buffer = null;
		}
		
		return ret;
	}
	
	/**
	 * If gzip fails, the stat is logged and dropped without a request; otherwise the compressed
	 * bytes are posted and only the status code is logged.
	 */
	private static void doSubmit(String url, final String stat) {
		HTTPTransporter transporter = HTTPTransporter.createTransporter();
		transporter.setLogEnabled(false);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Charset", "UTF-8");
		byte[] data = zip(stat);
		if (data == null) {
			LOG.e(TAG, "[stat:" + stat + "] zip failed");
			return;
		}
		transporter.post(Host.Passport.getHosts(), url, headers, data, new HTTPTransporter.OnRequestListener() {
			@Override
			public void onRequest(int statusCode, byte[] response) {
				LOG.i(TAG, "[stat:" + stat + "] post stat done(" + statusCode + ")");
			}
		});
	}
	
	private static boolean empty(String stat) {
		return (stat == null || stat.length() <= 0);
	}
	
	/**
	 * The time parameter comes from TimeUtils on each call, so the URL is built inside the queued
	 * task and reflects when the post is made.
	 */
	protected static Uri.Builder getBuilder(String url) {
		Uri.Builder builder = new Uri.Builder();
		builder.appendEncodedPath(url);
		append(builder, "clientype", SystemUtils.getDeviceType());
		append(builder, "devid", SystemUtils.getDeviceId(ContextUtils.getContext()));
		append(builder, "devmodel", SystemUtils.getDeviceModel());
		append(builder, "netype", SystemUtils.getNetworkType(ContextUtils.getContext()));
		append(builder, "gz", "1");
		append(builder, "prov", "1");
		append(builder, "t", TimeUtils.nowTime());
		return builder;
	}
	
	public static void e(String uri, String prefix, String puv, int code, long timecost, long duration) {
		submit("error", toJson(uri, prefix, puv, code, timecost, duration));
	}
	
	public static void i(String uri, String prefix, String puv, int code, long timecost) {
		submit("info", toJson(uri, prefix, puv, code, timecost));
	}
	
	public static void i(String uri, String prefix, String puv, int code, long timecost, long duration) {
		submit("info", toJson(uri, prefix, puv, code, timecost, duration));
	}
	
	/**
	 * Leaves the object unchanged when the name or value is null or empty, or when put throws; the
	 * object is returned either way so callers can carry on.
	 */
	private static JSONObject put(JSONObject jo, String name, String value) {
		try {
			if (!empty(name) && !empty(value)) {
				jo.put(name, value);
			}
		} catch (JSONException e) {
			LOG.w(TAG, "[" + name + ":" + value + "] put to json failed(JSONException): " + e.getMessage());
		}
		return jo;
	}
	
	/**
	 * An empty stat is ignored before any work is queued.
	 */
	private static void submit(String type, final String stat) {
		if (empty(stat)) {
			return;
		}
		
		// Errors skip the buffer and go straight to the error path.
		if ("error".equals(type)) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					doSubmit(getBuilder(ERROR_URL).toString(), stat);
				}
			});
		} else {
			final String stats = addAndDrain(stat);
			if (stats != null) {
				// report immediately
				executor.execute(new Runnable() {
					@Override
					public void run() {
						doSubmit(getBuilder(INFO_URL).toString(), stats);
					}
				});
			}
		}
	}
	
	/**
	 * Numbers become strings before put; for example, code 0 and timecost 120 give "err":"0" and
	 * "t":"120".
	 */
	private static String toJson(String uri, String prefix, String puv, int code, long timecost) {
		JSONObject jo = new JSONObject();
		put(jo, "uid", uri);
		put(jo, "acc", prefix);
		put(jo, "puv", puv);
		put(jo, "err", "" + code);
		put(jo, "t", "" + timecost);
		return jo.toString();
	}
	
	private static String toJson(String uri, String prefix, String puv, int code, long timecost, long duration) {
		JSONObject jo = new JSONObject();
		put(jo, "uid", uri);
		put(jo, "acc", prefix);
		put(jo, "puv", puv);
		put(jo, "err", "" + code);
		put(jo, "t", "" + timecost);
		put(jo, "ms", "" + duration);
		return jo.toString();
	}
	
	/**
	 * Any exception, including a null stat, returns null, which doSubmit treats as a failure.
	 */
	protected static byte[] zip(String stat) {
		try {
			return ZipUtils.gz(stat.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.e(TAG, "gzip failed(UnsupportedEncodingException)", e);
		} catch (Exception e) {
			LOG.e(TAG, "gzip failed(Exception)", e);
		}
		return null;
	}
}

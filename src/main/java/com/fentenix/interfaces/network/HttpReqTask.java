/*
 * post is the blocking core. It adds the device header to the body, sends the request to the
 * server named by the system property, and turns every exception into a reply whose Header has
 * RetCode -1, so callers never see an exception. begSession wraps post in an AbstractAsyncTask and
 * routes the reply to onError or onPostExeute on the main thread. Other callers run post inside
 * their own tasks.
 */
package com.fentenix.interfaces.network;

import com.fentenix.DeviceInfo;
import com.fentenix.http.HttpCallback;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.network.protocol.request.BegSessionCardPayReq;
import com.fentenix.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 与支付服务器的 HTTP 通信. 服务器地址 (如 http://127.0.0.1:8090) 由系统属性 fentenix.server 给出.
 * 每个请求以 POST 发送 json, 带上设备信息 Header; 应答的 Header 含 RetCode 与 ErrMsg, 网络失败时 RetCode 为 -1.
 */
public class HttpReqTask {

	public static final String SERVER_PROPERTY = "fentenix.server";

	private static final int TIMEOUT = 15000;

	private static HttpReqTask sInstance;

	public static synchronized HttpReqTask getInstance() {
		if (sInstance == null) {
			sInstance = new HttpReqTask();
		}
		return sInstance;
	}

	/**
	 * 开启支付会话; 网络失败时以 Header (RetCode -1) 调 onError, 否则以应答调 onPostExeute
	 */
	public void begSession(final BegSessionCardPayReq req, final HttpCallback callback) {
		new AbstractAsyncTask() {
			@Override
			protected Object doInBackground() {
				return post("begSession", req.toMap());
			}
		}.execute(new AbstractAsyncTask.Callback() {
			@Override
			public void onCallback(Object response) {
				JSONObject data = (JSONObject) response;
				JSONObject header = data.optJSONObject("Header");
				// Only RetCode -1 counts as an error; every other code, server failure codes
				// included, goes to onPostExeute for the caller to inspect.
				if (header != null && header.optInt("RetCode") == -1) {
					callback.onError(header);
				} else {
					callback.onPostExeute(data);
				}
			}
		});
	}

	/**
	 * 在当前线程发送请求并等待应答
	 */
	public static JSONObject post(String path, Map<String, Object> body) {
		try {
			JSONObject req = new JSONObject(body);
			req.put("Header", getHeader());
			// If the property is unset, the URL begins with "null" and fails to parse, which the
			// catch reports as RetCode -1.
			HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(SERVER_PROPERTY) + "/" + path)
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(req.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() return the whole stream as one token. An empty body
			// gives "", which new JSONObject rejects, and a non-2xx status makes getInputStream
			// throw; both end as RetCode -1.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String text = in.hasNext() ? in.next() : "";
			in.close();
			return new JSONObject(text);
		} catch (Exception e) {
			Logger.error("request " + path + " fail " + e.toString());
			Map<String, Object> header = new HashMap<String, Object>();
			header.put("RetCode", -1);
			header.put("ErrMsg", "");
			return new JSONObject(Collections.singletonMap("Header", new JSONObject(header)));
		}
	}

	private static JSONObject getHeader() throws Exception {
		DeviceInfo info = DeviceInfo.getInstance();
		JSONObject header = new JSONObject();
		header.put("AppID", info.version);
		header.put("Token", info.channel);
		header.put("DeviceID", info.getDeviceId());
		header.put("Model", info.getDeviceModel());
		header.put("OsVersion", info.getOsVersion());
		header.put("IP", info.getNetworkId());
		return header;
	}
}

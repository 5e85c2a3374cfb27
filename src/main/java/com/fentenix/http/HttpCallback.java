package com.fentenix.http;

import org.json.JSONObject;

/**
 * 网络请求结果, 在主线程回调
 */
public interface HttpCallback {

	/**
	 * 网络失败: error 含 RetCode (-1) 与 ErrMsg
	 */
	void onError(JSONObject error);

	/**
	 * 服务器的应答
	 */
	void onPostExeute(JSONObject data);
}

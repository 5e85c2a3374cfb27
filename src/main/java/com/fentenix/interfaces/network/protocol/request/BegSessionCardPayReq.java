/*
 * Immutable begSession request; toMap turns it into the MergeData and CfgVersion fields that
 * HttpReqTask.post sends as the JSON body.
 */
package com.fentenix.interfaces.network.protocol.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启支付会话: CP 的订单信息与本地配置的版本号
 */
public class BegSessionCardPayReq {
	private final String mMergeData;
	private final String mCfgVersion;

	public BegSessionCardPayReq(String mergeData, String cfgVersion) {
		mMergeData = mergeData;
		mCfgVersion = cfgVersion;
	}

	public Map<String, Object> toMap() {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("MergeData", mMergeData);
		req.put("CfgVersion", mCfgVersion);
		return req;
	}
}

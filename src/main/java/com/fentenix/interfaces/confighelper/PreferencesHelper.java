/*
 * Reads and writes string settings in a private preferences file, fetching the file again from
 * DeviceInfo's context on every call.
 */
package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

/**
 * 支付配置, 存在 fentenix_config 中; 使用前 DeviceInfo 需已设置 context
 */
public class PreferencesHelper {

	private SharedPreferences getPreferences() {
		return DeviceInfo.getInstance().getContext().getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void put(String key, String value) {
		// commit writes synchronously, so the value is stored before put returns.
		getPreferences().edit().putString(key, value).commit();
	}

	// 服务器下发的配置参数, 以 name 为键
	public void put(Param_Schema[] params) {
		// All parameters go into one editor and one commit, so a batch is written together; a
		// later entry with the same name overwrites an earlier one.
		SharedPreferences.Editor editor = getPreferences().edit();
		for (Param_Schema param : params) {
			editor.putString(param.name, param.value);
		}
		editor.commit();
	}
}

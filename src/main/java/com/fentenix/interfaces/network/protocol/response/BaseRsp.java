/*
 * Reflection-based decoder. decodeJson builds the subclass through its no-argument constructor,
 * fills its public fields from JSON keys of the same name, then decodes the Header object
 * separately into mHeader. Any decode error is logged and gives null, so callers must treat null
 * as failure.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.utils.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器应答: Header 之外的字段按公有字段名从 json 读出
 */
public class BaseRsp {

	public static class Header {
		public int RetCode;
		public String ErrMsg = "";
	}

	private Header mHeader;

	public Header getmHeader() {
		return mHeader;
	}

	/**
	 * 读出 cls 的实例; json 为 null、缺少 Header 或字段类型不符时返回 null
	 */
	public static BaseRsp decodeJson(Class cls, JSONObject json) {
		if (json == null || json.optJSONObject("Header") == null) {
			return null;
		}
		try {
			BaseRsp rsp = (BaseRsp) decode(cls, json);
			rsp.mHeader = (Header) decode(Header.class, json.getJSONObject("Header"));
			return rsp;
		} catch (Exception e) {
			Logger.error("decode " + cls.getSimpleName() + " fail " + e.toString());
			return null;
		}
	}

	// 支持 int、long、boolean、String、对象及对象数组字段; json 中缺少或为 null 的字段保留初值
	private static Object decode(Class cls, JSONObject json) throws Exception {
		Object obj = cls.getDeclaredConstructor().newInstance();
		// getFields lists only public fields, inherited ones included, so the private mHeader is
		// never set by this loop and is filled afterwards.
		for (Field f : cls.getFields()) {
			String name = f.getName();
			Class type = f.getType();
			if (Modifier.isStatic(f.getModifiers()) || json.isNull(name)) {
				continue;
			}
			if (type == int.class) {
				f.setInt(obj, json.getInt(name));
			} else if (type == long.class) {
				f.setLong(obj, json.getLong(name));
			} else if (type == boolean.class) {
				f.setBoolean(obj, json.getBoolean(name));
			} else if (type == String.class) {
				f.set(obj, json.getString(name));
			} else if (type.isArray()) {
				JSONArray items = json.getJSONArray(name);
				Object array = Array.newInstance(type.getComponentType(), items.length());
				for (int i = 0; i < items.length(); i++) {
					// Every element must be a JSON object; an array of strings or numbers fails
					// here and makes the whole decode return null.
					Array.set(array, i, decode(type.getComponentType(), items.getJSONObject(i)));
				}
				f.set(obj, array);
			} else {
				// Any other field type is treated as a nested object and decoded recursively.
				f.set(obj, decode(type, json.getJSONObject(name)));
			}
		}
		return obj;
	}
}

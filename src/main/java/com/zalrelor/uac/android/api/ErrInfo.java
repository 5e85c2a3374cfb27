/*
 * Holds an integer error code with message and detail text, defaulting to 1 and "unknown", and
 * renders them as a JSON object string. The message is derived again from the code each time it is
 * read, and toString emits whatever message is stored at that moment.
 */
package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.api.view.basic.PromptResource;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

import org.json.JSONObject;

public class ErrInfo {

	private static final String TAG = "ErrInfo";
	private int error = 1;
	private String message = "unknown";
	private String detail = "unknown";

	public ErrInfo() {
		this(1);
	}

	public ErrInfo(int err) {
		this(err, "unknown");
	}

	public ErrInfo(int err, String message) {
		this(err, message, "unknown");
	}

	public ErrInfo(int err, String message, String detail) {
		this.error = err;
		this.message = message;
		this.detail = detail;
	}

	public String getDetail() {
		return this.detail;
	}

	public int getError() {
		return this.error;
	}

	public String getMessage() {
		// Replaces the stored message with the text PromptResource.getResId gives for the code, or
		// "unknown" when that is empty, so a message from the constructor or setMessage is
		// overwritten by the first call.
		String desc = PromptResource.getResId(this.error);
		this.message = (TextUtils.isEmpty(desc) ? "unknown" : desc);
		return this.message;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setError(int err) {
		this.error = err;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Each put has its own try, so a failure on one field is logged and the other fields are still
	 * written. Message and detail are left out when TextUtils.isEmpty reports them empty.
	 */
	public String toString() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("error", this.error);
		} catch (Throwable e) {
			LOG.e("ErrInfo", "put error(" + this.error + ") failed(Throwable)", e);
		}

		try {
			if (!(TextUtils.isEmpty(this.message)))
				jsonObj.put("message", this.message);
		} catch (Throwable e) {
			LOG.e("ErrInfo", "put message(" + this.message + ") failed(Throwable)", e);
		}

		try {
			if (!(TextUtils.isEmpty(this.detail)))
				jsonObj.put("detail", this.detail);
		} catch (Throwable e) {
			LOG.e("ErrInfo", "put detail(" + this.detail + ") failed(Throwable)", e);
		}

		return jsonObj.toString();
	}
}

/*
 * Wraps an IActivityResponse so it can travel in an Intent. writeToParcel writes only the binder,
 * and the private Parcel constructor rebuilds the wrapper through Stub.asInterface, which gives
 * the object itself in the same process or a Proxy across processes. The three callback methods
 * forward to that object and log a RemoteException instead of rethrowing it.
 */
package com.zalrelor.uac.android.common.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.util.LOG;

/**
 * 放在Intent的"activityResponse"里交给帐号界面的回调，转交onResult、onError、onCancel。
 * 发起者已不在时（RemoteException）只记日志。
 */
public class ActivityResponse implements Parcelable {

	private static final String TAG = "ActivityResponse";

	private IActivityResponse response = null;

	public ActivityResponse(IActivityResponse response) {
		this.response = response;
	}

	private ActivityResponse(Parcel in) {
		// asInterface returns null for a null binder, so in that case the rebuilt wrapper holds
		// null.
		this.response = IActivityResponse.Stub.asInterface(in.readStrongBinder());
	}

	public void onResult(Bundle data) {
		try {
			response.onResult(data);
		} catch (RemoteException e) {
			LOG.e(TAG, "[data:" + data + "] response result failed(RemoteException)", e);
		}
	}

	public void onError(int errorCode, String errorMessage) {
		try {
			response.onError(errorCode, errorMessage);
		} catch (RemoteException e) {
			LOG.e(TAG, "[error:" + errorCode + "] response error failed(RemoteException)", e);
		}
	}

	public void onCancel() {
		try {
			response.onCancel();
		} catch (RemoteException e) {
			LOG.e(TAG, "response cancel failed(RemoteException)", e);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(response.asBinder());
	}

	public static final Parcelable.Creator<ActivityResponse> CREATOR = new Parcelable.Creator<ActivityResponse>() {
		public ActivityResponse createFromParcel(Parcel in) {
			return new ActivityResponse(in);
		}

		public ActivityResponse[] newArray(int size) {
			return new ActivityResponse[size];
		}
	};
}

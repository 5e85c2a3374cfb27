/*
 * Declares user account operations: reading basic and detailed profile data, changing profile
 * fields, fetching the user photo, getting and refreshing a token, a free call request and listing
 * bound devices. Each request passes a Bundle of extras plus a listener. Profile-style results
 * arrive as a Bundle through OnUserInfoListener, while the bound-device request also supplies a
 * List of BindDevice. UserParams names the request paths and the Bundle keys for profile fields.
 * The one synchronous variant, getBasicUserInfoSync, returns a ResultFuture and takes a Handler
 * and a generic OnResultListener instead.
 */
package com.zalrelor.uac.android.api.support;

import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFuture;

import java.util.List;

public interface UserInfo {
	public static class UserParams {
		public static final String API_GETBASICUSERINFO = "uac/api/user/get_basic_user_info";
		public static final String API_GETDETAILUSERINFO = "uac/api/user/get_detail_user_info";
		/**
		 * The three API_CHNAGE constants keep that spelling in their names, so callers must refer
		 * to them exactly as written.
		 */
		public static final String API_CHNAGENICKNAME = "uac/api/user/change_nickname_by_token";
		public static final String API_CHNAGEHEADIMAGE = "uac/api/user/change_headimg_by_token";
		public static final String API_CHNAGEUSERINFO = "uac/api/user/change_userinfo_by_token";

		public static final String KEY_NICKNAME = "nickname";
		public static final String KEY_GENDER = "gender";
		public static final String KEY_BIRTHDAY = "birthday";
		/**
		 * Several constant names differ from the field names they hold: the signature goes under
		 * mood, and the avatars under headimage and highDefUrl.
		 */
		public static final String KEY_SIGNATURE = "mood";
		public static final String KEY_AVATAR_URL = "headimage";
		public static final String KEY_AVATAR_HD_URL = "highDefUrl";
		public static final String KEY_BIND_PHONE = "phone";
		public static final String KEY_BIND_EMAIL = "email";
		/**
		 * The MSN, QQ and Sina Weibo bind keys end in Binded, unlike the phone and email keys
		 * above them.
		 */
		public static final String KEY_BIND_MSN = "msnBinded";
		public static final String KEY_BIND_QQ = "qqBinded";
		public static final String KEY_BIND_SINAWEIBO = "sinaWeiboBinded";
		public static final String KEY_FULLNAME = "fullname";
		public static final String KEY_AGE = "age";
		public static final String KEY_POSTCODE = "postcode";
		public static final String KEY_CITY = "city";
		public static final String KEY_ADDRESS = "address";
		public static final String KEY_GRADUATED_UNIVERSITY = "graduatedUniversity";
		public static final String KEY_EDUCATION = "education";
		public static final String KEY_PROFESSION = "profession";
		public static final String KEY_COMPANY = "company";
		public static final String KEY_POSITION = "position";

	}

	/**
	 * Unlike the score listeners, these user listeners declare onError themselves instead of
	 * extending a shared error interface.
	 */
	public interface OnUserInfoListener {
		public void onResult(Bundle data);

		public void onError(ErrInfo err);
	}

	public interface OnGetBindListener {
		public void onResult(Bundle data, List<BindDevice> bindList);

		public void onError(ErrInfo err);
	}

	int getBasicUserInfo(Bundle extras, OnUserInfoListener onResultListener);

	int getDetailUserInfo(Bundle extras, OnUserInfoListener onResultListener);

	int changeUserInfo(Bundle extras, OnUserInfoListener onResultListener);

	int getUserPhoto(Bundle extras, OnUserInfoListener onResultListener);

	int getQihooToken(Bundle extras, OnUserInfoListener onResultListener);
	
	int refreshQihooToken(Bundle extras, OnUserInfoListener onResultListener);

	int getFreeCall(Bundle extras, OnUserInfoListener onResultListener);

	/**
	 * The only request whose listener receives a list of BindDevice entries alongside the result
	 * Bundle.
	 */
	int getBindDevice(Bundle extras, OnGetBindListener onResultListener);

	// 同步接口
	ResultFuture getBasicUserInfoSync(Bundle extras, Handler handler,
			OnResultListener onResultListener);
}

/*
 * Immutable holder of the logged-in user's UserInfoBean, set once in the constructor and never
 * replaced.
 */
package com.fentenix.utils;

import com.fentenix.interfaces.bean.UserInfoBean;

/**
 * 当前登录用户的会话
 */
public class Session {
	private final UserInfoBean user;

	public Session(UserInfoBean user) {
		this.user = user;
	}

	public UserInfoBean getUser() {
		return user;
	}
}

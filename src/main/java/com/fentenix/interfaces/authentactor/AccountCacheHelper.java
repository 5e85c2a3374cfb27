/*
 * Keeps an in-memory list of accounts, newest first, and replaces Environment2's session with the
 * newest one on every addOrUpdateAccount. destroy drops the singleton and the session together, so
 * the next getInstance starts with an empty list.
 */
package com.fentenix.interfaces.authentactor;

import android.app.Activity;

import com.fentenix.interfaces.bean.UserInfoBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.utils.Environment2;
import com.fentenix.utils.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本次运行中用过的帐户, 最近的在前; 最近的帐户即当前会话的用户
 */
public class AccountCacheHelper {

	private static AccountCacheHelper sInstance;

	private final List<Account_Schema> mAccounts = new ArrayList<Account_Schema>();

	public static synchronized AccountCacheHelper getInstance() {
		if (sInstance == null) {
			sInstance = new AccountCacheHelper();
		}
		return sInstance;
	}

	public void destroy() {
		sInstance = null;
		Environment2.instance.session = null;
	}

	public void addOrUpdateAccount(Activity activity, Account_Schema account) {
		// Removes every earlier entry with the same LoginName before inserting at index 0, so each
		// login name appears at most once.
		Iterator<Account_Schema> it = mAccounts.iterator();
		while (it.hasNext()) {
			if (it.next().LoginName.equals(account.LoginName)) {
				it.remove();
			}
		}
		mAccounts.add(0, account);
		UserInfoBean user = new UserInfoBean();
		user.setId(account.LoginName);
		user.setToken(account.token);
		Environment2.instance.session = new Session(user);
	}

	public List<Account_Schema> getAcccountList(Activity activity) {
		// Returns the live list, so callers see later updates.
		return mAccounts;
	}
}

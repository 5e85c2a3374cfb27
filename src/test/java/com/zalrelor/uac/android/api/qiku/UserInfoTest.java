/*
 * Tests QikuAccount's UserInfo against AccountServer. It reads basic and detail info for a
 * signed-in account, changes the nickname and reads it back. A bundle missing a field is refused
 * before any request.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zalrelor.uac.android.api.qiku.AccountWeb.Outcome;
import com.zalrelor.uac.android.api.support.UserInfo;
import com.zalrelor.uac.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	private static final String APP = "web-user";

	private UserInfo info() {
		return QikuAccount.get(RuntimeEnvironment.getApplication(), APP).getUserInfo();
	}

	@Test
	public void basicAndDetailInfoAndANicknameChangeReadBack() throws Exception {
		AccountServer.start();
		String uid = AccountServer.addAccount("ann", "pw-ann");
		Bundle in = AccountWeb.signIn("ann", "pw-ann", APP);
		Outcome basic = new Outcome();
		info().getBasicUserInfo(in, basic);
		// A new account's nickname is its account name.
		assertEquals("ann", basic.await().result.getString("nickname"));
		Outcome detail = new Outcome();
		info().getDetailUserInfo(in, detail);
		assertEquals(uid, detail.await().result.getString("uid"));
		assertEquals("ann", detail.result.getString("account"));

		// The change goes in a copy, so in keeps only the sign-in fields for the reads that
		// follow.
		Bundle change = new Bundle(in);
		change.putString("changetype", "nickname");
		change.putString("nickname", "Annie");
		Outcome changed = new Outcome();
		info().changeUserInfo(change, changed);
		assertEquals("Annie", changed.await().result.getString("nickname"));
		Outcome again = new Outcome();
		info().getBasicUserInfo(in, again);
		// Reading again shows that the server stored the change, not just that changeUserInfo
		// echoed it.
		assertEquals("Annie", again.await().result.getString("nickname"));
	}

	@Test
	public void anEmptyFieldIsRefusedWithItsCode() throws Exception {
		// The bundle has no accessToken.
		Bundle in = new Bundle();
		in.putString("openId", "1");
		in.putString("appId", APP);
		Outcome refused = new Outcome();
		// The refusal is returned at once and also passed to the listener.
		assertEquals(4017, info().getDetailUserInfo(in, refused));
		assertEquals(4017, refused.await().error);
	}
}

/*
 * Tests QikuAccount.authenticate against AccountServer, which is started before each test. Each
 * test signs a fresh account in with AccountWeb, then authenticates the resulting bundle by access
 * token, by ticket or by password. The password case uses a ticket cached in the local provider.
 * The helper returns the Outcome's error code, 0 meaning accepted; all tests share one appId.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zalrelor.uac.android.api.provider.LocalSqlite3Provider;
import com.zalrelor.uac.android.api.qiku.AccountWeb.Outcome;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.ws.WsApi;
import com.zalrelor.uac.server.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateTest {
	private static final String APP = "web-auth";

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
	}

	/**
	 * Blocks until the listener answers, so each call finishes before the next one is made.
	 */
	private int authenticate(Bundle in) throws Exception {
		Outcome outcome = new Outcome();
		QikuAccount.get(RuntimeEnvironment.getApplication(), APP).authenticate(RuntimeEnvironment.getApplication(), in, null, outcome);
		return outcome.await().error;
	}

	@Test
	public void anAccessTokenIsAcceptedOnlyAsTheServerGaveIt() throws Exception {
		AccountServer.addAccount("tom", "pw-tom");
		Bundle in = AccountWeb.signIn("tom", "pw-tom", APP);
		in.putString("authenticateType", "accessToken");
		assertEquals(0, authenticate(in));
		in.putString("accessToken", "forged");
		// Changing only the token turns the same bundle from accepted into 2013.
		assertEquals(2013, authenticate(in));
	}

	@Test
	public void aTicketIsAcceptedUntilTheAppLogsOut() throws Exception {
		AccountServer.addAccount("tim", "pw-tim");
		Bundle in = AccountWeb.signIn("tim", "pw-tim", APP);
		// No authenticateType is set here, and the ticket is what gets checked: after logout4app
		// the same bundle fails.
		assertEquals(0, authenticate(in));
		Outcome logout = new Outcome();
		WsApi.get(RuntimeEnvironment.getApplication(), null, null).logout4app(in.getString("uid"), in.getString("tkt"), APP, logout);
		assertEquals(0, logout.await().error);
		// After the app logs out, the ticket gives 1016.
		assertEquals(1016, authenticate(in));
	}

	@Test
	public void aQikuPasswordIsCheckedForTheCachedTicketsAccount() throws Exception {
		AccountServer.addAccount("pam", "pw-pam");
		Bundle in = AccountWeb.signIn("pam", "pw-pam", APP);
		// The pwd bundle carries no uid or ticket, so the account to check comes from this cached
		// entry for APP.
		LocalSqlite3Provider.get(RuntimeEnvironment.getApplication()).putTKT(APP,
				new TKTEntity(in.getString("uid"), in.getString("tkt"), "pam", "qiku", "pam", "", ""));
		Bundle pwd = new Bundle();
		pwd.putString("authenticateType", "pwd");
		pwd.putString("password", "pw-pam");
		assertEquals(0, authenticate(pwd));
		pwd.putString("password", "wrong");
		// A wrong password gives 1013, the code ErrInfo shows as "Wrong password".
		assertEquals(1013, authenticate(pwd));
	}
}

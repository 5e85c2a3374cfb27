/*
 * Test helper shared by the qiku tests. Outcome implements every listener the SDK calls back with:
 * it records the code and any values, then releases a one-shot latch that await blocks on. signIn
 * chains login, login4app and getTokenImplicit on WsApi, feeding each step's values into the next.
 * It gathers the results into the bundle that authenticate, score and user info calls read.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.support.ScoreInfo;
import com.zalrelor.uac.android.api.support.UserInfo;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: signs a stand-in account in as the login screen does, and waits for the SDK's
 * listeners.
 */
public class AccountWeb {

	/** One answer of a listener: the error code, the result bundle or the values handed over. */
	public static class Outcome implements OnResultListener, UserInfo.OnUserInfoListener,
			ScoreInfo.OnTotalScoreListener, ScoreInfo.OnDetailScoreInfoListener, ScoreInfo.OnExchangeRateListener,
			BasicWsApi.OnCommonListener, BasicWsApi.OnLoginListener, BasicWsApi.OnLogin4appListener, BasicWsApi.OnTokenListener {
		/**
		 * The count is one, so an Outcome serves exactly one answer; a later callback overwrites
		 * the fields but await no longer waits. Use a new Outcome for each call.
		 */
		private final CountDownLatch done = new CountDownLatch(1);
		public int error = 0;
		public Bundle result = null;
		public Object[] values = null;

		public Outcome await() throws InterruptedException {
			// Gives up after 20 seconds with "no answer" instead of hanging the test run.
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return this;
		}
		/**
		 * With no extra arguments, values becomes an empty array, not null.
		 */
		private void done(int error, Object... values) {
			this.error = error;
			this.values = values;
			done.countDown();
		}
		public void onResult(Bundle data) {
			result = data;
			done(0);
		}
		public void onError(ErrInfo err) {
			done(err.getError());
		}
		public void onCancel() {
			// A cancel has no code of its own, so -1 marks it.
			done(-1);
		}
		public void onResult(int n) {
			done(0, n);
		}
		public void onResult(int total, int exchangeable, int exchanged) {
			done(0, total, exchangeable, exchanged);
		}
		public void onDone(int code) {
			done(code);
		}
		public void onDone(int code, String uid, String rtkt) {
			done(code, uid, rtkt);
		}
		public void onDone(int code, String tkt) {
			done(code, tkt);
		}
		public void onDone(int code, String openid, String accessToken, String refreshToken, long expiresIn) {
			// refreshToken and expiresIn are dropped; values[0] is the openid and values[1] the
			// access token, as signIn reads them.
			done(code, openid, accessToken);
		}
	}

	/**
	 * login, login4app and the token, as the login screen and OAuth2Helper call them: uid, username,
	 * tkt, openId and accessToken.
	 */
	public static Bundle signIn(String account, String password, String appId) throws InterruptedException {
		WsApi ws = WsApi.get(RuntimeEnvironment.getApplication(), null, null);
		Outcome login = new Outcome();
		ws.login(account, password, appId, login);
		assertEquals(0, login.await().error);
		Outcome app = new Outcome();
		// The login answer is onDone(code, uid, rtkt), so values[0] is the uid and values[1] the
		// rtkt handed to login4app; login4app answers with the app ticket alone.
		ws.login4app((String) login.values[0], (String) login.values[1], appId, app);
		assertEquals(0, app.await().error);
		Outcome token = new Outcome();
		ws.getTokenImplicit((String) login.values[0], (String) app.values[0], appId, "", token);
		assertEquals(0, token.await().error);
		// These keys are the ones the authenticate, score and user info tests read back out of the
		// bundle.
		Bundle signedIn = new Bundle();
		signedIn.putString("uid", (String) login.values[0]);
		signedIn.putString("username", account);
		signedIn.putString("tkt", (String) app.values[0]);
		signedIn.putString("openId", (String) token.values[0]);
		signedIn.putString("accessToken", (String) token.values[1]);
		signedIn.putString("appId", appId);
		return signedIn;
	}
}

/*
 * Runs QikuAccount login and logout end to end on Robolectric. The SDK starts LoginActivity, and
 * OAuth2Activity when consent is needed. started builds the activity from the recorded intent,
 * type fills its form by child index and clicks, and waitFor pumps the main looper until a
 * ResultFuture is done. Each test registers its own user and appId, so server state from other
 * tests does not interfere.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.ResultFuture;
import com.zalrelor.uac.android.api.view.OAuth2Activity;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.plug.view.LoginActivity;
import com.zalrelor.uac.server.AccountServer;

import cn.quateza.view.activity.MainActivity;
import cn.quateza.view.activity.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login and logout through QikuAccount, its login and consent screens and the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Application app;
	private String user;
	private String appId;

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		app = RuntimeEnvironment.getApplication();
		// the stand-in may be shared with other test runs: names of our own
		user = "user" + System.nanoTime();
		appId = "" + System.nanoTime();
		AccountServer.addAccount(user, "secret");
	}

	@Test
	public void loginThroughTheScreenThenFromTheCachedTicket() throws Exception {
		Bundle token = loginThroughTheScreen("token");
		assertNotNull(token.getString("accessToken"));
		// A token response carries accessToken and openId but no uid.
		assertNull(token.getString("uid"));

		ResultFuture again = login("token");
		await(again);
		// The second login starts no activity: it is answered from the ticket cached by the first
		// login and gives the same openId.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(token.getString("openId"), ((Bundle) again.getResult()).getString("openId"));
	}

	@Test
	public void loginForACode() throws Exception {
		assertNotNull(loginThroughTheScreen("code").getString("code"));
	}

	@Test
	public void consentScreenApproves() throws Exception {
		// With the app registered with a true flag, the login goes on to OAuth2Activity after
		// LoginActivity.
		AccountServer.addApp(appId, "Game", true);
		ResultFuture future = login("token");
		type(started(LoginActivity.class), user, "secret");
		Activity consent = started(OAuth2Activity.class);
		ViewGroup form = form(consent);
		// The app name reaches the consent text asynchronously, so the test waits for it; child 2
		// is then clicked to approve.
		waitFor(() -> ((TextView) form.getChildAt(0)).getText().toString().contains("Game"));
		form.getChildAt(2).performClick();
		await(future);
		assertNotNull(((Bundle) future.getResult()).getString("accessToken"));
	}

	@Test
	public void wrongPasswordShowsThenBackCancels() throws Exception {
		ResultFuture future = login("token");
		Activity screen = started(LoginActivity.class);
		type(screen, user, "wrong");
		TextView message = (TextView) form(screen).getChildAt(2);
		waitFor(() -> message.getText().length() > 0);
		assertEquals(new ErrInfo(1013).getMessage(), message.getText().toString());
		// A wrong password leaves the screen open and the future pending, so the user can try
		// again.
		assertFalse(screen.isFinishing() || future.isDone());

		screen.onBackPressed();
		await(future);
		// Back on the login screen ends the future with -1.
		assertEquals(-1, future.getError().getError());
	}

	@Test
	public void mainScreenLogsInThroughTheScreenAndOut() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = main.findViewById(R.id.sample_label);
		main.findViewById(R.id.call_account).performClick();
		type(started(LoginActivity.class), user, "secret");
		// The sample app's label starts with "login: " once the login answers; 423 checks a value
		// followed it.
		waitFor(() -> label.getText().toString().startsWith("login: "));
		assertFalse(label.getText().toString().endsWith("null"));

		main.findViewById(R.id.game_account).performClick();
		waitFor(() -> label.getText().toString().equals("logout: ok"));
		// the ticket is gone: the next login asks again
		main.findViewById(R.id.call_account).performClick();
		// The logout removed the cached ticket, so the login screen opens again; backing out of it
		// shows "login canceled".
		started(LoginActivity.class).onBackPressed();
		waitFor(() -> label.getText().toString().equals("login canceled"));
	}

	@Test
	public void logoutWithTheDialog() throws Exception {
		AccountServer.addApp(appId, "Game", false);
		loginThroughTheScreen("token");
		Bundle in = new Bundle();
		in.putString("logoutType", "dialog");
		ResultFuture out = QikuAccount.get(app, appId).logout(app, in, null, null);
		// The dialog is posted asynchronously, so the test polls for it before clicking.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(out);
		// The negative button ends the logout with code 0 and no result.
		assertEquals(0, out.getError().getError());
		assertNull(out.getResult());
	}

	@Test
	public void theLogoutDialogOfAnAppTheServerDoesNotKnowFails() throws Exception {
		loginThroughTheScreen("token");
		Bundle in = new Bundle();
		in.putString("logoutType", "dialog");
		ResultFuture out = QikuAccount.get(app, appId).logout(app, in, null, null);
		await(out);
		// With no addApp for this appId, the dialog logout fails with APPID_ABSENT and shows
		// nothing.
		assertEquals(Rcode.APPID_ABSENT, out.getError().getError());
	}

	private ResultFuture login(String responseType) {
		Bundle in = new Bundle();
		in.putString("responseType", responseType);
		return QikuAccount.get(app, appId).login(app, in, null, null);
	}

	private Bundle loginThroughTheScreen(String responseType) throws Exception {
		ResultFuture future = login(responseType);
		type(started(LoginActivity.class), user, "secret");
		await(future);
		// getError is set on success too, with code 0.
		assertEquals(0, future.getError().getError());
		return (Bundle) future.getResult();
	}

	private static ViewGroup form(Activity screen) {
		// The form is the first child of the content view.
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	// the login screen: account, password, message, login button
	private static void type(Activity screen, String user, String pwd) {
		ViewGroup form = form(screen);
		((TextView) form.getChildAt(0)).setText(user);
		((TextView) form.getChildAt(1)).setText(pwd);
		// Child 3 is the login button, per the layout order above.
		form.getChildAt(3).performClick();
	}

	private <T extends Activity> T started(Class<T> type) throws Exception {
		// A one-element array lets the lambda keep the intent. getNextStartedActivity consumes
		// each intent, so successive calls see successive starts.
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		// Robolectric only records the start, so the activity is built here from that intent.
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	private static void await(ResultFuture future) throws Exception {
		waitFor(future::isDone);
	}

	/**
	 * Up to 2000 tries of 10 ms, about 20 seconds. Idling the main looper first runs the callbacks
	 * the SDK posted there, so the check sees their effects.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}

/*
 * Covers QikuAccount paths that do not go through AccountServer alone. The first is a password
 * check for a loginsource of "360", answered through QucRpc. The second is the account app reached
 * by SSO: either bound to AccountAppService or declared unbindable. Clearing SSOConnMgr's static
 * connMgr around every test keeps a binding from one test from being reused by the next. await
 * pumps the main looper, where the bind and check answers arrive.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.zalrelor.uac.android.api.ResultFuture;
import com.zalrelor.uac.android.api.invoker.SSOClient;
import com.zalrelor.uac.android.api.invoker.SSOConnMgr;
import com.zalrelor.uac.android.api.qiku.AccountWeb.Outcome;
import com.zalrelor.uac.android.common.Config;
import com.zalrelor.uac.server.AccountServer;
import com.zalrelor.uac.sso.AccountAppService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** authenticate "pwd" for a 360 account, and the system account app through SSO, present and absent. */
@RunWith(RobolectricTestRunner.class)
public class SSOAnd360Test {
	private static final String ACTION = "com.zalrelor.uac.ACCESS_SSO";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each test starts with no SSO connection, as a new process does, and leaves none behind. */
	@Before
	@After
	public void dropConnection() throws Exception {
		// Depends on the private static field being named connMgr; a rename makes this throw
		// NoSuchFieldException.
		Field connMgr = SSOConnMgr.class.getDeclaredField("connMgr");
		connMgr.setAccessible(true);
		// The receiver is null because the field is static.
		connMgr.set(null, null);
	}

	/** Runs the main looper, where the bind and the 360 check answer, until the job is done. */
	private static ResultFuture await(ResultFuture future) throws InterruptedException {
		// At most 2000 rounds of 10 ms, stopping as soon as the future is done.
		for (int i = 0; i < 2000 && !future.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", future.isDone());
		return future;
	}

	@Test
	public void pwdOfA360AccountIsCheckedByTheQihooRpc() throws Exception {
		// Registers the Q and T values with the password that QucRpc accepts; the bundle below
		// carries the same Q and T.
		QucRpc.addAccount("q-cookie", "t-cookie", "secret");
		Bundle in = new Bundle();
		for (String[] kv : new String[][] { { "authenticateType", "pwd" }, { "uid", "3601" }, { "username", "u360" },
				{ "tkt", "tkt360" }, { "loginsource", "360" }, { "Q", "q-cookie" }, { "T", "t-cookie" }, { "password", "secret" } }) {
			in.putString(kv[0], kv[1]);
		}
		// Each test uses its own appId.
		QikuAccount account = QikuAccount.get(app, "2000000361");
		assertEquals(0, await(account.authenticate(app, in, null, null)).getError().getError());
		in.putString("password", "wrong");
		// A wrong password gives 10003, and any loginsource other than "360" gives 4017.
		assertEquals(10003, await(account.authenticate(app, in, null, null)).getError().getError());
		in.putString("loginsource", "other");
		assertEquals(4017, await(account.authenticate(app, in, null, null)).getError().getError());
	}

	@Test
	public void withTheAccountAppLoginAndUserCentreGoThroughIt() throws Exception {
		String user = "sso" + System.nanoTime(); // the server stand-in may be shared with other runs
		AccountServer.start();
		AccountServer.addAccount(user, "pw");
		// The account is signed into the service, so the SSO login below returns it without any
		// login screen.
		AccountAppService.signIn(user, "pw");
		PackageInfo installed = new PackageInfo();
		installed.packageName = Config.PKGNAME;
		// Installing a package under Config.PKGNAME makes the account app count as present.
		shadowOf(app.getPackageManager()).installPackage(installed);
		Intent intent = new Intent(ACTION).setPackage(Config.PKGNAME);
		IBinder binder = Robolectric.buildService(AccountAppService.class, intent).create().get().onBind(intent);
		// Robolectric starts no services, so it is told to hand this binder to any bindService for
		// the intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(Config.PKGNAME, AccountAppService.class.getName()), binder);

		QikuAccount account = QikuAccount.get(app, "2000000362");
		Bundle in = new Bundle();
		in.putString("responseType", "token");
		ResultFuture login = await(account.login(app, in, null, null));
		assertEquals(0, login.getError().getError());
		assertNotNull(((Bundle) login.getResult()).getString("accessToken"));
		assertTrue(account.isSSOEnabled(null));
		Bundle shown = (Bundle) await(account.showUserInfo(app, null, null, null)).getResult();
		assertEquals(user, shown.getString("username"));
	}

	@Test
	public void withoutTheAccountAppUserCentreIs4011AndSSOIsOff() throws Exception {
		shadowOf(app).declareActionUnbindable(ACTION);
		QikuAccount account = QikuAccount.get(app, "2000000363");
		// With the action unbindable, the user centre fails with 4011 and SSO reports off. A
		// direct SSOClient invoke answers 4014 instead.
		assertEquals(4011, await(account.showUserInfo(app, null, null, null)).getError().getError());
		assertFalse(account.isSSOEnabled(null));
		Outcome invoked = new Outcome();
		new SSOClient(app).invoke("showUserInfo", null, invoked);
		assertEquals(4014, invoked.await().error);
	}
}

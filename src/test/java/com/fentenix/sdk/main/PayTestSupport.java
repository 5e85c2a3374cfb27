/*
 * Shared fixture for the pay tests. Each test gets a fresh PayServer, with the SDK's server
 * property pointing at it and the SDK's static payment state cleared. The static helpers walk a
 * payment as a user would: open the cashier, pick WeChat, read the order id from the URL the pay
 * page opens, and return paid or unpaid. Most helpers wait through await, which drives the main
 * looper while background work finishes.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.fentenix.interfaces.activity.PayHubTransActivity;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;
import com.fentenix.server.PayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The pay server stand-in, WeChat on the device and the steps through WeChat, for the pay tests. */
public abstract class PayTestSupport {
	public static final String ORDER = "{\"waresname\":\"gem\",\"price\":600}";
	public static PayServer server;

	public static class Result implements IPayResultCallback {
		/**
		 * Integer, not int, so null means the SDK has not reported yet.
		 */
		public Integer code;
		public String transData, sign;

		@Override
		public void onPayResult(int retCode, String transData, String sign) {
			this.code = retCode;
			this.transData = transData;
			this.sign = sign;
		}
	}

	/** Starts the pay server stand-in and points the SDK at it; no payment is running. */
	@Before
	public void startServer() throws Exception {
		server = PayServer.start(0);
		System.setProperty(HttpReqTask.SERVER_PROPERTY, server.url());
		// Clearing mPayResultCallback and calling finishFullPyaHub reset the static SDK state an
		// earlier test may have left.
		SDKMain.mPayResultCallback = null;
		SDKMain.finishFullPyaHub();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void installWeixin() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
	}

	/** Runs the main looper (and its clock) until probe gives a value. */
	public static <T> T await(Callable<T> probe) throws Exception {
		// Runs up to 1000 rounds, each advancing the simulated clock 1 s and sleeping 10 ms of
		// real time, so delayed posts and background threads both progress; after about 10 s of
		// sleeping it gives up.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the cashier that caller starts after the session. */
	public static PayHubTransActivity openCashier(final Activity caller) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started activity is opened
		// only once.
		Intent cashier = await(() -> shadowOf(caller).getNextStartedActivity());
		return Robolectric.buildActivity(PayHubTransActivity.class, cashier).setup().get();
	}

	/** The first view of activity that shows text. */
	public static View shown(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// With no match, views.get(0) throws IndexOutOfBoundsException, so shown doubles as an
		// assertion.
		return views.get(0);
	}

	/** Waits for the pay page that caller starts, and for the page to open WeChat with the order's URL. */
	public static WeixinWapPayActivity openWeixin(final Activity caller) throws Exception {
		Intent page = await(() -> shadowOf(caller).getNextStartedActivity());
		final WeixinWapPayActivity wx = Robolectric.buildActivity(WeixinWapPayActivity.class, page).setup().get();
		// peek leaves the WeChat intent queued, so orderId and backFromWeixin can still read it.
		await(() -> shadowOf(wx).peekNextStartedActivity());
		return wx;
	}

	/** Pays through the cashier's WeChat choice, comes back unpaid and waits for the SDK to end that attempt. */
	public static void unpaidAttempt(PayHubTransActivity cashier) throws Exception {
		shown(cashier, "微信支付").performClick();
		backFromWeixin(openWeixin(cashier), false);
		await(() -> SDKMain.mPayResultCallback == null ? true : null);
	}

	public static String orderId(WeixinWapPayActivity wx) {
		Intent weixin = shadowOf(wx).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weixin.getAction());
		return weixin.getData().getQueryParameter("orderid");
	}

	/** WeChat returns to the pay page; when paid, the test first marks the order paid at the server. */
	public static void backFromWeixin(WeixinWapPayActivity wx, boolean paid) throws Exception {
		if (paid) {
			// Marking the order paid first means the SDK's next query for it finds it paid.
			server.markPaid(orderId(wx));
		}
		// getNextStartedActivity takes the WeChat intent off the queue, so orderId must be read
		// before this call.
		shadowOf(wx).receiveResult(shadowOf(wx).getNextStartedActivity(), Activity.RESULT_OK, null);
	}
}

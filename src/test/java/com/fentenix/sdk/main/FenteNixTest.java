/*
 * Exercises FenteNix.startPay against the PayServer from PayTestSupport: direct WeChat payments,
 * the cashier flow, the checks that refuse a payment, and cancellation. Each test builds a plain
 * Activity, initialises the SDK through activity(), and reads the outcome from a Result. Private
 * static fields of FenteNix are reached by reflection to break or inspect its state.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fentenix.interfaces.activity.PayHubTransActivity;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.pay.channel.weixinpay.WeixinPayHandler;
import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FenteNixTest extends PayTestSupport {

	private static Activity activity() {
		// Every call re-runs init, which also makes appId valid again after a step blanked it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FenteNix.init(activity, FenteNix.PORTRAIT, "1001");
		return activity;
	}

	private static Result pay(Activity activity, String order, int method) {
		Result result = new Result();
		FenteNix.startPay(activity, order, result, method);
		return result;
	}

	private static void assertResult(int code, String sign, Result result) {
		// result.code is unboxed, so asserting on a payment that has not reported yet throws
		// NullPointerException rather than an assertion error.
		assertEquals(code, (int) result.code);
		assertEquals(sign, result.sign);
	}

	private static Field field(String name) throws Exception {
		// set and get on the returned field take null as the target, because these fields are
		// static.
		Field field = FenteNix.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void unpaidOrderIsReportedAsPayingAfterTheQueries() throws Exception {
		Activity activity = activity();
		installWeixin();
		final Result result = pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY);
		backFromWeixin(openWeixin(activity), false);
		// await keeps running the looper until the SDK's order queries end and a code arrives.
		await(() -> result.code);
		assertEquals(FenteNix.PAY_ING, (int) result.code);
	}

	@Test
	public void aChannelFailureIsReportedAfterTheOrderQuery() throws Exception {
		Activity activity = activity();
		installWeixin();
		final Result result = pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY);
		// A failure reported through the channel callback still ends in PAY_ING once the order
		// query has run.
		WeixinPayHandler.mCallback.onPayFail(orderId(openWeixin(activity)), -2, "");
		await(() -> result.code);
		assertEquals(FenteNix.PAY_ING, (int) result.code);
	}

	@Test
	public void theQueryDialogReplacesTheChannelsLoadingDialog() throws Exception {
		Activity activity = activity();
		installWeixin();
		FenteNix.startPay(activity, ORDER, new Result());
		PayHubTransActivity cashier = openCashier(activity);
		shown(cashier, "微信支付").performClick();
		WeixinWapPayActivity wx = openWeixin(cashier);
		WeixinPayHandler.mCallback.onPaying(orderId(wx));
		// mPayResultCallback returning to null marks the attempt as ended; only then are the
		// dialogs checked.
		await(() -> SDKMain.mPayResultCallback == null ? true : null);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void checksStopThePayment() throws Exception {
		Activity activity = activity();
		// Blanking appId makes the first check fail before the order or the method is examined.
		field("appId").set(null, "");
		assertResult(FenteNix.PAY_ERROR, "appid is null", pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY));
		activity = activity();
		assertResult(FenteNix.PAY_ERROR, "startPay paramUrl 参数不能为空", pay(activity, "", FenteNix.PAY_METHOD_WECHATPAY));
		assertResult(FenteNix.PAY_ERROR, "无对应的支付方式", pay(activity, ORDER, 999));
		// WeChat is not registered yet, so the WeChat method is refused here.
		assertResult(FenteNix.PAY_ERROR, "请先安装微信", pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY));
		// after these early returns a plain startPay is back in cashier mode
		assertEquals(-110, field("payMethod").get(null));

		installWeixin();
		// SMS passes the synchronous checks and is refused asynchronously, hence the await before
		// asserting.
		final Result sms = pay(activity, ORDER, FenteNix.PAY_METHOD_SMSPAY);
		await(() -> sms.code);
		assertResult(FenteNix.PAY_ERROR, "无对应的支付方式", sms);

		Result first = pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY);
		// A second call made while the first is running is refused at once; the first payment goes
		// on, opens WeChat and still has no code.
		assertResult(FenteNix.PAY_ERROR, "请勿重复提交", pay(activity, ORDER, FenteNix.PAY_METHOD_WECHATPAY));
		openWeixin(activity);
		assertNull(first.code);
	}

	@Test
	public void chargeReachesTheServerAsCharge() throws Exception {
		Activity activity = activity();
		installWeixin();
		FenteNix.startPay(activity, ORDER, new Result());
		PayHubTransActivity cashier = openCashier(activity);
		SDKMain sdk = SDKMain.getInstance();
		sdk.startCharge(sdk.buildChargeInfo((Paytype_Schema) sdk.getmPayType().get(0), 5), cashier);
		assertTrue(server.order(orderId(openWeixin(cashier))).getBoolean("Charge"));
	}

	@Test
	public void leavingTheCashierAfterAnUnpaidAttemptCancelsAndFreesTheNextPayment() throws Exception {
		Activity activity = activity();
		installWeixin();
		Result result = new Result();
		FenteNix.startPay(activity, ORDER, result);
		PayHubTransActivity cashier = openCashier(activity);
		unpaidAttempt(cashier);
		assertNull(result.code);
		// Going back from the cashier after an unpaid attempt finishes it and reports PAY_CANCEL
		// to the waiting callback.
		cashier.onBackPressed();
		assertTrue(cashier.isFinishing());
		assertResult(FenteNix.PAY_CANCEL, "用户取消", result);
		Result next = new Result();
		// This payment reaches the cashier without a code, so the cancellation released the
		// running-payment guard seen in checksStopThePayment.
		FenteNix.startPay(activity, ORDER, next);
		openCashier(activity);
		assertNull(next.code);
	}
}

/*
 * Drives MainActivity's two pay buttons end to end against the PayServer that PayTestSupport
 * starts: pay_single goes straight to the WeChat pay page, while pay opens the cashier first. Both
 * tests fill orderInfo with ORDER and have the server mark the order paid. They then wait for
 * sample_label to report code 0 with that order's id.
 */
package cn.quateza.view.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fentenix.interfaces.activity.PayHubTransActivity;
import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;
import com.fentenix.sdk.main.PayTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPayTest extends PayTestSupport {

	@Test
	public void paySingleTakesTheOrderToWeixinAndShowsThePaidOutcome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// WeChat must be registered before the click, or the SDK refuses with its not-installed
		// error, as FenteNixTest shows.
		installWeixin();
		((TextView) activity.findViewById(R.id.orderInfo)).setText(ORDER);
		activity.findViewById(R.id.pay_single).performClick();
		WeixinWapPayActivity wx = openWeixin(activity);
		String orderId = orderId(wx);
		backFromWeixin(wx, true);
		final TextView label = activity.findViewById(R.id.sample_label);
		String shown = await(() -> label.getText().length() > 0 ? label.getText().toString() : null);
		assertTrue(shown, shown.startsWith("pay result: 0 {") && shown.contains(orderId));
	}

	@Test
	public void payShowsTheCashierWhereAChoiceAfterAnUnpaidAttemptPaysAndCloses() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		installWeixin();
		((TextView) activity.findViewById(R.id.orderInfo)).setText(ORDER);
		activity.findViewById(R.id.pay).performClick();
		PayHubTransActivity cashier = openCashier(activity);
		shown(cashier, "示例收银台");
		shown(cashier, "gem");
		// ORDER's price of 600 shows as 6.0, so the amount is in hundredths.
		shown(cashier, "6.0 元");
		// An unpaid attempt comes first to prove that the cashier stays open and its WeChat choice
		// works a second time.
		unpaidAttempt(cashier);
		shown(cashier, "微信支付").performClick();
		WeixinWapPayActivity wx = openWeixin(cashier);
		String orderId = orderId(wx);
		backFromWeixin(wx, true);
		final TextView label = activity.findViewById(R.id.sample_label);
		String shown = await(() -> label.getText().length() > 0 ? label.getText().toString() : null);
		assertTrue(shown, shown.startsWith("pay result: 0 {") && shown.contains(orderId));
		assertTrue(cashier.isFinishing());
	}
}

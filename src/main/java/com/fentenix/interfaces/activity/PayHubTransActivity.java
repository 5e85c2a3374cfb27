/*
 * Builds the cashier UI in code from SDKMain state and registers itself with ActivityManager. Each
 * button installs report as SDKMain.mPayResultCallback before starting its pay type, so the
 * caller's own callback is reached only through report. report also closes the hub. mReported is
 * the one flag that the buttons, report and the back key all share.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.callback.CallbackUtil;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.utils.ArithUtil;

/**
 * 收银台: 标题, 商品名, 价格 (元) 与本单可用的支付方式. 选中一种即按该方式下单支付, 支付期间收银台留在下面;
 * 一次尝试未支付而未回调时, 可再选一种重新支付. 返回键取消本次支付并关闭收银台.
 * 本次支付回调调用方后收银台关闭; 之后选择或返回都只关闭收银台.
 */
public class PayHubTransActivity extends Activity {

	/** 本次支付是否已回调调用方 */
	private boolean mReported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		final SDKMain sdk = SDKMain.getInstance();
		// Captured before any tap replaces SDKMain.mPayResultCallback with report. When it is
		// null, mReported starts true and every button only closes the hub.
		final IPayResultCallback caller = SDKMain.mPayResultCallback;
		mReported = caller == null;
		// 回调调用方并关闭收银台; 每次尝试前交给 SDKMain
		final IPayResultCallback report = new IPayResultCallback() {
			@Override
			public void onPayResult(int retCode, String transData, String sign) {
				mReported = true;
				caller.onPayResult(retCode, transData, sign);
				SDKMain.finishFullPyaHub();
			}
		};
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addText(layout, PayConfigHelper.getInstance().getPayHub_title());
		addText(layout, sdk.getWaresName());
		// Divides by 100 to show yuan, e.g. 1999 becomes 19.99 元.
		addText(layout, ArithUtil.divide(sdk.getFinalPay(), 100) + " 元");
		for (Object type : sdk.getmFilterPayType()) {
			// The list yields Object, so every entry is cast; each one must be a Paytype_Schema.
			final Paytype_Schema schema = (Paytype_Schema) type;
			Button button = new Button(this);
			button.setText(schema.PayTypeDesc);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mReported) {
						SDKMain.finishFullPyaHub();
					} else {
						SDKMain.mPayResultCallback = report;
						sdk.startPay(sdk.bulidPayInfo(schema), PayHubTransActivity.this);
					}
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		layout.addView(view);
	}

	@Override
	public void onBackPressed() {
		if (!mReported) {
			mReported = true;
			// The cancel result goes to the callback stored in CallbackUtil, not to the captured
			// caller or through report; the hub is closed on the next line.
			CallbackUtil.getCallback().onPayResult(FenteNix.PAY_CANCEL, "", "用户取消");
		}
		SDKMain.finishFullPyaHub();
	}
}

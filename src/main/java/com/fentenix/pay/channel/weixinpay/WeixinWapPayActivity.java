/*
 * Activity that places the order and then waits for the external payment page to return. onCreate
 * applies the orientation saved by FenteNix.init and sends the order request. WeixinOrderCallback
 * handles the reply, fills orderId and payInfo, and may clear callbackEnabled before
 * onActivityResult runs.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.utils.Logger;

public class WeixinWapPayActivity extends Activity {
	static final String TAG = WeixinWapPayActivity.class.getSimpleName();
	static final int REQUEST_CODE = 987123;
	PayInfoBean payInfo;
	OrderBean orderBean;
	/**
	 * Stays empty until the server reply supplies an id, so early failures are reported with an
	 * empty order id.
	 */
	String orderId = "";
	
	boolean callbackEnabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to run before any content is attached to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
		SharedPreferences preferences = getSharedPreferences(
				"fentenix_config",
				Activity.MODE_PRIVATE);
		int orientationMark = preferences.getInt("mark_landscape", FenteNix.PORTRAIT);
		if (orientationMark == FenteNix.LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		}else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		}
		
        orderBean = (OrderBean) getIntent().getSerializableExtra(WeixinPayHandler.TAG);
        new OnOrder().onOrder(this, orderBean, new WeixinOrderCallback(this));
	}
	
	public void finishActivity() {
		WeixinPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
    	finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("code :" + requestCode);
		WeixinPayHandler.mCallback.OnorderSuccess();
		// OnorderSuccess above runs for every result; success is reported only for the payment
		// request code while callbackEnabled is still true.
		if (requestCode == REQUEST_CODE&&callbackEnabled) {
			WeixinPayHandler.mCallback.onPaySuccess(orderId);
			this.finish();
		}
	}

}

/*
 * Handles the confirm button of the dialog shown when the payment URL cannot be opened: it
 * dismisses the dialog, reports a payment failure for the current order and closes the pay
 * activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;

import com.fentenix.interfaces.bean.MessageConstants;

final class PayFailDialogListener implements DialogInterface.OnClickListener {
	final WeixinOrderCallback orderCallback;
	PayFailDialogListener(WeixinOrderCallback orderCallback){
		this.orderCallback =orderCallback;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		// Recharge orders and ordinary payments are reported with different failure messages.
		if (orderCallback.activity.orderBean.isCharge()) {
			WeixinPayHandler.mCallback.onPayFail(orderCallback.activity.orderId, MessageConstants.MSG_WEIXIN_START_FAILED_RECHARGE, "");
		}else {
			WeixinPayHandler.mCallback.onPayFail(orderCallback.activity.orderId, MessageConstants.MSG_WEIXIN_START_FAILED_PAY, "");
		}
		orderCallback.activity.finish();
	}
}

package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;

final class PayFailDialogListener implements DialogInterface.OnClickListener {
	final WeixinOrderCallback orderCallback;
	PayFailDialogListener(WeixinOrderCallback orderCallback){
		this.orderCallback =orderCallback;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		if (orderCallback.activity.orderBean.isCharge()) {
			WeixinPayHandler.mCallback.onPayFail(orderCallback.activity.orderId, -987124, "");
		}else {
			WeixinPayHandler.mCallback.onPayFail(orderCallback.activity.orderId, -987123, "");
		}
		orderCallback.activity.finish();
	}
}

/*
 * Handles the server's reply to the order request sent by WeixinWapPayActivity and drives the rest
 * of the flow from it. On success it reads a url from the JSON pay parameters and opens it with an
 * ACTION_VIEW intent, whose result comes back to the activity's onActivityResult. Other return
 * codes are reported through WeixinPayHandler.mCallback and end the activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

final class WeixinOrderCallback implements AbstractAsyncTask.Callback {
	final WeixinWapPayActivity activity;
	WeixinOrderCallback(WeixinWapPayActivity activity){
		this.activity =activity;
		
	}
	@Override
	public final void onCallback(Object response) {
		OrderMsgResponse orderMsgResponse = (OrderMsgResponse) response;
		Logger.info(" -------------order id : " + orderMsgResponse.OrderID);
		Logger.info("++++++++++++++code :" + orderMsgResponse.getRetCode());
		Logger.info("++++++++++++++PayParam :"+ orderMsgResponse.getPayParam());
		// The order id is replaced and forwarded only when the reply carries one; otherwise the
		// activity keeps its earlier value, which starts as the empty string.
		if (!TextUtils.isEmpty(orderMsgResponse.getOrderID())) {
			activity.orderId = orderMsgResponse.getOrderID();
			WeixinPayHandler.mCallback.updateOrderID(activity.orderId);
		}
		int stateCode = orderMsgResponse.getRetCode();
		if (stateCode == 0) {
			// 下单成功，进行支付
			String url = "";
			// Only a reply with non-empty pay parameters and child channel 103 goes on; anything
			// else is reported through finishActivity as failure code 600.
			if (!TextUtils.isEmpty(orderMsgResponse.getPayParam())&&orderMsgResponse.getPayChannel_child()==103) {
				activity.payInfo = new PayInfoBean();
				activity.payInfo.setPayParam(orderMsgResponse.getPayParam());
				activity.payInfo.setOrderID(orderMsgResponse.getOrderID());
			}else {
				activity.finishActivity();
				return;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(orderMsgResponse.getPayParam());
				// A missing or JSON-null "url" key becomes the empty string, which ends the flow
				// below the same way a parse error does.
				url = jsonObject.isNull("url") ? "" : jsonObject
						.getString("url");
				if (!TextUtils.isEmpty(url)) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						activity.startActivityForResult(i, WeixinWapPayActivity.REQUEST_CODE);
					} catch (Exception e) {
						Logger.debug("未安装微信或者版本过低" + e.toString());
						// Clearing the flag keeps onActivityResult from reporting success; the
						// dialog's button reports the failure instead.
						activity.callbackEnabled = false;
						new AlertDialog.Builder(activity)
								.setTitle("支付提示")
								.setCancelable(false)
								.setMessage("微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本")
								.setPositiveButton("确定",
										new PayFailDialogListener(this)).show();
					}
				}else {
					activity.finishActivity();
					return;
				}


			} catch (Exception e) {
				activity.finishActivity();
				return;
			}

		} else if (stateCode == 6111
				|| stateCode == 6110){
			WeixinPayHandler.mCallback.onQueryPrev(orderMsgResponse.getOrderID(), activity.orderBean.getPayChannel(), stateCode, orderMsgResponse.getErrorMsg());
			activity.finish();
		} else {
			Logger.debug("网络异常-----");
			WeixinPayHandler.mCallback.onOrderFail(activity.orderId, stateCode, orderMsgResponse.getErrorMsg(), orderMsgResponse.getPayInfo());
			activity.finish();
		}
	}

}

/*
 * Public entry point of the SDK: init saves the screen orientation and app id, and startPay checks
 * its arguments, blocks a second payment while one is pending and hands the order to SDKMain. The
 * pending state is SDKMain.mPayResultCallback, which is set before dispatch and cleared by the
 * wrapper callback once a result arrives. The optional pay method travels through the static
 * payMethod field; the four-argument startPay sets it before delegating, and it is reset to -110
 * afterwards.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.callback.CallbackUtil;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FenteNix {
	public final static int LANDSCAPE = 0;
	public final static int PORTRAIT = 1;
	public final static int PAY_SUCCESS = 0,PAY_CANCEL = 2,PAY_ERROR = 3,PAY_ING = 4;
	public final static int PAY_FAIL_DEFAULT = 999;
	
	// 支付方式
	public final static int PAY_METHOD_UPPAY = 4; // 银联
	public final static int PAY_METHOD_SMSPAY = 30; // 短信支付
	public final static int PAY_METHOD_WECHATPAY = 403; // 微信wap支付


	private static String appId = "";

	private static int payMethod = -110;
	
	/**
	 * Lists every installed package and looks for the package name "com.tencent.mm"; a null list
	 * gives false.
	 */
	private static boolean isWeixinInstalled(Context context) {

		List<PackageInfo> info = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> packages = new ArrayList<String>();
		if (info != null) {
			for (int i = 0; i < info.size(); i++) {
				String pn = info.get(i).packageName;
				packages.add(pn);
			}
		}
		return (packages.contains("com.tencent.mm"));
	}
	/**
	 * 初始化
	 * @param context
	 * @param screenType
	 * @param appId
	 */
	public static void init(Activity context,int screenType,String appId){
		try {
			SharedPreferences.Editor sp = context
					.getSharedPreferences("fentenix_config",
							Context.MODE_PRIVATE).edit();
			// The orientation is written before the arguments are checked, so it is stored even
			// when the call is then rejected; WeixinWapPayActivity treats any value other than
			// LANDSCAPE as portrait.
			sp.putInt("mark_landscape", screenType); // 保存在本地的配置
			sp.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("screenType saved to sharedPrefences failed");
		}
		Logger.info("开始调用应用init接口!!");
		// Only values above 1 are rejected here. On rejection appId keeps its previous value,
		// which is empty on a first call, so startPay then fails with "appid is null".
		if(TextUtils.isEmpty(appId) || screenType > 1){
			Toast.makeText(context, "please sure appId is not empty or param screenType is 0 or 1", Toast.LENGTH_LONG).show();
			return;
		}
		FenteNix.appId = appId;
		DeviceInfo.getInstance().setContext(context.getApplicationContext());
		DeviceInfo.getInstance().version = FenteNix.appId;
	}
	/**
	 * 开始调起插件
	 * @param context
	 * @param paramUrl CP服务器 下单获得的交易唯一标识ID
	 * @param mPayResultCallback 支付结果回调
	 */
	public static void startPay(final Activity context,String paramUrl, final IPayResultCallback mPayResultCallback) {
		if(mPayResultCallback == null){
			Toast.makeText(context, "startPay -- IPayResultCallback is null ", Toast.LENGTH_SHORT).show();
			Logger.debug("startPay 回调地址不能为空");
			return;
		}
		
		if (context == null) {
			// a Toast needs a non-null context, so only log here
			Logger.debug("startPay -- activity is null");
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			Logger.debug("appid is null ");
			mPayResultCallback.onPayResult(PAY_ERROR, "", "appid is null");
			return;
		}
		if (TextUtils.isEmpty(paramUrl)) {
			mPayResultCallback.onPayResult(PAY_ERROR, "", "startPay paramUrl 参数不能为空");
			Logger.debug("startPay paramUrl 参数不能为空");
			return;
		}
		Logger.debug("CpOrder :" + paramUrl);
		// 防止重复提交
		if (SDKMain.mPayResultCallback != null) {
			mPayResultCallback.onPayResult(PAY_ERROR, "", "请勿重复提交");
			return;
		}
		if(!isWeixinInstalled(context)){
			mPayResultCallback.onPayResult(PAY_ERROR, "", "请先安装微信");
			SDKMain.mPayResultCallback = null;
			return;
		}
		try {
			Logger.info("开始提交");
			SDKMain.getInstance().init(context, appId,paramUrl);
			SDKMain.mPayResultCallback = mPayResultCallback;
			// The wrapper forwards the result and then clears the pending marker, which lets the
			// next startPay through.
			CallbackUtil.setCallback(new IPayResultCallback() {

				@Override
				public void onPayResult(int retCode, String transData, String sign) {
					mPayResultCallback.onPayResult(retCode, transData, sign);
					SDKMain.mPayResultCallback = null;
					Logger.info("支付完成 RetCode" +retCode + "ResultInfo" + sign);
				}
			});
			// payMethod is read here and reset right after, so a later call without a method uses
			// -110 again.
			SDKMain.getInstance().onPreCallPayHub(payMethod);
			payMethod = -110;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.info("开始支付异常：参数异常");
			mPayResultCallback.onPayResult(PAY_FAIL_DEFAULT, "", "系统异常");
			SDKMain.mPayResultCallback = null;
		}
	}
	/**
	 * 开始调起插件
	 * @param context
	 * @param paramUrl CP服务器 下单获得的交易唯一标识ID
	 * @param mPayResultCallback 支付结果回调
	 * @param payMethod 指定支付方式
	 */
	public static void startPay(final Activity context,String paramUrl, final IPayResultCallback mPayResultCallback,int payMethod) {
		Logger.info("cp选择的支付方式payMethods ："+payMethod);
		if(mPayResultCallback == null){
			Toast.makeText(context, "startPay -- IPayResultCallback is null ", Toast.LENGTH_SHORT).show();
			Logger.debug("startPay 回调地址不能为空");
			return;
		}
		
		// Negative values and any value other than the three PAY_METHOD constants are rejected
		// with PAY_ERROR before any other check.
		if(payMethod < 0 ){
			
			mPayResultCallback.onPayResult(PAY_ERROR, "", "无对应的支付方式");
			return;
		}else if(payMethod == PAY_METHOD_UPPAY 
				|| payMethod == PAY_METHOD_SMSPAY
				|| payMethod == PAY_METHOD_WECHATPAY
				){

		}else {
			FenteNix.payMethod = -101;
			mPayResultCallback.onPayResult(PAY_ERROR, "", "无对应的支付方式");
			return;
		}
		// Example: 403 is stored here, used by the delegated call and reset to -110 when it
		// returns.
		FenteNix.payMethod = payMethod;
		startPay(context, paramUrl, mPayResultCallback);
		FenteNix.payMethod = -110;
	}
}

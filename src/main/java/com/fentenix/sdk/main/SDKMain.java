/*
 * Runs an in-app payment flow from one process-wide instance. init stores the activity, the two
 * strings and the shared Cashier. onPreCallPayHub records the chosen pay method and sends a
 * session request, and the request's listener loads server config, fee, pay-type and account data
 * into the Cashier before opening the pay hub. The build methods turn the Cashier's current
 * selection into an OrderBean, and startPay or startCharge hands that order to a channel made by
 * HubFactory. OrderPayCallback and OrderQuery handle the outcomes: they close the progress dialog,
 * adjust mIgnoreLast and post codes to a static Handler, which reports to the static
 * IPayResultCallback and then clears it. A negative mPayMethods means no method was fixed, and
 * several branches then show a dialog or toast instead of reporting a result.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.http.HttpCallback;
import com.fentenix.DeviceInfo;
import com.fentenix.resource.strings.StringResolver;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.PayHubTransActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.BegSessionCardPayReq;
import com.fentenix.interfaces.network.protocol.response.BegSessionCardPayRsp;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMain implements PayChannelInterface {


    /**
     * User-type value compared with getUserStatus in showErrorDialog; on a match, confirming that
     * dialog tears down the whole pay hub before the dialog closes.
     */
    public static final String STATE_T = "T";
    public static final String STATE_Q = "Q";
    public static final String STATE_R = "R";

    /**
     * Static receiver of the final result, shared across the process; every handler branch below
     * sets it to null after handling its message, and the session listener clears it after
     * reporting a failure.
     */
    public static IPayResultCallback mPayResultCallback;
    /**
     * Activity used for toasts, dialogs, queries and the hub launch; init and each startPay
     * replace it, so UI from a late callback appears on the most recently passed activity.
     */
    static Activity sActivity;

    static final String TAG = SDKMain.class.getSimpleName();

    private PayCallback mPayCallback;
    private Cashier mCashier;
    /**
     * Order ID recorded by onQueryPrev; the continue-query button in on512Call queries this ID
     * with the PayType of mPrevPayChannel.
     */
    String mPrevOrderID;
    OrderBean mOrderBean;

    private static SDKMain sInstance;
    /**
     * Pay method set by onPreCallPayHub, 0 until then; negative means the cashier lists the
     * methods, while zero or above means only the pay type whose PayType equals it is started, and
     * begSession treats 0 as a fixed method.
     */
    private int mPayMethods;
    private HubFactory mHubFactory;
    private String mCurOrderID = "";
    private String mAppId = "";
    private String mInitSign = "";

    private PayChannelInterface mPayChannel;
    /**
     * Written by startPay when mPayMethods is zero or below, and by reStartPay with its isToYue
     * argument.
     */
    private boolean mRestartPending = true;
    /**
     * True in the startCharge overloads and false in the startPay(order, act, ignoreLast)
     * overload; it is passed to every query and decides in many failure paths whether mIgnoreLast
     * changes.
     */
    boolean mIsCharge;
    /**
     * Ignore flag stamped on the next order via setIgnoreLast; failures and cancels mostly set it
     * to ERROR_START_PAY_UI (1), while -1010 and network errors put it back to 0.
     */
    int mIgnoreLast;

    /**
     * Recharge value exactly as given to buildChargeInfo or setChargeValue, before the
     * multiplication by 100 applied to the original price.
     */
    private int mChargeValue;

    /**
     * App response sign taken from a successful query; the 10094 handler branch passes it to the
     * result callback.
     */
    private String mAppRespSign;


    private boolean mThirdLogin;

    /**
     * Pay type recorded by onQueryPrev or setPrevPayChannel; on512Call reads its PayType, so it
     * must be set before that dialog's query button is pressed.
     */
    Paytype_Schema mPrevPayChannel;


    /**
     * Private, so getInstance is the only way to create the object; it fetches the HubFactory
     * singleton and starts with an empty previous order ID.
     */
    private SDKMain() {
        mHubFactory = HubFactory.getInstance();
        mPrevOrderID = "";
    }

    /**
     * Shows a short centered toast on sActivity; a null or empty message is replaced with the
     * default network-failure text, which onPayFail relies on when it passes null.
     */
    protected static void showToast(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "网络连接失败，请检查网络";
        }
        Toast toast = Toast.makeText(sActivity, errMsg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Unlike showToast, there is no fallback: the given text is shown as is, on the given context
     * rather than sActivity.
     */
    private static void showCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 按错误码弹出提示对话框
     */
    private static void showErrorDialog(int errCode, String errMsg) {
        // Only the listed codes open a dialog; any other code returns without showing anything, so
        // callers that clear the result callback afterwards end the flow silently for those codes.
        switch (errCode) {
            case 101:
            case 123:
            case 320:
            case 321:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            case 340:
            case 341:
            case 342:
            case 343:
            case 344:
            case 6250:
            case 6251:
            case 6252:
            case 6253:
            case 6254:
            case 6255:
            case 6420:
            case 6421:
                new AlertDialog.Builder(sActivity)
                        .setTitle("提示")
                        .setMessage(errMsg)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (SDKMain.getInstance().getUserStatus().equals(STATE_T)) {
                                    // Closes the tracked activities and drops the caches before
                                    // the dialog itself is dismissed.
                                    finishFullPyaHub();
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Packs a handler result into a Message: what is the handler code, obj the text, arg1 the
     * error code and arg2 the lead flag.
     */
    private static class MessageCreater {

        /**
         * 创建handler的消息
         */
        public static Message creatMessage(int code, String msg, int errCode, int leadFlag, String reqUrl) {
            // A new Message is built on each call; the url bundle is attached only for a non-empty
            // reqUrl, so both null and an empty string leave the data unset.
            Message msgTemp = new Message();
            msgTemp.what = code;
            msgTemp.obj = msg;
            msgTemp.arg1 = errCode;
            msgTemp.arg2 = leadFlag;
            if (!TextUtils.isEmpty(reqUrl)) {
                Bundle b = new Bundle();
                b.putString("url", reqUrl);
                msgTemp.setData(b);
            }
            return msgTemp;
        }
    }

    /**
     * 支付Hub 返回码
     */
    private static final int PAYHUB_CANCEL = -987123;
    /**
     * PAYHUB_PROCESS, PAYHUB_NODO and GOTO_CONNECT are posted to sHandler by onPayFail; the
     * handler has no case for them, so they end in its default branch and report 3.
     */
    private static final int PAYHUB_PROCESS = -987124;
    private static final int PAYHUB_NODO = -987125;
    /**
     * Handler code that reports result 2 with the text for user cancel; onPayCancel and onPayFail
     * post it when a method was fixed, and OrderQuery posts it for 6904.
     */
    private static final int LOGOUT = -987120;
    private static final int GOTO_CONNECT = -987126;
    /**
     * Value 1 stored in mIgnoreLast after most failures and cancels; buildChargeInfo also posts it
     * as a handler code when the wallet is unsupported, and the handler's default branch takes it.
     */
    private static final int ERROR_START_PAY_UI = 1;

    /**
     * 正常关闭接口返回码
     */
    private static final int ACTION_NORMAL_FINISH = 10092;// 关闭支付接口的返回

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class; setHandler
     * can replace it, and every later post from the callbacks then goes to the replacement.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // arg1 and obj are filled by MessageCreater; sendEmptyMessage posts leave obj null and
            // arg1 at 0.
            int errCode = msg.arg1;
            String errMsg = (String) msg.obj;
            Logger.info("code :" + msg.what);
            // The default label sits between cases, so 10091 with errCode -1 falls through into
            // it; codes with no case, such as ACTION_NORMAL_FINISH, 10093 or 13000, also end there
            // and report 3 with the message text.
            switch (msg.what) {
                case LOGOUT:
                    mPayResultCallback.onPayResult(2, "", "用户取消");
                    mPayResultCallback = null;
                    break;
                case 10091:
                    // sendEmptyMessage(10091) gives arg1 0, so it takes this branch, and
                    // showToast(null) then shows the default network text without calling the
                    // callback.
                    if (errCode != -1) {
                        showToast(errMsg);
                        mPayResultCallback = null;
                        break;
                    }
                    // errCode 为 -1 时按默认失败处理
                default:
                    mPayResultCallback.onPayResult(3, "", errMsg);
                    mPayResultCallback = null;
                    break;
                case 10094:
                    // OrderQuery posts this with arg1 0 after storing the sign, so the callback
                    // receives code 0 and the current app response sign.
                    mPayResultCallback.onPayResult(errCode, SDKMain.getInstance().getAppRespSign(), "");
                    mPayResultCallback = null;
                    break;
                case 10095:
                    // For the listed codes, the cashier flow (negative method) calls
                    // showErrorDialog, which has its own shorter list, so 6903, 338, 339, 6410,
                    // 6411 and -1010 show nothing there; a fixed method reports 4. Codes outside
                    // the list only toast; in every case the callback is cleared.
                    if (errCode == 123
                            || errCode == 6903
                            || errCode == 6420
                            || errCode == 6421
                            || errCode == 6251
                            || errCode == 6254
                            || errCode == 6252
                            || errCode == 6255
                            || errCode == 6253
                            || errCode == 338
                            || errCode == 339
                            || errCode == 6251
                            || errCode == 6254
                            || errCode == 6252
                            || errCode == 6255
                            || errCode == 6253
                            || errCode == 6410
                            || errCode == -1010
                            || errCode == 6411) {
                        int payMethodID = SDKMain.getInstance().getPayMethods();
                        if (payMethodID < 0) {
                            showErrorDialog(errCode, errMsg);
                            mPayResultCallback = null;
                        } else {
                            mPayResultCallback.onPayResult(4, "", "");
                            mPayResultCallback = null;
                        }
                    } else {
                        showToast(errMsg);
                        mPayResultCallback = null;
                    }
                    break;
                case 10101:
                    // Posted by onOrderFail; listed codes go to showErrorDialog and others are
                    // toasted, and in both cases the callback is cleared without being called.
                    if (errCode == 123
                            || errCode == 9876
                            || errCode == 6903
                            || errCode == 6420
                            || errCode == 6421
                            || errCode == 6900
                            || errCode == 6251
                            || errCode == 6254
                            || errCode == 6252
                            || errCode == 6255
                            || errCode == 6253
                            || errCode == 338
                            || errCode == 339
                            || errCode == 6251
                            || errCode == 6254
                            || errCode == 6252
                            || errCode == 6255
                            || errCode == 6253
                            || errCode == 6410
                            || errCode == -1010
                            || errCode == 6411) {
                        showErrorDialog(errCode, errMsg);
                        mPayResultCallback = null;
                    } else {
                        showToast(errMsg);
                        mPayResultCallback = null;
                    }
                    break;
            }
        }
    };

    /**
     * Called when an error dialog is confirmed while the user type equals STATE_T; it finishes the
     * activities tracked by ActivityManager and then clears the account, view and cashier caches.
     */
    public static void finishFullPyaHub() {
        ActivityManager.getInstance().finishAllActivity();
        //销毁用户cache信息
        AccountCacheHelper.getInstance().destroy();

        //销毁支付框架中的缓存信息
        ViewInfoCache.destroy();

        //清空cashier中的信息
        Cashier.destroy();
    }

    /**
     * Only creation is synchronized; the instance's fields are read and written by the callbacks
     * without any locking.
     */
    public static synchronized SDKMain getInstance() {
        if (sInstance == null) {
            sInstance = new SDKMain();
        }
        return sInstance;
    }

    /**
     * Stores the order and activity, uses OrderPayCallback when no callback is given, and starts
     * the channel; both branches start it the same way, and only a method of zero or below also
     * sets mRestartPending.
     */
    @Override
    public void startPay(OrderBean orderBean, PayCallback payCallback, Activity activity) {
        Logger.debug("---this is start pay---");
        mOrderBean = orderBean;
        sActivity = activity;
        if (payCallback == null) {
            mPayCallback = new OrderPayCallback();
        } else {
            mPayCallback = payCallback;
        }
        if (mPayMethods > 0) {
            startChannelPay(orderBean, mPayCallback, sActivity);
        } else {
            startChannelPay(orderBean, mPayCallback, sActivity);
            mRestartPending = true;
        }

    }

    /**
     * Handles the session response. On success it loads config, fee, pay-type and account data
     * into the Cashier and opens the pay hub when the chosen method is offered; on failure it
     * reports the error code to mPayResultCallback.
     */
    class BegSessionListener implements HttpCallback {

        public void dismissPD() {
            prograssBarDismiss();
        }

        public void onPreExecute() {
        }

        @Override
        public void onError(JSONObject error) {
            prograssBarDismiss();
            String errMsg = "";
            // The defaults are -1 and empty text. RetCode is read after ErrMsg, so a missing
            // ErrMsg leaves the code at -1 even when RetCode exists, and an empty message becomes
            // the resolved network text.
            int code = -1;
            try {
                errMsg = error.getString("ErrMsg");
                code = error.getInt("RetCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final int errCode = code;
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = StringResolver.resolve(DeviceInfo.getInstance().getContext(), "网络连接失败，请检查网络！");
            }

            final String finalErrMsg = errMsg;
            Logger.debug("BegSession失败" + error.toString());
            // The dialog cannot be cancelled, so the error reaches mPayResultCallback only when
            // its button is pressed.
            new AlertDialog.Builder(sActivity)
                    .setMessage(finalErrMsg)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                            mPayResultCallback.onPayResult(errCode, "", finalErrMsg);
                            mPayResultCallback = null;
                        }
                    })
                    .show();
        }

        @Override
        public void onPostExeute(JSONObject data) {

            Logger.debug("---this is BegSession finish---");
            // In the cashier flow the dialog closes here at once; with a fixed method it stays up
            // through the channel start, because startChannelPay shows no dialog of its own in
            // that case.
            if (mPayMethods < 0) {
                prograssBarDismiss();
            }
            BegSessionCardPayRsp rsp = (BegSessionCardPayRsp) BegSessionCardPayRsp.decodeJson(BegSessionCardPayRsp.class, data);
            HashMap<String, String> urlParmeters = new HashMap<>(1);
            // A response that decodes to null, or whose RetCode is non-zero, is a failure: it
            // reports the server code and text, or -1 with the network text when nothing decoded,
            // and then toasts the same text.
            if (rsp == null || rsp.getmHeader().RetCode != 0) {
                prograssBarDismiss();
                int code = -1;
                String errMsg;
                if (rsp != null) {
                    errMsg = rsp.getmHeader().ErrMsg;
                    code = rsp.getmHeader().RetCode;
                } else {
                    errMsg = StringResolver.resolve(DeviceInfo.getInstance().getContext(), "网络连接失败，请检查网络！");
                }

                mPayResultCallback.onPayResult(code, "", errMsg);
                mPayResultCallback = null;
                showCenterToast(sActivity, errMsg);
                Logger.debug("BegSession失败" + data.toString());
            } else {
                urlParmeters.put("msg", rsp.getOrderInfo() != null ? rsp.getOrderInfo().TransID : "");
                if (rsp.ParamList != null && rsp.ParamList.length != 0) {
                    // Server parameters and client config replace the stored ones only when
                    // present, so a null or empty ParamList leaves the current config unchanged.
                    PayConfigHelper.getInstance().put(rsp.ParamList);
                }
                if (rsp.clientCfg != null) {
                    PayConfigHelper.getInstance().updateClientCfg(rsp.clientCfg);
                }

                if (rsp.getOrderInfo() != null) {
                    mCashier.notifyFeeInfo(rsp.getOrderInfo());
                    mCashier.notifyPayTypeInfo(rsp.getOrderInfo());
                }
                if (rsp.userInfo != null) {
                    AccountCacheHelper.getInstance().addOrUpdateAccount(sActivity, rsp.userInfo);
                    DeviceInfo.getInstance().setChannel(rsp.userInfo.token);
                }

                if (rsp.AccountInfo != null) {
                    mCashier.notifyAccountChanged(rsp.AccountInfo);
                }
                Logger.debug("BegSession成功");
                // Example: with mPayMethods 2, some filtered pay type must have PayType 2, or
                // result 3 with the no-method text is reported; a negative method always counts as
                // offered.
                boolean methodOffered = false;
                if (mPayMethods >= 0) {
                    List<Paytype_Schema> paytype_list = getmFilterPayType();
                    for (Paytype_Schema schema : paytype_list) {
                        if (mPayMethods == schema.PayType) {
                            methodOffered = true;
                            break;
                        }
                    }
                } else {
                    methodOffered = true;
                }
                if (methodOffered) {
                    onCallPayHub(ViewInfoCache.getInstance().getPayHubLeadFlag());
                } else {
                    mPayResultCallback.onPayResult(3, "", "无对应的支付方式");
                    mPayResultCallback = null;
                    prograssBarDismiss();
                }
            }
        }
    }

    /**
     * 支付完成的查询操作
     */
    class OrderQuery implements QueryPayResultCallback {

        @Override
        public void onQueryPayResultSuccess(QueryRsp orderRsp) {
            Logger.debug("---this is pay query succ---");
            mCashier.notifyAccountChanged(orderRsp.getResrcList());
            prograssBarDismiss();
            if (orderRsp.getOrderInfo() != null) {
                mCashier.notifyFeeInfo(orderRsp.getOrderInfo());
                mCashier.notifyPayTypeInfo(orderRsp.getOrderInfo());
            }
            // The sign must be stored before 10094 is posted, because the handler reads it back
            // through getAppRespSign rather than from the message.
            mAppRespSign = orderRsp.getAppRespSign();
            // obj carries the registration info and arg2 its lead flag, but the 10094 branch reads
            // only arg1, which is 0, and the stored sign.
            Message msg = MessageCreater.creatMessage(10094,
                    ViewInfoCache.getInstance().getRegInfo(),
                    0,
                    ViewInfoCache.getInstance().getRegLeadFlag(),
                    "");
            sHandler.sendMessage(msg);
            // Saves the order's pay channel as the last type used; mOrderBean must already be set
            // by a build method or startPay when the query returns.
            mCashier.updateLastPayType(sActivity, mOrderBean.getPayChannel());
            Logger.debug("支付成功 RetCode " + orderRsp.getmHeader().RetCode +
                    " errMsg " + orderRsp.getmHeader().ErrMsg);
        }

        @Override
        public void onQueryPayResultFail(int errCode, String errMsg, Object... params) {
            Logger.debug("onQueryPayResultFail(retCode:[" + errCode + "],errMsg:[" + errMsg + "])");

            prograssBarDismiss();
            // 6904 leaves mIgnoreLast alone for charges; a fixed method posts LOGOUT, which
            // reports cancel 2, while the cashier flow only toasts the text.
            if (errCode == 6904) {
                if (!isCharge()) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                if (mPayMethods < 0) {
                    showCenterToast(sActivity, errMsg);
                } else {
                    Message msg = MessageCreater.creatMessage(LOGOUT,
                            errMsg,
                            errCode,
                            -1,
                            "");
                    sHandler.sendMessage(msg);
                }
            } else if (errCode == 6903) {
                // For 6903, params[0] may carry the QueryRsp, whose account and order data refresh
                // the Cashier before the error is posted; a missing or null entry skips that
                // refresh.
                if (params != null && params.length > 0) {
                    if (params[0] != null) {
                        QueryRsp rsp = (QueryRsp) params[0];
                        Account_Schema acc = rsp.getAccountInfo();
                        Order_Schema orderSchema = rsp.getOrderInfo();
                        if (acc != null) {
                            mCashier.notifyAccountChanged(acc);
                        }
                        if (orderSchema != null) {
                            mCashier.notifyFeeInfo(orderSchema);
                            mCashier.notifyPayTypeInfo(orderSchema);
                        }
                        mCashier.updateLastPayType(sActivity, mOrderBean.getPayChannel());
                    }

                }
                // Unlike 6904, 6903 sets mIgnoreLast to 1 whether or not the flow is a charge.
                mIgnoreLast = ERROR_START_PAY_UI;
                Message msg = MessageCreater.creatMessage(10095,
                        errMsg,
                        errCode,
                        -1,
                        "");
                sHandler.sendMessage(msg);
                showCenterToast(sActivity, errMsg);
            } else if (errCode == 6420 || errCode == 6421) {
                // 通知帐号中心更新绑定的银行卡
                mCashier.notifyAccountChangedCardBind((String[]) params);
                // For 6420 and 6421, params as a whole is cast to String[], so the caller must
                // pass strings; the message then goes to the 10095 branch, and the text is also
                // toasted here.
                mIgnoreLast = ERROR_START_PAY_UI;
                Message msg = MessageCreater.creatMessage(10095,
                        errMsg,
                        errCode,
                        -1,
                        "");
                sHandler.sendMessage(msg);
                showCenterToast(sActivity, errMsg);
            } else {
                // Any other code is posted first, then mIgnoreLast is chosen: -1010 and -1 set it
                // to 0, so the next start does not carry the flag, and every other code sets 1.
                Message msg = MessageCreater.creatMessage(10095,
                        errMsg,
                        errCode,
                        -1,
                        "");
                sHandler.sendMessage(msg);

                if (errCode == -1010) {
                    mIgnoreLast = 0;
                } else if (errCode == -1) {
                    // 网络异常
                    mIgnoreLast = 0;
                } else {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                Logger.debug("支付失败 RetCode " + errCode +
                        " errMsg " + errMsg);

            }
        }
    }

    class OrderPayCallback implements PayCallback {
        @Override
        public void OnorderSuccess() {
            // Order creation only closes the progress dialog here; the outcome arrives later
            // through the pay callbacks.
            prograssBarDismiss();
        }

        @Override
        public void onOrderFail(String orderID, int errCode, String errMsg, Object... params) {
            Logger.debug("---this is orderFail---");
            prograssBarDismiss();
            // -1 posts 10091 with arg1 0, which toasts the default network text; the bind-card and
            // query steps below are skipped.
            if (errCode == -1) {
                // 网络问题
                sHandler.sendEmptyMessage(10091);
            } else {
                // 当errCode为6420 或者 6421 时，params[0] 为 json 字符串
                if (params != null) {
                    // For 6420 and 6421, params[0] is a JSON string; its bindid, when present, is
                    // passed to the Cashier as a one-element array, and a missing key or a parse
                    // failure passes an empty id instead.
                    if (errCode == 6420 || errCode == 6421) {
                        String bindId = "";
                        try {
                            JSONObject json = new JSONObject(
                                    (String) params[0]);
                            if (json.has("bindid")) {
                                bindId = (String) json.get("bindid");
                            }

                        } catch (JSONException e) {
                            Logger.error("320 errorcode, parse bindid's json error. json = " + params[0]);
                        }
                        Cashier.instance().notifyAccountChangedCardBind(new String[]{bindId});
                        if (!mIsCharge) {
                            mIgnoreLast = ERROR_START_PAY_UI;
                        }
                        Logger.debug("下单失败：订单号 " + orderID + " errCode " + errCode
                                + " errMsg " + errMsg);
                    }
                }
                // 6903 starts a result query for the order with the current pay type instead of
                // reporting a failure; all other codes post 10101.
                if (errCode == 6903) {
                    query(mIsCharge, orderID, getmCurrPayType().PayType, new OrderQuery());
                } else {
                    Message msg = MessageCreater.creatMessage(10101, errMsg, errCode, 0, "");
                    sHandler.sendMessage(msg);
                    // Only for purchases: -1010 sets mIgnoreLast to 0, and any code other than -1
                    // sets it to 1.
                    if (!mIsCharge) {
                        if (errCode == -1010) {
                            mIgnoreLast = 0;
                        } else if (errCode != -1) {
                            mIgnoreLast = ERROR_START_PAY_UI;
                        }
                    }
                }
            }
        }

        @Override
        public void onPayCancel(int previous) {
            Logger.debug("---this is pay cancel---");
            prograssBarDismiss();

            // In the cashier flow, -105 suppresses the finish message, and any other value posts
            // ACTION_NORMAL_FINISH, which the handler's default branch reports as 3; with a fixed
            // method LOGOUT reports cancel 2.
            if (mPayMethods < 0) {
                if (previous != -1010 && !mIsCharge) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                if (previous != -105) {
                    sHandler.sendEmptyMessage(ACTION_NORMAL_FINISH);
                }
                Logger.debug("支付取消");
            } else {
                if (previous != -1010 && !mIsCharge) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                sHandler.sendEmptyMessage(LOGOUT);
            }
        }

        @Override
        public void onPayFail(String orderID, int errcode, String msg) {
            Logger.debug("---this is pay fail---");
            // The order ID is recorded before branching, so getCurOrderID returns it in every
            // outcome below.
            setCurOrderID(orderID);
            prograssBarDismiss();
            if (errcode == -1) {
                sHandler.sendEmptyMessage(10091);
            }
            // 取消返回
            else if (errcode == PAYHUB_CANCEL) {
                // Hub cancel always sets 1, even for charges, and reports cancel only when a
                // method was fixed; in the cashier flow nothing is posted.
                mIgnoreLast = ERROR_START_PAY_UI;
                if (mPayMethods >= 0) {
                    sHandler.sendEmptyMessage(LOGOUT);
                }
            }
            else if (errcode == PAYHUB_PROCESS) {
                if (!mIsCharge) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                Message msgTemp = MessageCreater.creatMessage(PAYHUB_PROCESS, msg, 0, 0, "");
                sHandler.sendMessage(msgTemp);
            }
            else if (errcode == PAYHUB_NODO) {
                if (!mIsCharge) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                Message msgTemp = MessageCreater.creatMessage(PAYHUB_NODO, msg, 0, 0, "");
                sHandler.sendMessage(msgTemp);
            }
            else if (errcode == GOTO_CONNECT) {
                if (!mIsCharge) {
                    mIgnoreLast = ERROR_START_PAY_UI;
                }
                Message msgTemp = MessageCreater.creatMessage(GOTO_CONNECT, msg, 0, 0, "");
                sHandler.sendMessage(msgTemp);
            }
            else if (errcode == -110005) {
                // The null url leaves the message without data; the handler has no case for
                // -110005, so it reports 3 with the text.
                Message msgTemp = MessageCreater.creatMessage(-110005, msg, 0, 0, null);
                sHandler.sendMessage(msgTemp);
            }
            else {
                // The failure toast is shown first. The order is then queried unless the code is
                // -1010 or -101; the query reports the result, so only those two end the payment
                // with the toast message.
                if (errcode != -1010 && errcode != -101) {
                    showToast(null);
                    query(mIsCharge, orderID, getmCurrPayType().PayType, new OrderQuery());
                    Logger.debug("支付完成：失败  订单号：" + orderID + " errCode " + errcode
                            + " errMsg " + msg);
                } else {
                    sHandler.sendEmptyMessage(10091);
                }
            }
        }

        @Override
        public void onPaySuccess(String orderID) {
            Logger.debug("---this is pay succ---");
            // Channel success is not reported directly: the server query decides, and OrderQuery
            // posts 10094 when it succeeds.
            setCurOrderID(orderID);
            prograssBarDismiss();
            query(mIsCharge, orderID, getmCurrPayType().PayType, new OrderQuery());
            Logger.debug("支付完成：成功 订单号:" + orderID);
        }

        @Override
        public void onPaying(String orderID) {
            // An order still in progress is queried the same way as a finished one, and this path
            // does not close the progress dialog itself.
            query(mIsCharge, orderID, getmCurrPayType().PayType, new OrderQuery());
        }

        @Override
        public void onQueryPrev(String orderID, Paytype_Schema paytype_schema,
                                int previousErrorCode, String errMsg) {
            Logger.debug("---this is pay queryPrev---");
            prograssBarDismiss();
            mPrevOrderID = orderID;
            mPrevPayChannel = paytype_schema;
            setCurOrderID(orderID);
            // 6110 queries the order for purchases; for purchases, 6111 posts 10093 with the pay
            // type as arg1, which the handler's default branch reports as 3; other codes only
            // record the IDs.
            switch (previousErrorCode) {
                case 6110:
                    if (!mIsCharge) {
                        query(mIsCharge, orderID, getmCurrPayType().PayType, new OrderQuery());
                    }
                    break;
                case 6111:
                    if (!mIsCharge) {
                        Message msg = MessageCreater.creatMessage(10093, errMsg, paytype_schema.PayType, -1, "");
                        sHandler.sendMessage(msg);
                    }
                    break;
            }
            Logger.debug("下单失败：errCode " + previousErrorCode);
        }

        @Override
        public void update(int ignoreLast) {
            // Stores the given ignore flag and posts 13000, which has no handler case and falls
            // into the default branch.
            mIgnoreLast = ignoreLast;
            sHandler.sendEmptyMessage(13000);
        }

        @Override
        public void updateOrderID(String transID) {
            setCurOrderID(transID);
        }
    }

    /**
     * Must run before anything that uses mCashier; sign is kept as the app id, and orderInfo is
     * kept as the data that onPreCallPayHub later sends in the session request.
     */
    public void init(Activity activity, String sign, String orderInfo) {
        sActivity = activity;
        DeviceInfo.getInstance().setContext(activity);
        mAppId = sign;
        mInitSign = orderInfo;
        mCashier = Cashier.instance();
    }

    public void begSession(String mergeData) {
        Logger.info("---this is BegSession---");
        // The dialog text depends on mPayMethods; a method other than the three named constants
        // shows the loading text with an empty description.
        if (mPayMethods < 0) {
            showPrograssBar(sActivity, "", "示例收银台加载中...");
        } else {
            String payMethodDesc = "";
            switch (mPayMethods) {
                case FenteNix.PAY_METHOD_UPPAY:
                    payMethodDesc = "银联";
                    break;
                case FenteNix.PAY_METHOD_SMSPAY:
                    payMethodDesc = "短信支付";
                    break;
                case FenteNix.PAY_METHOD_WECHATPAY:
                    payMethodDesc = "微信支付";
                    break;
            }
            showPrograssBar(sActivity, "", "正在加载" + payMethodDesc + "...");
        }
        // The request carries the given data and the stored config version; its outcome goes to a
        // new BegSessionListener.
        BegSessionCardPayReq begSessionReq = new BegSessionCardPayReq(mergeData,
                PayConfigHelper.getInstance().getCfgVersion());
        HttpReqTask.getInstance().begSession(begSessionReq, new BegSessionListener());
    }

    public List getmPayType() {
        return mCashier.getmPaytypeSchema();
    }

    public int getmPayTypeMin() {
        // Reads the first pay type's Minpayfee; an empty list throws IndexOutOfBoundsException.
        return mCashier.getmPaytypeSchema().get(0).Minpayfee;
    }

    public List getFeeType() {
        return mCashier.getmFeeinfoSchema();
    }

    public Paytype_Schema getmCurrPayType() {
        return mCashier.getmCurrPaytypeSchema();
    }

    public Feeinfo_Schema getmCurrFeeInfo() {
        return mCashier.getmCurrFeeinfoSchema();
    }

    public Feeinfo_Schema getCurFeeInfo() {
        return mCashier.getmCurrFeeinfoSchema();
    }

    public List getmFilterPayType() {
        return mCashier.getmFilterPaytypeSchema();
    }

    /**
     * Sets the method before begSession because the session dialog and its listener read
     * mPayMethods; the data sent is the orderInfo string stored by init.
     */
    public void onPreCallPayHub(int payMethodID) {
        mPayMethods = payMethodID;
        AccountCacheHelper.getInstance().getAcccountList(sActivity);
        begSession(mInitSign);
    }

    public PaySchemaBean getCurCardBind(int leadFlag) {
        return mCashier.getCurCardBind(leadFlag);
    }

    public void clearBankCardBind() {
        mCashier.clearBankCardBind();
    }

    public String getAppRespSign() {
        return mAppRespSign;
    }

    public String getAppName() {
        return mCashier.getAppName();
    }

    /**
     * Example: value 5 gives an original price of 500 while the final pay price stays 5. An
     * unsupported wallet posts ERROR_START_PAY_UI, but the order is still built and returned.
     */
    public OrderBean buildChargeInfo(Paytype_Schema schema, int value) {
        if (!isSupportWallet()) {
            sHandler.sendEmptyMessage(ERROR_START_PAY_UI);
        }
        mChargeValue = value;
        mCashier.notifyPayTypeSelChanged(schema);
        OrderBean orderBean = new OrderBean();
        orderBean.setOriginalPrice(new BigDecimal(value).multiply(new BigDecimal(100)).intValue());
        orderBean.setPayChannel(getmCurrPayType());
        orderBean.setMinChargeFee(getmCurrPayType().Minpayfee);
        orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
        orderBean.setRechrRate(getmCurrPayType().RechrRate);
        orderBean.setFinalPayPrice(value);
        orderBean.setCharge(true);
        orderBean.setSupportWallet(isSupportWallet());
        orderBean.setBalance(getBalance());
        orderBean.setFeeInfo(getCurFeeInfo());
        mOrderBean = orderBean;
        return orderBean;
    }

    /**
     * Builds the same order as bulidPayInfo but also copies Minpayfee and MaxPayFee into the
     * charge limits; the selection changes first, so every getmCurr read after it sees the new
     * schema.
     */
    public OrderBean bulidBindCardInfo(Paytype_Schema schema) {
        mCashier.notifyPayTypeSelChanged(schema);
        OrderBean orderBean = new OrderBean();
        orderBean.setPayChannel(schema);
        orderBean.setOriginalPrice(getFinalPay());
        orderBean.setFeeID(getmCurrFeeInfo().FeeID);
        orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
        orderBean.setMinChargeFee(getmCurrPayType().Minpayfee);
        orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
        orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
        orderBean.setDiscount(getmCurrPayType().Discount);
        orderBean.setIfSplit(getmCurrPayType().IfSplit);
        orderBean.setFinalPayPrice(getFinalPay());
        orderBean.setSupportWallet(isSupportWallet());
        orderBean.setBalance(getBalance());
        orderBean.setFeeInfo(getCurFeeInfo());
        orderBean.setTransID(Cashier.instance().getTransID());
        orderBean.setRechrRate(getmCurrPayType().RechrRate);
        orderBean.setCharge(false);
        mOrderBean = orderBean;
        return orderBean;
    }

    /**
     * The original and final price are both getFinalPay(), read after the selection change; the
     * current fee info must be non-null for its FeeID to be read.
     */
    public OrderBean bulidPayInfo(Paytype_Schema schema) {
        mCashier.notifyPayTypeSelChanged(schema);
        OrderBean orderBean = new OrderBean();
        orderBean.setPayChannel(schema);
        orderBean.setOriginalPrice(getFinalPay());
        orderBean.setFeeID(getmCurrFeeInfo().FeeID);
        orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
        orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
        orderBean.setDiscount(getmCurrPayType().Discount);
        orderBean.setIfSplit(getmCurrPayType().IfSplit);
        orderBean.setFinalPayPrice(getFinalPay());
        orderBean.setSupportWallet(isSupportWallet());
        orderBean.setBalance(getBalance());
        orderBean.setFeeInfo(getCurFeeInfo());
        orderBean.setTransID(Cashier.instance().getTransID());
        orderBean.setRechrRate(getmCurrPayType().RechrRate);
        orderBean.setCharge(false);
        mOrderBean = orderBean;
        return orderBean;
    }

    public int getChargeValue() {
        return mChargeValue;
    }

    public void setChargeValue(int value) {
        mChargeValue = value;
    }

    /**
     * Returns the first fee entry, or null when the list is null or empty.
     */
    public Feeinfo_Schema getFeeInfo() {
        List<Feeinfo_Schema> feeinfos = mCashier.getmFeeinfoSchema();
        if (feeinfos == null || feeinfos.size() == 0) {
            return null;
        }
        return feeinfos.get(0);
    }

    public int getPayMethods() {
        return mPayMethods;
    }

    public List getChargeType() {
        return mCashier.getmChargetypeSchema();
    }

    /**
     * Dismisses and drops the dialog only while it is showing; every call resets isClick to true,
     * even when no dialog exists.
     */
    public void prograssBarDismiss() {
        Logger.debug("---this is dismiss prograss---");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        isClick = true;
        Logger.info("---show:" + isClick);
    }

    private ProgressDialog mProgressDialog;

    /**
     * An earlier dialog still showing is dismissed first, so prograssBarDismiss closes the only
     * one.
     */
    public void showPrograssBar(final Activity activity, String title,
                                String hintMsg) {
        Logger.debug("---this is show prograss---");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(hintMsg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * An empty list is turned into null, so callers only need to test for null.
     */
    public List getCardBindBeans() {
        List bankBindList = mCashier.getCardBindBeans();
        if (bankBindList == null || bankBindList.isEmpty()) {
            return null;
        }
        return bankBindList;
    }

    public int getFinalPay() {
        return mCashier.getFinalPay();
    }

    public int getFinalPay(Paytype_Schema schema) {
        return mCashier.getFinalPay(schema);
    }

    public int getFinalChargePay(int value) {
        return mCashier.getFinalChargePrice(value);
    }

    public String getApp_Id() {
        return mAppId;
    }

    /**
     * Reuses the current mIgnoreLast, so a failure or cancel that set it to 1 carries over into
     * this start.
     */
    public void startPay(OrderBean orderBean, Activity activity) {
        startPay(orderBean, activity, mIgnoreLast);
    }

    /**
     * Marks the order as a purchase and stamps the flag on the order before startPay; the null
     * callback makes OrderPayCallback handle the results.
     */
    public void startPay(OrderBean orderBean, Activity act, int ignoreLast) {
        mIsCharge = false;
        mIgnoreLast = ignoreLast;
        orderBean.setIgnoreLast(mIgnoreLast);
        startPay(orderBean, null, act);
    }

    public void startCharge(OrderBean orderBean, Activity activity) {
        startCharge(orderBean, activity, mIgnoreLast);
    }

    public void startCharge(OrderBean orderBean, Activity act, int ignoreLast) {
        mIsCharge = true;
        mIgnoreLast = ignoreLast;
        orderBean.setIgnoreLast(mIgnoreLast);
        startPay(orderBean, null, act);
    }

    /**
     * Unlike the other charge overloads, this one keeps the current mIgnoreLast and uses the given
     * callback instead of OrderPayCallback.
     */
    public void startCharge(OrderBean orderBean, Activity activity, PayCallback payCallback) {
        mIsCharge = true;
        orderBean.setIgnoreLast(mIgnoreLast);
        startPay(orderBean, payCallback, activity);
    }

    public void query(boolean isCharge, String transID, int payType) {
        query(isCharge, transID, payType, new OrderQuery());
    }

    /**
     * Shows a non-cancellable dialog that the callback's handlers close; the task also receives
     * mPayMethods.
     */
    public void query(boolean isCharge, String transID, int payType, QueryPayResultCallback queryPayResultCallback) {
        showPrograssBar(sActivity, "", "查询支付结果...");
        QueryPayResult queryTask = new QueryPayResult(sActivity);
        queryTask.setPayMethod(mPayMethods);
        queryTask.queryPayResult(isCharge, transID, payType, queryPayResultCallback);
    }

    /**
     * isToYue is stored in mRestartPending, but startPay overwrites it with true when mPayMethods
     * is zero or below.
     */
    public void reStartPay(OrderBean orderBean, Activity activity, boolean isToYue) {
        mRestartPending = isToYue;
        startPay(orderBean, activity, mIgnoreLast);
    }

    /**
     * Replaces the static handler for every instance; all later posts from the callbacks go to the
     * new one.
     */
    public void setHandler(Handler handler) {
        sHandler = handler;
    }

    public void setPrevPayChannel(Paytype_Schema prevPayChannel) {
        mPrevPayChannel = prevPayChannel;
    }

    public String getPrevOrderID() {
        return mPrevOrderID;
    }

    public Paytype_Schema getPrevPayChannel() {
        return mPrevPayChannel;
    }

    public void setPrevOrdeID(String mPrevOrderID) {
        this.mPrevOrderID = mPrevOrderID;
    }

    public String getWaresName() {
        return mCashier.getWaresName();
    }

    public String getUserName() {
        return mCashier.getLoginName();
    }

    public long getBalance() {
        return mCashier.getBalance();
    }

    public boolean isCharge() {
        return this.mIsCharge;
    }

    /**
     * 设置是否是充值
     */
    public void setCharge(boolean mIsCharge) {
        this.mIsCharge = mIsCharge;
    }

    public int getNoPwdLimit() {
        return mCashier.getNoPwdLimit();
    }

    public boolean isThirdLogin() {
        return mThirdLogin;
    }

    public void setThirdLogin(boolean mThirdLogin) {
        this.mThirdLogin = mThirdLogin;
    }

    public boolean isSupportWallet() {
        return mCashier.isSupportWallet();
    }

    public String getUserStatus() {
        return mCashier.getUserType();
    }

    public boolean isBankCardBind() {
        if (mCashier.isBankCardBind()) {
            return true;
        }
        return false;
    }

    /**
     * This class only sets it to true, in prograssBarDismiss and after a failed channel start.
     */
    public static boolean isClick = true;


    public void onCallPayHub(int leadFlag) {
        // Reads sActivity once, so the hub launch and the payment below use the same activity.
        Activity activity = sActivity;
        // 未指定支付方式: 收银台列出可用的支付方式, 选中后同样经 bulidPayInfo 与 startPay 支付
        if (SDKMain.getInstance().getPayMethods() < 0) {
            activity.startActivity(new Intent(activity, PayHubTransActivity.class));
        }
        List<Paytype_Schema> payTypes = SDKMain.getInstance().getmFilterPayType();
        // Every filtered pay type whose PayType equals the chosen method starts a payment, so
        // duplicate entries would start more than one.
        for (Paytype_Schema payType : payTypes) {
            if (SDKMain.getInstance().getPayMethods() == payType.PayType) {
                Logger.info("PayHubTransActivity");
                OrderBean orderInfo = SDKMain.getInstance().bulidPayInfo(payType);
                SDKMain.getInstance().startPay(orderInfo, activity);
            }
        }
    }

    /**
     * 收到512错误码后的返回
     */
    public void on512Call(final Activity activity, String errMsg) {
        // The retry button restarts only purchases, stamping flag 1 on the stored order with
        // mRestartPending false; for charges it just closes the dialog. The query button needs
        // mPrevOrderID and mPrevPayChannel set by onQueryPrev.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage(errMsg)
                .setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isCharge()) {
                            mIgnoreLast = ERROR_START_PAY_UI;
                            mOrderBean.setIgnoreLast(mIgnoreLast);
                            reStartPay(mOrderBean, activity, false);
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("继续查询 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        query(isCharge(), mPrevOrderID, mPrevPayChannel.PayType, new OrderQuery());
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).show();
    }

    public void setOrderBean(OrderBean orderBean) {
        mOrderBean = orderBean;
    }

    public OrderBean getOrderBean() {
        return mOrderBean;
    }

    public String getCurOrderID() {
        return this.mCurOrderID;
    }

    public void setCurOrderID(String curOrderID) {
        this.mCurOrderID = curOrderID;
    }

    private void startChannelPay(OrderBean paymentParams, PayCallback callback, Activity activity) {
        // The order must carry a pay channel; its description only labels the dialog shown in the
        // cashier flow.
        String channelName = paymentParams.getPayChannel().PayTypeDesc;
        String text = "正在加载" + channelName;
        if (mPayMethods < 0) {
            showPrograssBar(activity, "", text);
        }
        mPayChannel = mHubFactory.creatPayChannel(paymentParams.getPayChannelName(), paymentParams.getPayChannelEntry());
        // If HubFactory returns no channel, 10091 is posted with arg1 20001 and empty text, so the
        // handler toasts the default network text.
        if (mPayChannel != null) {
            mPayChannel.startPay(paymentParams, callback, activity);
        } else {
            Message msg = MessageCreater.creatMessage(10091, "", 20001, -1, "");
            sHandler.sendMessage(msg);
            isClick = true;
        }
    }
}

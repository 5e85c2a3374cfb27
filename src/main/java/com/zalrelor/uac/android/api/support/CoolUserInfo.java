/*
 * Sends account user-info requests (change nickname, head image or one named field, fetch basic or
 * detailed info) as JSON POSTs to the Passport hosts, reporting each outcome to an
 * OnUserInfoListener. Each public entry method reads its fields from the caller's Bundle, rejects
 * missing ones with error 4017, and creates an event id. It then hands a task to Executor that
 * builds a PostAgent through the matching build* method, executes it, and calls onResult or
 * onError once. The int returned only reflects that up-front validation; the request result
 * arrives through the listener. changeUserInfo stores the event id in the caller's Bundle, and the
 * private do* methods read it back from there.
 */
package com.zalrelor.uac.android.api.support;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFuture;
import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.http.PostAgent;
import com.zalrelor.uac.android.common.http.ProtocolBuilder;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.DESEncoder;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoolUserInfo extends ProtocolBuilder implements UserInfo {

    /**
     * Log tag shared by every message in this class; the per-call PRE_TAG strings add the call's
     * identifiers.
     */
    private static final String TAG = "CoolUserInfo";

    /**
     * The context goes to ProtocolBuilder, which supplies getBuilder and append; createEventId
     * instead reads the context from ContextUtils.
     */
    public CoolUserInfo(Context context) {
        super(context);
    }

    /**
     *  eventid = DES(appid, uid, deviceid, 当前时间)，以当前时间戳为密钥并做Base64编码；
     *  加密失败时使用时间戳。
     */
    private String createEventId(String appId, String uid) {
        // The formatted wall-clock string appears only in the log prefix; the encrypted text and
        // the key both use the millisecond value read next.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = formatter.format(new Date());//时间转换
        // One millisecond sample is used three ways: inside the plaintext, as the DES key text,
        // and as the fallback id, so all three carry the same number.
        long nowTime2 = System.currentTimeMillis();
        // Default device id for when ContextUtils has no context; it is the decimal millisecond
        // string.
        String deviceId = ""+System.currentTimeMillis(); //默认使用时间戳

        Context context = ContextUtils.getContext();
        if (null != context ) {
            deviceId = SystemUtils.getDeviceId(context);
        }

        final String PRE_TAG = "[2.1.2][createEventId]"
                +"[appId:" + appId + "]"
                +"[uid:" + uid + "]"
                +"[deviceId:" + deviceId + "]"
                +"[systemTime:" +nowTime + "]";
        LOG.d(TAG, PRE_TAG + "do createEventId");

        // Plaintext built from the inputs, with separators exactly as written; for appId "a", uid
        // "u", deviceId "d" and millis 1000 it is "appId : a][uid:udeviceId : dsystemTime :1000".
        String params = "appId : " + appId + "][uid:" + uid + "deviceId : " + deviceId + "systemTime :" + nowTime2;
        // Preset to the plain timestamp so that a failed encoding still returns a usable,
        // non-empty id.
        String eventId = "" + nowTime2;

        try {
            // The key is the decimal form of the same millisecond value, e.g. "1000"; any
            // exception is logged and the timestamp id kept.
            eventId = DESEncoder.encB64(params, "" + nowTime2 );
        } catch (Exception e) {
            LOG.e(TAG, PRE_TAG + "[createEventId failed(Throwable)", e);
        }
        return eventId;
    }

    /**
     * 修改基本信息：changetype=basic，由 change_key/change_value 指定修改的字段和值
     * @param bundle
     * @param listener
     */
    private int doChangeBasicInfo(Bundle bundle, final OnUserInfoListener listener) {

        // Handles changetype "basic": sends change_key/change_value as one field. 4017 is the code
        // reported for missing arguments.
        int errcode = 4017;

        String eventid = KVUtils.get(bundle, "eventId");
        String openid = KVUtils.get(bundle, "openId");
        String access_token = KVUtils.get(bundle, "accessToken");
        String appid = KVUtils.get(bundle, "appId");
        String change_type = KVUtils.get(bundle, "changetype");
        String change_key = KVUtils.get(bundle, "change_key");
        String change_value = KVUtils.get(bundle, "change_value");

        final String PRE_TAG1 = "[doChangeBasicInfo]"
                + "[eventId:" + eventid + "]"
                + "[openId:" + openid + "]"
                + "[accessToken:***]"
                + "[appId:" + appid + "]"
                + "[changeType:" + change_type + "]" + "[changeKey:" + change_key+ "]" + "[changeValue:" + change_value+ "]";

        // eventId is left out of this check; changeUserInfo writes it into the Bundle before
        // calling here, which is the only caller of this private method.
        if (TextUtils.isEmpty(openid, access_token, appid, change_type, change_key, change_value)) {
            LOG.e(TAG, "doChangeBasicInfo failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        // Final copies are needed because the anonymous task below captures them.
        final String eventId = eventid;
        final String appId = appid;
        final String accessToken = access_token;
        final String openId = openid;
        final String changeKey = change_key;
        final String changeValue = change_value;

        // The outcome reaches the caller only through the listener; the 0 returned below means
        // only that the arguments passed the check.
        Executor.execute(new Executor.RunNoThrowable(PRE_TAG1) {
            @Override
            public void rundo() {
                // Starts as 1, so an exception thrown before success reaches the finally block as
                // error code 1.
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle ret = null;
                try {
                    LOG.d(TAG, PRE_TAG1 + "do change basic info");
                    // change basic info
                    HTTPAgent agent = buildChangeUserInfo(eventId ,openId, accessToken, appId, changeKey, changeValue);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    // A non-ok response passes the agent's own rcode to onError.
                    if (!agent.ok()) {
                        rcode = agent.getRcode();
                        LOG.e(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change basic info failed(" + rcode + ")");
                    } else {
                        ret = agent.getBundle();
                        rcode = 0;
                        // Successful change responses carry rcode 0 in the returned Bundle; the
                        // get methods further down do not add it.
                        KVUtils.put(ret, "rcode", rcode);
                        LOG.i(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change basic info ok(" + ret + ")");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    LOG.e(TAG, PRE_TAG1
                            + "[millis:" + millis + "] change basic info failed(Exception)", e);
                } finally {
                    // Runs on success, HTTP failure and exception alike, so the listener gets
                    // exactly one callback per task run.
                    if (null != listener) {
                        if (rcode == 0)
                            listener.onResult(ret);
                        else
                            listener.onError(new ErrInfo(rcode));
                    }
                }
            }
        });

        return 0;
    }

    /**
     * 修改头像
     * @param bundle
     * @param listener
     */
    private int doChangeHeadImage(Bundle bundle, final OnUserInfoListener listener) {

        // Handles changetype "headimage"; same flow as doChangeBasicInfo with headimage as the
        // changed value.
        int errcode = 4017;

        String eventid = KVUtils.get(bundle, "eventId");
        String openid = KVUtils.get(bundle, "openId");
        String access_token = KVUtils.get(bundle, "accessToken");
        String appid = KVUtils.get(bundle, "appId");
        String change_type = KVUtils.get(bundle, "changetype");
        String headimage = KVUtils.get(bundle, "headimage");

        final String PRE_TAG1 = "[doChangeHeadImage]"
                +"[eventId:" + eventid + "]"
                +"[openId:" + openid + "]"
                +"[accessToken:***]"
                +"[appId:" + appid + "]"
                +"[changeType:" + change_type + "]" +"[headimage:" + headimage+ "]";

        // headimage must be non-empty along with the common fields; eventId is supplied by
        // changeUserInfo and not checked.
        if (TextUtils.isEmpty(openid, access_token, appid, change_type, headimage)) {
            LOG.e(TAG, "doChangeHeadImage failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        final String eventId = eventid;
        final String appId = appid;
        final String accessToken = access_token;
        final String openId = openid;
        final String headImage = headimage;

        // Same task shape as the basic-info change: rcode starts at 1, success returns the
        // response Bundle with rcode 0 added, the finally block sends one callback.
        Executor.execute(new Executor.RunNoThrowable(PRE_TAG1) {
            @Override
            public void rundo() {
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle ret = null;
                try {
                    LOG.d(TAG, PRE_TAG1 + "do change headimage");
                    // change headimage
                    HTTPAgent agent = buildChangeHeadImage(eventId ,openId, accessToken, appId, headImage);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    if (!agent.ok()) {
                        rcode = agent.getRcode();
                        LOG.e(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change headimage failed(" + rcode + ")");
                    } else {
                        ret = agent.getBundle();
                        rcode = 0;
                        KVUtils.put(ret, "rcode", rcode);
                        LOG.i(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change headimage ok(" + ret + ")");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    LOG.e(TAG, PRE_TAG1
                            + "[millis:" + millis + "] change headimage failed(Exception)", e);
                } finally {
                    if (null != listener) {
                        if (rcode == 0)
                            listener.onResult(ret);
                        else
                            listener.onError(new ErrInfo(rcode));
                    }
                }
            }
        });

        return 0;
    }

    /**
     * 修改昵称
     * @param bundle
     * @param listener
     */
    private int doChangeNickName(Bundle bundle, final OnUserInfoListener listener) {

        // Handles changetype "nickname"; same flow as the other change methods, with nickname as
        // the changed value.
        int errcode = 4017;

        String eventid = KVUtils.get(bundle, "eventId");
        String openid = KVUtils.get(bundle, "openId");
        String access_token = KVUtils.get(bundle, "accessToken");
        String appid = KVUtils.get(bundle, "appId");
        String change_type = KVUtils.get(bundle, "changetype");
        String nickname = KVUtils.get(bundle, "nickname");

        final String PRE_TAG1 = "[doChangeNickName]"
                +"[eventId:" + eventid + "]"
                +"[openId:" + openid + "]"
                +"[accessToken:***]"
                +"[appId:" + appid + "]"
                +"[changeType:" + change_type + "]" +"[nickname:" + nickname+ "]";

        // nickname is checked here and not in changeUserInfo, so a missing nickname is reported
        // only through the listener.
        if (TextUtils.isEmpty(openid, access_token, appid, change_type, nickname)) {
            LOG.e(TAG, "doChangeNickName failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        final String eventId = eventid;
        final String appId = appid;
        final String accessToken = access_token;
        final String openId = openid;
        final String nickName = nickname;

        // Same task shape as the other change methods; any exception ends as onError with code 1.
        Executor.execute(new Executor.RunNoThrowable(PRE_TAG1) {
            @Override
            public void rundo() {
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle ret = null;
                try {
                    LOG.d(TAG, PRE_TAG1 + "do change nickname");
                    // change nickname
                    HTTPAgent agent = buildChangeNickName(eventId ,openId, accessToken, appId, nickName);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    if (!agent.ok()) {
                        rcode = agent.getRcode();
                        LOG.e(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change nickname failed(" + rcode + ")");
                    } else {
                        ret = agent.getBundle();
                        rcode = 0;
                        KVUtils.put(ret, "rcode", rcode);
                        LOG.i(TAG, PRE_TAG1
                                + "[millis:" + millis + "] change nickname ok(" + ret + ")");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    LOG.e(TAG, PRE_TAG1
                            + "[millis:" + millis + "] change nickname failed(Exception)", e);
                } finally {
                    if (null != listener) {
                        if (rcode == 0)
                            listener.onResult(ret);
                        else
                            listener.onError(new ErrInfo(rcode));
                    }
                }
            }
        });

        return 0;
    }

    /**
     * Builds, without sending, the head-image change request; the caller runs execute() and then
     * reads ok(), getRcode() or getBundle().
     */
    public HTTPAgent buildChangeHeadImage(String eventid, String openid, String access_token, String appid, String headimage) {
        // getBuilder from ProtocolBuilder turns the relative path into the request URI; the hosts
        // come from Host.Passport.
        Uri.Builder builder =  getBuilder("uac/api/user/change_headimg_by_token");

        HTTPAgent.Builder http = new HTTPAgent.Builder();
        append(http, "eventid", eventid);
        append(http, "openid", openid);
        append(http, "access_token", access_token);
        append(http, "appid", appid);
        append(http, "headimage", headimage);

        return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
    }

    /**
     * Builds the nickname change request; the fields match buildChangeHeadImage, except that
     * nickname replaces headimage.
     */
    public HTTPAgent buildChangeNickName(String eventid, String openid, String access_token, String appid, String nickname) {
        Uri.Builder builder =  getBuilder("uac/api/user/change_nickname_by_token");

        HTTPAgent.Builder http = new HTTPAgent.Builder();
        append(http, "eventid", eventid);
        append(http, "openid", openid);
        append(http, "access_token", access_token);
        append(http, "appid", appid);
        append(http, "nickname", nickname);

        return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
    }

    /**
     * Builds the generic field change request; unlike the other builders, the name of the last
     * field comes from the caller.
     */
    public HTTPAgent buildChangeUserInfo(String eventid, String openid, String access_token, String appid,
            String change_key, String change_value) {
        Uri.Builder builder =  getBuilder("uac/api/user/change_userinfo_by_token");

        HTTPAgent.Builder http = new HTTPAgent.Builder();
        append(http, "eventid", eventid);
        append(http, "openid", openid);
        append(http, "access_token", access_token);
        append(http, "appid", appid);
        // 修改的字段名作为参数名
        append(http, change_key, change_value);

        return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
    }

    @Override
    public int changeUserInfo(Bundle param, final OnUserInfoListener listener) {
        // Entry point for all three kinds of change; validates only the common fields and leaves
        // field-specific checks to the do* method chosen below.
        int errcode = 4017;

        String openid = KVUtils.get(param, "openId");
        String access_token = KVUtils.get(param, "accessToken");
        String appid = KVUtils.get(param, "appId");
        String change_type = KVUtils.get(param, "changetype");

        // changetype must be present here; an unknown value is rejected further down with the same
        // code.
        if (TextUtils.isEmpty(openid, access_token, appid, change_type)) {
            LOG.e(TAG, "changeUserInfo failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        // The event id is written into the caller's Bundle, so the caller's object holds "eventId"
        // after this call and the do* methods read it from there.
        String eventid = this.createEventId(appid, openid);
        KVUtils.put(param,"eventId",eventid);

        final String PRE_TAG = "[changeUserInfo]"
                +"[eventId:" + eventid + "]"
                +"[openId:" + openid + "]"
                +"[accessToken:***]"
                +"[appId:" + appid + "]"
                +"[changeType:" + change_type + "]";
        LOG.e(TAG, PRE_TAG + "do change user info");

        // Dispatch by exact changetype match. The do* return values are ignored, so when their own
        // checks fail this method still returns 0 and the listener gets onError 4017.
        if (TextUtils.equal(change_type,"nickname")) {
            // 修改昵称
            doChangeNickName(param,listener);
        } else if (TextUtils.equal(change_type,"headimage")) {
            // 修改头像
            doChangeHeadImage(param,listener);
        } else if ( TextUtils.equal(change_type,"basic")) {
            // 修改基本信息
            doChangeBasicInfo(param,listener);
        } else {
            // Unknown changetype: the listener gets 4017 and so does the return value, and no
            // request is made.
            LOG.w(TAG, PRE_TAG + " Change BasicInfo failed( illegal argument)");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }
    	return 0;
    }

    /**
     * Builds the basic-info query; same four fields as the change requests, with no extra value.
     */
    public HTTPAgent buildGetBasicUserInfo(String eventId ,String openid, String accessToken, String appid) {
        Uri.Builder builder =  getBuilder("uac/api/user/get_basic_user_info");

        HTTPAgent.Builder http = new HTTPAgent.Builder();
        append(http, "eventid", eventId);
        append(http, "openid", openid);
        append(http, "access_token", accessToken);
        append(http, "appid", appid);

        return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
    }
    /**
     * Returns null without building or sending a request and without calling the listener; basic
     * info is available only through getBasicUserInfo.
     */
    @Override
    public ResultFuture getBasicUserInfoSync(Bundle bundle, Handler handler, OnResultListener listener) {
        return null;
    }

    /**
     * 获取用户基本信息
     *
     * @param param
     * @return
     */
    @Override
    public int getBasicUserInfo(Bundle param, final OnUserInfoListener listener) {

        // Needs openId, accessToken and appId; unlike changeUserInfo, no changetype is required.
        int errcode = 4017;

        String openid = KVUtils.get(param, "openId");
        String access_token = KVUtils.get(param, "accessToken");
        String appid = KVUtils.get(param, "appId");

        if (TextUtils.isEmpty(openid, access_token,appid)) {
            LOG.e(TAG, "getBasicUserInfo failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        // The event id stays local here and is not stored in the caller's Bundle.
        String eventid = this.createEventId(appid,openid);
        final String PRE_TAG1 = "[getBasicUserInfo]"
                +"[eventId:" + eventid + "]"
                +"[openId:" + openid + "]"
                +"[accessToken:***]"
                +"[appId:" + appid + "]";

        final String eventId = eventid;
        final String appId = appid;
        final String accessToken = access_token;
        final String openId = openid;

        Executor.execute(new Executor.RunNoThrowable(PRE_TAG1) {
            @Override
            public void rundo() {
                // Starts as 1 so that an exception ends as onError with code 1.
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle ret = null;
                try {
                    LOG.d(TAG, PRE_TAG1 + "do stsrt get basic user info");
                    HTTPAgent agent = buildGetBasicUserInfo(eventId ,openId, accessToken, appId);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    if (!agent.ok()) {
                        rcode = agent.getRcode();
                        LOG.e(TAG, PRE_TAG1
                                + "[millis:" + millis + "] get basic user info failed(" + rcode + ")");
                    } else {
                        // The response Bundle goes to onResult as returned, without an added rcode
                        // key.
                        ret = agent.getBundle();
                        rcode = 0;
                        LOG.i(TAG, PRE_TAG1
                                + "[millis:" + millis + "] get basic user info ok(" + ret + ")");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    LOG.e(TAG, PRE_TAG1
                            + "[millis:" + millis + "] get basic user info failed(Exception)", e);
                } finally {
                    // Reached on every path, so exactly one callback is made per run.
                    if (null != listener) {
                        if (rcode == 0)
                            listener.onResult(ret);
                        else
                            listener.onError(new ErrInfo(rcode));
                    }
                }
            }
        });

        return 0;
    }

    //////////////////////////////////////////////////////////
    // 获取用户详细信息
    //
    public HTTPAgent buildGetDetailUserInfo(String eventid, String openid,String access_token, String appid) {
        // Same fields as buildGetBasicUserInfo; only the endpoint path differs.
        Uri.Builder builder =  getBuilder("uac/api/user/get_detail_user_info");

        HTTPAgent.Builder http = new HTTPAgent.Builder();
        append(http, "eventid", eventid);
        append(http, "openid", openid);
        append(http, "access_token", access_token);
        append(http, "appid", appid);

        return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
    }

    @Override
    public int getDetailUserInfo(Bundle param, final OnUserInfoListener listener) {
        // Same validation, event id and task flow as getBasicUserInfo; only the request builder
        // and log text differ.
        int errcode = 4017;

        String openid = KVUtils.get(param, "openId");
        String access_token = KVUtils.get(param, "accessToken");
        String appid = KVUtils.get(param, "appId");

        if (TextUtils.isEmpty(openid, access_token,appid)) {
            LOG.e(TAG, "getDetailUserInfo failed(Throwable) illegal argument");
            if (null != listener) {
                listener.onError(new ErrInfo(errcode));
            }
            return errcode;
        }

        // As in getBasicUserInfo, the new event id is used only in this request and its log
        // prefix.
        String eventid = this.createEventId(appid,openid);
        final String PRE_TAG1 = "[getDetailUserInfo]"
                +"[eventId:" + eventid + "]"
                +"[openId:" + openid + "]"
                +"[accessToken:***]"
                +"[appId:" + appid + "]";

        final String eventId = eventid;
        final String appId = appid;
        final String accessToken = access_token;
        final String openId = openid;

        Executor.execute(new Executor.RunNoThrowable(PRE_TAG1) {
            @Override
            public void rundo() {
                // An exception leaves this at 1, which becomes the ErrInfo code.
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle ret = null;
                try {
                    LOG.d(TAG, PRE_TAG1 + "do stsrt get detail user info");
                    HTTPAgent agent = buildGetDetailUserInfo(eventId ,openId, accessToken, appId);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    if (!agent.ok()) {
                        rcode = agent.getRcode();
                        LOG.e(TAG, PRE_TAG1
                                + "[millis:" + millis + "] get detail user info failed(" + rcode + ")");
                    } else {
                        // The server Bundle is passed on as returned, without an rcode entry.
                        ret = agent.getBundle();
                        rcode = 0;
                        LOG.i(TAG, PRE_TAG1
                                + "[millis:" + millis + "] get detail user info ok(" + ret + ")");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    LOG.e(TAG, PRE_TAG1
                            + "[millis:" + millis + "] get detail user info failed(Exception)", e);
                } finally {
                    // One callback per run, chosen by whether rcode reached 0.
                    if (null != listener) {
                        if (rcode == 0)
                            listener.onResult(ret);
                        else
                            listener.onError(new ErrInfo(rcode));
                    }
                }
            }
        });

        return 0;
    }

    // 以下接口不支持
    @Override
    public int getUserPhoto(Bundle bundle, OnUserInfoListener listener) {
        // Returns 4011 at once; the listener is never called and no request is made.
        return 4011;
    }

    @Override
    public int getBindDevice(Bundle param, OnGetBindListener listener) {
        // Returns 4011 with no request and no call to the OnGetBindListener.
        return 4011;
    }

    @Override
    public int getFreeCall(Bundle bundle, OnUserInfoListener listener) {
        // Returns 4011 without touching the Bundle or the listener.
        return 4011;
    }

    @Override
    public int  getQihooToken(Bundle param, OnUserInfoListener listener) {
        // Returns 4011; no token request is built.
        return 4011;
    }

    @Override
    public int refreshQihooToken(Bundle param, OnUserInfoListener listener) {
        // Returns 4011; the listener receives nothing.
        return 4011;
    }
}

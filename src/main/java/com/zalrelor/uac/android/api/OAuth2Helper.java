/*
 * Runs an OAuth2-style sign-in for a caller. Login and logout go through the TKTResolver, and a
 * login result with uid, tkt and username is turned into a ticket that WsApi checks for
 * authorization of appId and scope. Depending on that check it either requests an auth code or an
 * implicit token chosen by responseType, or launches OAuth2Activity so the user can grant access.
 * Session errors from the code and token requests start a relogin that re-enters the same path.
 * Outcomes reach the caller's OnResultListener through helpers that catch and log anything the
 * listener throws.
 */
package com.zalrelor.uac.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.zalrelor.uac.android.api.view.OAuth2Activity;
import com.zalrelor.uac.android.common.Constants;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

public class OAuth2Helper
{
  private static final String TAG = "OAuth2Helper";
  /**
   * Used to start OAuth2Activity and passed to the resolver in the new-account and relogin flows;
   * the public login and logout use the Context they are given.
   */
  private Context context = null;

  private TKTResolver resolver = null;
  /**
   * Obtained in the constructor from WsApi.get with this context; it carries the authorization
   * check and the code and token requests.
   */
  private WsApi wsApi = null;

  public OAuth2Helper(Context context, TKTResolver resolver)
  {
    this.context = context;
    this.resolver = resolver;
    this.wsApi = WsApi.get(context, null, null);
  }

  /**
   * In these helpers the String parameter context shadows the Context field and is only a log
   * label. A null listener is skipped, and a Throwable from the listener is logged rather than
   * thrown back into the web-service or activity callback.
   */
  private void callbackCancel(String context, OnResultListener listener) {
    try {
      if (null != listener)
        listener.onCancel();
    }
    catch (Throwable t)
    {
      LOG.e("OAuth2Helper", context + " callback cancel failed(Throwable)", t);
    }
  }

  private void callbackError(String context, ErrInfo error, OnResultListener listener)
  {
    try {
      if (null != listener)
        listener.onError(error);
    }
    catch (Throwable t)
    {
      LOG.e("OAuth2Helper", context + "[error:" + error + "] callback error failed(Throwable)", t);
    }
  }

  private void callbackResult(String context, Bundle data, OnResultListener listener)
  {
    try {
      if (null != listener)
        listener.onResult(data);
    }
    catch (Throwable t)
    {
      LOG.e("OAuth2Helper", context + "[data:" + data + "] callback result failed(Throwable)", t);
    }
  }

  /**
   * Launches OAuth2Activity with display options from input plus the ticket's uid, tkt, login
   * source and input account, and hands it an ActivityResponse so the activity can report back. A
   * switch-account response starts a fresh login. Other results get the ticket's login source
   * added and are trimmed by handleOAuth2Result. If building or starting the intent throws, the
   * listener receives ErrInfo(2).
   */
  private void doAuthorize4OAuth2(final Bundle input, TKTEntity tkt, final OnResultListener listener) {
    String appId = KVUtils.get(input, "appId");

    final String uid = tkt.getUID();
    final String sTkt = tkt.getTKT();
    final String inputAccount = tkt.getInputAccount();
    final String loginsource = tkt.getLoginSource();
    String context = "[uid" + uid + "][loginsource" + loginsource + "]" + "[appId:" + appId + "]";
    try {
      Intent intent = new Intent(this.context, OAuth2Activity.class);
      KVUtils.put(intent, input, "screenOrientation");
      KVUtils.put(intent, input, "responseType");
      KVUtils.put(intent, input, "from");
      KVUtils.put(intent, input, "scope");
      KVUtils.put(intent, "uid", uid);
      KVUtils.put(intent, "tkt", sTkt);
      KVUtils.put(intent, "loginsource",loginsource);
      KVUtils.put(intent, "inputaccount",inputAccount);
      KVUtils.put(intent, "appId", appId);

      intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener)
      {
        public void onResult(Bundle data)
        {
          // getInt falls back to -1, so a result without responseCode is handled as a normal
          // result.
          if (Constants.RES_CODE_SWITCH_ACCOUNT == KVUtils.getInt(data, "responseCode", -1))
            OAuth2Helper.this.doLoginByNewAccount(input, listener);
          else
          {
            // Added here because handleOAuth2Result copies loginsource into the bundle the caller
            // receives.
            KVUtils.put(data, "loginsource", loginsource);
            OAuth2Helper.this.handleOAuth2Result(data, listener);
          }
        }
      }));
      // NEW_TASK is needed because this.context may not be an Activity; SINGLE_TOP reuses an
      // instance already at the top of the task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

      // Returns at once, and the listener is reached later through the ActivityResponse.
      this.context.startActivity(intent);
    } catch (Throwable t) {
      LOG.e("OAuth2Helper", "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Throwable)", t);

      callbackError(context, new ErrInfo(2), listener);
    }
  }

  /**
   * Error 0 goes on to the token or code request. Codes in isAuthorizeRequired open the authorization
   * activity, and anything else is passed to the listener.
   */
  private void doCheckAuthorize4OAuth2(final Bundle input, final TKTEntity tkt, final OnResultListener listener)
  {
    final String uid = tkt.getUID();
    String loginSource = tkt.getLoginSource();
    final String appId = KVUtils.get(input, "appId");
    final String scope = KVUtils.get(input, "scope");

    // 360 logins for this app skip the authorization check
    if (TextUtils.equal(loginSource, "360") && TextUtils.equal(appId, "5000000640")) {
      doGetTokenOrAuthCode(input, tkt, listener);
    } else {
  	      final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
  	      this.wsApi.checkAuthorized(uid, appId, scope, new BasicWsApi.OnCommonListener()
  	      {
  	        public void onDone(int error)
  	        {
  	          LOG.i("OAuth2Helper", context + " check authorized callback(" + error + ")");

  	          if (0 == error)
  	            OAuth2Helper.this.doGetTokenOrAuthCode(input, tkt, listener);
  	          else if (OAuth2Helper.this.isAuthorizeRequired(error))
  	            OAuth2Helper.this.doAuthorize4OAuth2(input, tkt, listener);
  	          else
  	            OAuth2Helper.this.callbackError(context, new ErrInfo(error), listener);
  	        }
  	      });
    }
  }

  /**
   * Second step of the 360token flow. It takes the bundle already filled by
   * doGetqiku360TokenImplicit and, on success, adds tuid and taccesstoken before delivering the
   * whole bundle. Any nonzero error goes straight to the listener, with no relogin branch.
   */
  private void doGet360Token(final Bundle input, final Bundle result, TKTEntity tkt, final OnResultListener listener)
  {
    final String uid = tkt.getUID();
    final String sTkt = tkt.getTKT();
    String appId = KVUtils.get(input, "appId");

    final String context = "[uid:" + uid + "][appId:" + appId + "]" + "[scope:" + 
      KVUtils.get(input, "scope") + "]";

    this.wsApi.getQihooToken(appId, uid, sTkt, "", "360", new BasicWsApi.OnGetQihooTokenListener()
    {
      public void onDone(int error, String rtnmsg, String taccessToken, String tuid, String tcookie, String qcookie)
      {
        LOG.i("OAuth2Helper", context + " doGet qiku 360 Token implicit two step(get 360 token) callback(" + 
          error + "," + rtnmsg + "," + tuid + "," + tcookie + "," + qcookie + ")");

        if (0 == error) {
          KVUtils.put(result, "tuid", tuid);
          KVUtils.put(result, "taccesstoken", taccessToken);
          OAuth2Helper.this.callbackResult(context, result, listener);
        } else {
          OAuth2Helper.this.callbackError(context, new ErrInfo(error), listener);
        }
      }
    });
  }

  /**
   * Requests an authorization code with the ticket's uid and tkt for appId and scope. Success
   * yields a bundle holding only "code", a code in isNeedRelogin leads to doRelogin, and other
   * errors reach the listener as ErrInfo.
   */
  private void doGetAuthCode(final Bundle input, final TKTEntity tkt, final OnResultListener listener)
  {
    String uid = tkt.getUID();
    String sTkt = tkt.getTKT();
    String appId = KVUtils.get(input, "appId");
    String scope = KVUtils.get(input, "scope");

    final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";

    this.wsApi.getAuthCode(uid, sTkt, appId, scope, new BasicWsApi.OnAuthCodeListener()
    {
      public void onDone(int error, String code) {
        LOG.i("OAuth2Helper", context + " get auth code callback(" + error + ")");

        if (0 == error) {
          Bundle result = new Bundle();
          KVUtils.put(result, "code", code);
          OAuth2Helper.this.callbackResult(context, result, listener);
        } else if (OAuth2Helper.this.isNeedRelogin(error)) {
          OAuth2Helper.this.doRelogin(input, tkt, listener);
        } else {
          OAuth2Helper.this.callbackError(context, new ErrInfo(error), listener);
        }
      }
    });
  }

  /**
   * Follows the doGetAuthCode pattern for an implicit token; on success the bundle carries openId,
   * accessToken, refreshToken and expireTimeMillis as a long.
   */
  private void doGetTokenImplicit(final Bundle input, final TKTEntity tkt, final OnResultListener listener)
  {
    String uid = tkt.getUID();
    String sTkt = tkt.getTKT();
    String appId = KVUtils.get(input, "appId");
    String scope = KVUtils.get(input, "scope");

    final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";

    this.wsApi.getTokenImplicit(uid, sTkt, appId, scope, new BasicWsApi.OnTokenListener()
    {
      public void onDone(int error, String openId, String accessToken, String refreshToken, long expiresTimeMillis) {
        LOG.i("OAuth2Helper", context + " get token implicit callback(" + error + "," + openId + "," + expiresTimeMillis + ")");

        if (0 == error) {
          Bundle result = new Bundle();
          KVUtils.put(result, "openId", openId);
          KVUtils.put(result, "accessToken", accessToken);
          KVUtils.put(result, "refreshToken", refreshToken);
          KVUtils.put(result, "expireTimeMillis", expiresTimeMillis);
          OAuth2Helper.this.callbackResult(context, result, listener);
        } else if (OAuth2Helper.this.isNeedRelogin(error)) {
          OAuth2Helper.this.doRelogin(input, tkt, listener);
        } else {
          OAuth2Helper.this.callbackError(context, new ErrInfo(error), listener);
        }
      }
    });
  }

  /**
   * Matches responseType exactly against "code", "token" and "360token". For any other value only
   * a log line is written and no listener method is called.
   */
  private void doGetTokenOrAuthCode(Bundle input, TKTEntity tkt, OnResultListener listener)
  {
    String responseType = KVUtils.get(input, "responseType");
    if (TextUtils.equal(responseType, "code"))
      doGetAuthCode(input, tkt, listener);
    else if (TextUtils.equal(responseType, "token"))
      doGetTokenImplicit(input, tkt, listener);
    else if (TextUtils.equal(responseType, "360token"))
        doGetqiku360TokenImplicit(input, tkt, listener);
    else
      LOG.e("OAuth2Helper", "responseType error : " + responseType);
  }

  /**
   * First step of the 360token flow. It gets the implicit token as doGetTokenImplicit does, also
   * copying 360_user_plan from input and the ticket's login source into the result, then passes
   * that bundle to doGet360Token instead of the listener, so the caller gets both tokens in one
   * bundle.
   */
  private void doGetqiku360TokenImplicit(final Bundle input, final TKTEntity tkt, final OnResultListener listener)
  {
    final String uid = tkt.getUID();
    final String sTkt = tkt.getTKT();
    final String loginSource = tkt.getLoginSource();

    String appId = KVUtils.get(input, "appId");
    String scope = KVUtils.get(input, "scope");

    final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";

    this.wsApi.getTokenImplicit(uid, sTkt, appId, scope, new BasicWsApi.OnTokenListener()
    {
      public void onDone(int error, String openId, String accessToken, String refreshToken, long expiresTimeMillis) {
        LOG.i("OAuth2Helper", context + " doGet qiku 360 Token implicit one step(get qiku token) callback(" + error + "," + openId + "," + expiresTimeMillis + ")");

        if (0 == error) {
          Bundle result = new Bundle();
          KVUtils.put(result, input, "360_user_plan");
          KVUtils.put(result, "openId", openId);
          KVUtils.put(result, "accessToken", accessToken);
          KVUtils.put(result, "refreshToken", refreshToken);
          KVUtils.put(result, "expireTimeMillis", expiresTimeMillis);
          KVUtils.put(result, "loginsource", loginSource);
          OAuth2Helper.this.doGet360Token(input, result, tkt, listener);
        } else if (OAuth2Helper.this.isNeedRelogin(error)) {
          OAuth2Helper.this.doRelogin(input, tkt, listener);
        } else {
          OAuth2Helper.this.callbackError(context, new ErrInfo(error), listener);
        }
      }
    });
  }

  /**
   * Reached when OAuth2Activity reports a switch of account. It sets loginType to "new" in input
   * and logs in again, and a complete login result re-enters the authorization check with the new
   * ticket.
   */
  private void doLoginByNewAccount(final Bundle input, final OnResultListener listener) {
    KVUtils.put(input, "loginType", "new");
    this.resolver.login(this.context, input, new BasicResultHandler("login", listener)
    {
      protected void handleResult(Bundle data)
      {  
        OAuth2Helper.this.handleLoginResult4OAuth2("login", input, data, listener);
      }
    });
  }

  /**
   * The relogin result goes through the same ticket checks as a normal login, so success repeats
   * the authorization check and the code or token request.
   */
  private void doRelogin(final Bundle input, TKTEntity tkt, final OnResultListener listener) {
    this.resolver.relogin(this.context, input, new BasicResultHandler("relogin", listener)
    {
      protected void handleResult(Bundle data)
      {
        OAuth2Helper.this.handleLoginResult4OAuth2("logout", input, data, listener);
      }
    });
  }

  /**
   * Checks uid, tkt and username in that order, and the first empty one fails with 1007, 1016 or
   * 1011. For example, a result with uid and tkt but no username yields ErrInfo(1011). Login
   * source, input account and the Q and T values go into the new TKTEntity unchecked.
   */
  private void handleLoginResult4OAuth2(String context, Bundle input, Bundle result, OnResultListener listener)
  {
    String uid = KVUtils.get(result, "uid");
    String sTkt = KVUtils.get(result, "tkt");
    String username = KVUtils.get(result, "username");
    String loginsource = KVUtils.get(result, "loginsource");
    String inputaccount = KVUtils.get(result, "inputaccount");
    String qiHuToken = KVUtils.get(result, "Q");
    String qiHuTUID = KVUtils.get(result, "T");

    if (TextUtils.empty(uid))
      callbackError(context, new ErrInfo(1007), listener);
    else if (TextUtils.empty(sTkt))
      callbackError(context, new ErrInfo(1016), listener);
    else if (TextUtils.empty(username))
      callbackError(context, new ErrInfo(1011), listener);
    else {
      doCheckAuthorize4OAuth2(input, new TKTEntity(uid, sTkt, username, loginsource,inputaccount, qiHuToken, qiHuTUID), listener);
    }
  }

  /**
   * Builds a new bundle with only these keys from the activity result, so other extras such as
   * responseCode are not passed on.
   */
  private void handleOAuth2Result(Bundle data, OnResultListener listener)
  {
    Bundle result = new Bundle();
    KVUtils.put(result, data, "code");
    KVUtils.put(result, data, "openId");
    KVUtils.put(result, data, "accessToken");
    KVUtils.put(result, data, "refreshToken");
    KVUtils.put(result, data, "expireTimeMillis");
    KVUtils.put(result, data, "taccesstoken");
    KVUtils.put(result, data, "tuid");
    KVUtils.put(result, data, "loginsource");
    callbackResult("oauth2", result, listener);
  }

  /**
   * Codes from checkAuthorized that open the authorization activity instead of failing.
   */
  private boolean isAuthorizeRequired(int error)
  {
    return (Rcode.APP_APPLY_PERMISSIONS_REQUIRED == error) || 
      (Rcode.API_UNAUTHORIZED == error) || 
      (Rcode.ACCESS_TOKEN_EXPIRED == error) || 
      (Rcode.ACCESS_TOKEN_ABOLISHED == error);
  }

  /**
   * Codes from the code and token requests that lead to doRelogin.
   */
  private boolean isNeedRelogin(int error)
  {
    return (Rcode.SESSION_ABSENT == error) || 
      (Rcode.SESSION_EXPIRED == error) || 
      (Rcode.ILLEGAL_SESSION == error) || 
      (Rcode.CHECK_SESSION_FAILURE == error);
  }

  public boolean isSSOEnabled(Bundle input)
  {
    return this.resolver.isSSOEnabled(input);
  }

  /**
   * Copies only the listed keys into a new bundle for the resolver, but hands the original in to
   * the later OAuth2 steps, so appId, scope and responseType are read from the caller's bundle.
   */
  public void login(final Context context, final Bundle in, final OnResultListener listener) {
    Bundle input = new Bundle();
    KVUtils.put(input, in, "screenOrientation");
    KVUtils.put(input, in, "responseType");
    KVUtils.put(input, in, "loginType");
    KVUtils.put(input, in, "scope");
    KVUtils.put(input, in, "appId");
    KVUtils.put(input, in, "from");
    KVUtils.put(input, in, "sso");

    this.resolver.login(context, input, new BasicResultHandler("login", listener)
    {
      protected void handleResult(Bundle data)
      {
        OAuth2Helper.this.handleLoginResult4OAuth2("login", in, data, listener);
      }
    });
  }

  /**
   * The default handleResult of BasicResultHandler passes the logout result to the listener
   * unchanged.
   */
  public void logout(Context context, Bundle in, OnResultListener listener) {
    Bundle input = new Bundle();
    KVUtils.put(input, in, "screenOrientation");
    KVUtils.put(input, in, "logoutType");
    KVUtils.put(input, in, "appId");
    KVUtils.put(input, in, "sso");
    KVUtils.put(input, in, "is_logout\uff3fsystem_account");

    this.resolver.logout(context, input, new BasicResultHandler("logout", listener));
  }

  /**
   * IActivityResponse.Stub implementation for OAuth2Activity. It turns the activity's int error
   * and message into an ErrInfo and forwards each callback with an empty log label.
   * doAuthorize4OAuth2 overrides its onResult.
   */
  private class BasicActivityResponse extends IActivityResponse.Stub
  {
    private OnResultListener listener = null;

    public BasicActivityResponse(OnResultListener listener)
    {
      this.listener = listener;
    }

    public void onCancel()
    {
      OAuth2Helper.this.callbackCancel("", this.listener);
    }

    public void onError(int error, String message)
    {
      OAuth2Helper.this.callbackError("", new ErrInfo(error, message), this.listener);
    }

    public void onResult(Bundle data)
    {
      OAuth2Helper.this.callbackResult("", data, this.listener);
    }
  }

  /**
   * Sits between resolver callbacks and the caller's listener. Cancel and error are logged and
   * forwarded, while results go through handleResult, which subclasses override to continue the
   * chain. If handleResult throws, the caller gets ErrInfo(2) instead.
   */
  private class BasicResultHandler
    implements OnResultListener
  {
    private OnResultListener listener = null;
    private String context = null;

    public BasicResultHandler(String con, OnResultListener listener)
    {
      this.context = con;
      this.listener = listener;
    }

    protected void handleResult(Bundle data)
    {
      LOG.d("OAuth2Helper", this.context + " nothing to do on handle result ...");
      OAuth2Helper.this.callbackResult(this.context, data, this.listener);
    }

    public void onCancel()
    {
      LOG.i("OAuth2Helper", this.context + " on cancel ...");
      OAuth2Helper.this.callbackCancel(this.context, this.listener);
    }

    public void onError(ErrInfo error)
    {
      LOG.e("OAuth2Helper", this.context + " on error(" + error + ") ...");
      OAuth2Helper.this.callbackError(this.context, error, this.listener);
    }

    public void onResult(Bundle data)
    {
      try
      {
        handleResult(data);
      }
      catch (Throwable t)
      {
        LOG.e("OAuth2Helper", this.context + " handle result failed(Throwable)", t);

        OAuth2Helper.this.callbackError(this.context, new ErrInfo(2), this.listener);
      }
    }
  }
}

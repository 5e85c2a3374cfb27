/*
 * Gives each app id a single shared account object and lets callers run sign-in, sign-out,
 * authentication and user-info display through it without blocking. The static get method builds
 * the object the first time an app id is seen, and that construction sets up the shared context,
 * DNS and the ticket resolver and OAuth2 helper. Each asynchronous method tags the caller's Bundle
 * with this object's appId and then hands it to the resolver or the helper, in a task given to
 * Executor. The method returns a ResultFutureHandler that carries the outcome to the supplied
 * Handler and listener.
 */
package com.zalrelor.uac.android.api.qiku;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OAuth2Helper;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFuture;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.zalrelor.uac.android.api.support.CoolScoreInfo;
import com.zalrelor.uac.android.api.support.CoolUserInfo;
import com.zalrelor.uac.android.api.support.ScoreInfo;
import com.zalrelor.uac.android.api.support.UserInfo;
import com.zalrelor.uac.android.common.http.DDNS;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.HashMap;
import java.util.Map;

public class QikuAccount {
  private static final String TAG = "QikuAccount";
  
  /**
   * Maps an app id to its QikuAccount; it is only read and written inside the synchronized get, so
   * two threads cannot build two instances for one id.
   */
  private static Map accounts = new HashMap();
  
  /**
   * Only the first call for an appId decides which application context is kept, and later calls
   * with another context get the cached instance. HashMap takes a null key, so a null appId is
   * also cached as one entry.
   */
  public static synchronized QikuAccount get(Context context, String appId) {
    if(!accounts.containsKey(appId)) {
      Context appContext = context.getApplicationContext();
      QikuAccount account = new QikuAccount(appContext, appId);
      accounts.put(appId, account);
    }
    return (QikuAccount)accounts.get(appId);
  }

  /**
   * Runs once per appId because get caches the result. ContextUtils is set up before DDNS and the
   * resolver are created.
   */
  private QikuAccount(Context context, String appId) {
    this.context = context; //getApplicationContext
    this.appId = appId;
    
    LOG.i(TAG, "[pid:" + Process.myPid() + "][tid:" + Process.myTid() + "][appId:" + appId + "]"
        + " initialize ...");
    
    ContextUtils.setContext(this.context);
    
    DDNS.initialize();
    
    resolver = TKTResolver.get(this.context);
    helper = new OAuth2Helper(this.context, resolver);
  }
  
  /**
   * These null initialisers run before the constructor body even though they appear below it, so
   * they do not wipe out the values the constructor assigns.
   */
  private Context context = null;
  private String appId = null;
  private OAuth2Helper helper = null;
  private TKTResolver resolver = null;
  
  /**
   * When input is non-null, the key is written into the caller's own Bundle rather than a copy, so
   * the caller sees the added appId afterwards. A null input gets a fresh Bundle holding only this
   * key.
   */
  private Bundle putParameter(Bundle input, String key, String value) {
    Bundle output = input;
    if(null == output) output = new Bundle();
    KVUtils.put(output, key, value);
    return output;
  }

  /**
   * The context passed here, not the stored application context, goes to the resolver. The prefix
   * is built once and shared by the future and every log line, so one call's log entries can be
   * matched up.
   */
  public ResultFuture authenticate(final Context context,
      final Bundle input,
      Handler handler,
      OnResultListener listener) {
    final String prefix = "[2.1.2][authenticate][appId:" + appId + "]" +
        "[input:" + input + "]";
    final ResultFutureHandler future = new ResultFutureHandler(prefix, handler, listener);
    LOG.d(TAG, prefix + " authenticate ...");
    
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      @Override
      public void rundo() {
        try {
          Bundle output = putParameter(input, "appId", appId);
          resolver.authenticate(context, output, future);
        } catch (Throwable t) {
          LOG.e(TAG, prefix + " authenticate failed(Throwable)", t);
          future.onError(new ErrInfo(2));
        }
      }
    });
    
    return future;
  }
  
  /**
   * Gives a new score object built on the stored application context; it holds no link back to
   * this account.
   */
  public ScoreInfo getScoreInfo() {
    return new CoolScoreInfo(context);
  }
  
  public UserInfo getUserInfo() {
    return new CoolUserInfo(context);
  }
  
  /**
   * Unlike the methods around it, this runs on the caller's thread and returns the helper's answer
   * directly.
   */
  public boolean isSSOEnabled(Bundle input) {
    return helper.isSSOEnabled(input);
  }
  
  /**
   * Follows the same path as authenticate, but the OAuth2 helper handles the request instead of
   * the resolver.
   */
  public ResultFuture login(final Context context,
      final Bundle input,
      Handler handler,
      OnResultListener listener) {
    final String prefix = "[2.1.2][login][appId:" + appId + "]" +
          "[input:" + input + "]";
    final ResultFutureHandler future = new ResultFutureHandler(prefix, handler, listener);
    LOG.d(TAG, prefix + " login ...");
    
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      @Override
      public void rundo() {
        try {
          Bundle output = putParameter(input, "appId", appId);
          helper.login(context, output, future);
        } catch (Throwable t) {
          LOG.e(TAG, prefix + " login failed(Throwable)", t);
          future.onError(new ErrInfo(2));
        }
      }
    });
    
    return future;
  }
  
  /**
   * Goes through the OAuth2 helper like login, and reports a failure to start as code 2.
   */
  public ResultFuture logout(final Context context,
      final Bundle input,
      Handler handler,
      OnResultListener listener) {
    final String prefix = "[2.1.2][logout][appId:" + appId + "]" +
        "[input:" + input + "]";
    final ResultFutureHandler future = new ResultFutureHandler(prefix, handler, listener);
    LOG.d(TAG, prefix + " logout ...");
    
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      @Override
      public void rundo() {
        try {
          Bundle output = putParameter(input, "appId", appId);
          helper.logout(context, output, future);
        } catch (Throwable t) {
          LOG.e(TAG, prefix + " logout failed(Throwable)", t);
          future.onError(new ErrInfo(2));
        }
      }
    });
    
    return future;
  }
  
  /**
   * Goes through the resolver like authenticate, and passes on the caller's context in the same
   * way.
   */
  public ResultFuture showUserInfo(final Context context,
      final Bundle input,
      Handler handler,
      OnResultListener listener) {
    final String prefix = "[2.1.2][showUserInfo][appId:" + appId + "]" +
        "[input:" + input + "]";
    final ResultFutureHandler future = new ResultFutureHandler(prefix, handler, listener);
    LOG.d(TAG, prefix + " show user info ...");
    
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      @Override
      public void rundo() {
        try {
          Bundle output = putParameter(input, "appId", appId);
          resolver.showUserInfo(context, output, future);
        } catch (Throwable t) {
          LOG.e(TAG, prefix + " show user info failed(Throwable)", t);
          future.onError(new ErrInfo(2));
        }
      }
    });
    
    return future;
  }
  
}

/*
 * Reads a user's total score, detailed score breakdown and exchange rate by sending JSON POST
 * requests to the Passport hosts. Each public get method reads openId, accessToken and appId from
 * the input Bundle and returns 0 at once. It leaves the network call to an Executor task, which
 * builds the request with the matching build method, runs it, and reads integer fields from the
 * reply. Inside that task a finally block hands the listener either the values or an ErrInfo
 * holding the request's result code.
 */
package com.zalrelor.uac.android.api.support;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.http.PostAgent;
import com.zalrelor.uac.android.common.http.ProtocolBuilder;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;

public class CoolScoreInfo extends ProtocolBuilder implements ScoreInfo {
  private static final String TAG = "CoolScoreInfo";
  
  public CoolScoreInfo(Context context) {
    super(context);
  }
  
  /**
   * The three build methods differ only in the endpoint path. Each sends openId, accessToken and
   * appId as a JSON body, and all three are public, so a request can be built and run apart from
   * the listener path.
   */
  public HTTPAgent buildGetDetailScoreInfo(final String openId, final String accessToken, final String appId) {
    Uri.Builder builder = getBuilder("api/score/get_detail_score_info");
    HTTPAgent.Builder http = new HTTPAgent.Builder();
    append(http, "openId", openId);
    append(http, "accessToken", accessToken);
    append(http, "appId", appId);
    // The host list from Host.Passport is handed to PostAgent alongside the path, so the agent
    // gets a set of hosts instead of a single fixed URL.
    return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON());
  }
  
  public HTTPAgent buildGetExchangeRate(final String openId, final String accessToken, final String appId) {
    Uri.Builder builder = getBuilder("api/score/get_exchange_rate");
    HTTPAgent.Builder http = new HTTPAgent.Builder();
    append(http, "openId", openId);
    append(http, "accessToken", accessToken);
    append(http, "appId", appId);
    return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON()); 
  }
  
  public HTTPAgent buildGetTotalScore(final String openId, final String accessToken, final String appId) {
    Uri.Builder builder = getBuilder("api/score/get_total_score");
    HTTPAgent.Builder http = new HTTPAgent.Builder();
    append(http, "openId", openId);
    append(http, "accessToken", accessToken);
    append(http, "appId", appId);
    return new PostAgent(builder.build(), Host.Passport.getHosts(), http.buildJSON()); 
  }

  @Override
  public int getDetailScoreInfo(Bundle in, final OnDetailScoreInfoListener listener) {
    final String openId = KVUtils.get(in, "openId");
    final String accessToken = KVUtils.get(in, "accessToken");
    final String appId = KVUtils.get(in, "appId");
    final String prefix = "[getDetailScoreInfo]" +
        "[openId:" + openId + "]" +
        "[appId:" + appId + "]";
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      public void rundo() {
        int total_score = 0;
        int exchanged_score = 0;
        int exchangable_score = 0;
        // rcode starts at 1, and only the success branch or the agent's own code changes it. An
        // exception thrown by build, execute or getInt therefore reaches the listener as
        // ErrInfo(1).
        int rcode = 1;
        long start = System.currentTimeMillis();
        try {
          HTTPAgent agent = buildGetDetailScoreInfo(openId, accessToken, appId);
          agent.execute();
          long time = System.currentTimeMillis() - start;
          if(agent.ok()) {
            total_score = agent.getInt("total_score");
            exchanged_score = agent.getInt("exchanged_score");
            exchangable_score = agent.getInt("exchangable_score");
            // rcode becomes 0 only after all three getInt calls succeed. If one of them throws,
            // the listener gets error 1, and any partly read values are not delivered.
            rcode = 0;
            LOG.i(TAG, prefix + "[millis:" + time + "]" +
                " get detail score info ok(" + total_score + ","
                + exchanged_score + ","
                + exchangable_score + ")");
          } else {
            // The failure code comes from the agent; a reply with code 5, for example, reaches the
            // listener as ErrInfo(5).
            rcode = agent.getRcode();
            LOG.e(TAG, prefix + "[millis:" + time + "]" +
                " get detail score info failed(" + rcode + ")");
          }
        } catch (Exception e) {
          long time = System.currentTimeMillis() - start;
          LOG.e(TAG, prefix + "[millis:" + time + "]" +
              " get detail score info failed(Exception)", e);
        } finally {
          if(null != listener) {
            // The order of arguments differs from the order the fields are read: total, then
            // exchangable, then exchanged.
            if(0 == rcode) listener.onResult(total_score,
                exchangable_score,
                exchanged_score);
            else listener.onError(new ErrInfo(rcode));
          }
        }
      }
    });
    // The return value says nothing about the request's outcome, which reaches only the listener.
    return 0;
  }

  @Override
  public int getExchangeRate(Bundle in, final OnExchangeRateListener listener) {
    final String openId = KVUtils.get(in, "openId");
    final String accessToken = KVUtils.get(in, "accessToken");
    final String appId = KVUtils.get(in, "appId");
    final String prefix = "[getExchangeRate]" +
        "[openId:" + openId + "]" +
        "[appId:" + appId + "]";
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      public void rundo() {
        int exchange_rate = 0;
        int rcode = 1;
        long start = System.currentTimeMillis();
        try {
          HTTPAgent agent = buildGetExchangeRate(openId, accessToken, appId);
          agent.execute();
          long time = System.currentTimeMillis() - start;
          if(agent.ok()) {
            exchange_rate = agent.getInt("exchange_rate");
            rcode = 0;
            LOG.i(TAG, prefix + "[millis:" + time + "]" +
                " get exchange rate ok(" + exchange_rate + ")");
          } else {
            rcode = agent.getRcode();
            LOG.e(TAG, prefix + "[millis:" + time + "]" +
                " get exchange rate failed(" + rcode + ")");
          }
        } catch (Exception e) {
          long time = System.currentTimeMillis() - start;
          LOG.e(TAG, prefix + "[millis:" + time + "]" +
              " get exchange rate failed(Exception)", e);
        } finally {
          if(null != listener) {
            // On success the listener gets the rate read from the reply. Otherwise it gets the
            // agent's code, or 1 after an exception.
            if(0 == rcode) listener.onResult(exchange_rate);
            else listener.onError(new ErrInfo(rcode));
          }
        }
      }
    });
    return 0;
  }

  @Override
  public int getTotalScore(Bundle in, final OnTotalScoreListener listener) {
    final String openId = KVUtils.get(in, "openId");
    final String accessToken = KVUtils.get(in, "accessToken");
    final String appId = KVUtils.get(in, "appId");
    final String prefix = "[getTotalScore]" +
        "[openId:" + openId + "]" +
        "[appId:" + appId + "]";
    Executor.execute(new Executor.RunNoThrowable(prefix) {
      public void rundo() {
        int total_score = 0;
        int rcode = 1;
        long start = System.currentTimeMillis();
        try {
          HTTPAgent agent = buildGetTotalScore(openId, accessToken, appId);
          agent.execute();
          long time = System.currentTimeMillis() - start;
          if(agent.ok()) {
            total_score = agent.getInt("total_score");
            rcode = 0;
            LOG.i(TAG, prefix + "[millis:" + time + "]" +
                " get total score ok(" + total_score + ")");
          } else {
            rcode = agent.getRcode();
            LOG.e(TAG, prefix + "[millis:" + time + "]" +
                " get total score failed(" + rcode + ")");
          }
        } catch (Exception e) {
          long time = System.currentTimeMillis() - start;
          LOG.e(TAG, prefix + "[millis:" + time + "]" +
              " get total score failed(Exception)", e);
        } finally {
          if(null != listener) {
            // Reached in the finally block, so when a listener is present it is called once on
            // every path, including after an exception.
            if(0 == rcode) listener.onResult(total_score);
            else listener.onError(new ErrInfo(rcode));
          }
        }
      }
    });
    return 0;
  }
  
}

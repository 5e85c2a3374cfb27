/*
 * Shows an authorization screen and fills in the app name and scope text from getAppInfo when that
 * call returns. On approval it fetches either an authorization code or a token, chosen by the
 * responseType extra. Every outcome, including the switch-account button and the back key, goes
 * through answer, which moves to the UI thread, reports once through ActivityResponse and
 * finishes. The extras Bundle is kept as a field so doApprove can read uid, tkt, appId and scope
 * later.
 */
package com.zalrelor.uac.android.api.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.view.basic.L10NString;
import com.zalrelor.uac.android.common.Constants;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

/**
 * 授权界面：显示请求授权的应用（getAppInfo）和授权范围。同意后按 responseType 取 code 或 token
 * 交回 OAuth2Helper；“使用其他帐号”交回 responseCode 111；返回键为取消。每条路径只回调一次并结束界面。
 */
public class OAuth2Activity extends Activity {

	private static final String TAG = "OAuth2Activity";
	private ActivityResponse response = null;
	private WsApi wsApi = null;
	private Bundle extras = null;
	private TextView title = null;
	private TextView scope = null;
	private Button approve = null;
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		setRequestedOrientation(KVUtils.getInt(extras, "screenOrientation", -1));
		response = getIntent().getParcelableExtra("activityResponse");
		wsApi = WsApi.get(this, null, null);
		final String appId = KVUtils.get(extras, "appId");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		// The title starts with the raw appId and is replaced by the server's app name only if
		// getAppInfo succeeds.
		title.setText(L10NString.getString("uac_sdk_oauth2_title", appId));
		scope = new TextView(this);
		scope.setText(KVUtils.get(extras, "scope", ""));
		approve = new Button(this);
		approve.setText(L10NString.getString("uac_sdk_oauth2_approve"));
		approve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot send several approvals. It
				// is never re-enabled, because every outcome of doApprove ends in answer and
				// finish.
				approve.setEnabled(false);
				doApprove();
			}
		});
		Button other = new Button(this);
		other.setText(L10NString.getString("uac_sdk_oauth2_other"));
		other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle result = new Bundle();
				// Reported as a code-0 result rather than as an error, so the caller has to read
				// the switch request from responseCode.
				KVUtils.put(result, "responseCode", Constants.RES_CODE_SWITCH_ACCOUNT);
				answer(0, result);
			}
		});
		layout.addView(title);
		layout.addView(scope);
		layout.addView(approve);
		layout.addView(other);
		setContentView(layout);

		wsApi.getAppInfo(appId, new BasicWsApi.OnBundleListener() {
			public void onDone(final int code, final Bundle data) {
				LOG.i(TAG, "[appId:" + appId + "] get app info callback(" + code + ")");
				// A failed lookup is only logged, and the screen keeps its initial title and scope
				// text.
				if (code == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Falls back to appId when the reply has no appname.
							title.setText(L10NString.getString("uac_sdk_oauth2_title", KVUtils.get(data, "appname", appId)));
							String description = KVUtils.get(data, "scopediscribe");
							if (!TextUtils.isEmpty(description)) {
								scope.setText(description);
							}
						}
					});
				}
			}
		});
	}

	private void doApprove() {
		final String uid = KVUtils.get(extras, "uid");
		final String tkt = KVUtils.get(extras, "tkt");
		final String appId = KVUtils.get(extras, "appId");
		String scopes = KVUtils.get(extras, "scope");
		final String responseType = KVUtils.get(extras, "responseType");
		if (TextUtils.equal(responseType, "code")) {
			wsApi.getAuthCode(uid, tkt, appId, scopes, new BasicWsApi.OnAuthCodeListener() {
				public void onDone(int code, String authCode) {
					Bundle result = new Bundle();
					KVUtils.put(result, "code", authCode);
					// The result Bundle is built even on failure; answer ignores it when code is
					// nonzero.
					answer(code, result);
				}
			});
		} else if (TextUtils.equal(responseType, "token") || TextUtils.equal(responseType, "360token")) {
			wsApi.getTokenImplicit(uid, tkt, appId, scopes, new BasicWsApi.OnTokenListener() {
				public void onDone(int code, String openId, String accessToken, String refreshToken, long expires) {
					final Bundle result = new Bundle();
					KVUtils.put(result, "openId", openId);
					KVUtils.put(result, "accessToken", accessToken);
					KVUtils.put(result, "refreshToken", refreshToken);
					// Stored with putLong, so readers must use getLong for this key.
					KVUtils.put(result, "expireTimeMillis", expires);
					// Failures and the plain token type answer here. Only a successful call for
					// the variant that needs a second request goes on, and that request adds two
					// fields to the same Bundle before answering.
					if (code != 0 || !TextUtils.equal(responseType, "360token")) {
						answer(code, result);
						return;
					}
					wsApi.getQihooToken(appId, uid, tkt, "", "360", new BasicWsApi.OnGetQihooTokenListener() {
						public void onDone(int code, String rtnmsg, String taccesstoken, String tuid, String tcookie, String qcookie) {
							KVUtils.put(result, "taccesstoken", taccesstoken);
							KVUtils.put(result, "tuid", tuid);
							// The second call's code decides the outcome, so a failure there is
							// reported as an error even though the first token call succeeded.
							answer(code, result);
						}
					});
				}
			});
		} else {
			answer(Rcode.ILLEGAL_ARGUMENT, null);
		}
	}

	/** 在界面线程交回结果（code 非 0 为错误，null 为取消）并结束界面，只回调一次。 */
	private void answer(final int code, final Bundle result) {
		LOG.i(TAG, "[responseType:" + KVUtils.get(extras, "responseType") + "] answer(" + code + ")");
		// answer is reached from WsApi listeners and from click handlers, so the answered check,
		// the callback and finish are all run on the UI thread, which keeps the check-then-set on
		// one thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!answered && response != null) {
					answered = true;
					// A nonzero code wins over a null result, so answer(0, null) is the only way
					// to report a cancel.
					if (code != 0) {
						response.onError(code, new ErrInfo(code).getMessage());
					} else if (result == null) {
						response.onCancel();
					} else {
						response.onResult(result);
					}
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Code 0 with no result is read as a cancel.
		answer(0, null);
	}
}

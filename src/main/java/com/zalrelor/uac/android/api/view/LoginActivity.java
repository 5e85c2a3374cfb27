/*
 * Builds the login form in code and, on a button press, sends the typed account and password to
 * WsApi.login. The callback is moved to the UI thread. Code 0 packs a result Bundle and hands it
 * to answer, and any other code shows the ErrInfo text and re-enables the button for another try.
 * The answered flag, shared by answer and onBackPressed, makes sure the ActivityResponse hears at
 * most one outcome.
 */
package com.zalrelor.uac.android.api.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.view.basic.L10NString;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

/**
 * 简单的登录界面：帐号、密码和登录按钮。登录成功后把 uid、rtkt 等通过 activityResponse 交回
 * LocalClient；密码错误等服务器错误显示在界面上；返回键为取消。每条路径只回调一次并结束界面。
 */
public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";
	private ActivityResponse response = null;
	private EditText account = null;
	private EditText password = null;
	private TextView message = null;
	private Button login = null;
	/**
	 * Set by the first answer; any later answer only finishes the activity.
	 */
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// -1 is used when the key is absent, and KVUtils also returns -1 when the extras Bundle
		// itself is null.
		setRequestedOrientation(KVUtils.getInt(extras, "screenOrientation", -1));
		// May be null when the caller put no response in the Intent; answer then finishes without
		// calling back.
		response = getIntent().getParcelableExtra("activityResponse");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		account = new EditText(this);
		account.setHint(L10NString.getString("uac_sdk_login_account"));
		// Prefilled from the extras, falling back to an empty string so setText is never given
		// null.
		account.setText(KVUtils.get(extras, "username", ""));
		password = new EditText(this);
		password.setHint(L10NString.getString("uac_sdk_login_password"));
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setText(KVUtils.get(extras, "password", ""));
		message = new TextView(this);
		login = new Button(this);
		login.setText(L10NString.getString("uac_sdk_login_login"));
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doLogin();
			}
		});
		layout.addView(account);
		layout.addView(password);
		layout.addView(message);
		layout.addView(login);
		setContentView(layout);
	}

	private void doLogin() {
		final String user = account.getText().toString();
		final String pwd = password.getText().toString();
		final String appId = getIntent().getStringExtra("appId");
		// Stays disabled until the callback arrives, so a second tap cannot start a parallel
		// login; it is re-enabled only on failure.
		login.setEnabled(false);
		message.setText("");
		WsApi.get(this, null, null).login(user, pwd, appId, new BasicWsApi.OnLoginListener() {
			public void onDone(final int code, final String uid, final String rtkt) {
				LOG.i(TAG, "[account:" + user + "][appId:" + appId + "] login callback(" + code + ")");
				// View changes and answer are posted to the UI thread, so they work whatever
				// thread the listener is called on.
				runOnUiThread(new Runnable() {
					public void run() {
						if (code == 0) {
							Bundle result = new Bundle();
							KVUtils.put(result, "uid", uid);
							KVUtils.put(result, "rtkt", rtkt);
							KVUtils.put(result, "username", user);
							KVUtils.put(result, "password", pwd);
							KVUtils.put(result, "loginsource", "qiku");
							KVUtils.put(result, "inputaccount", user);
							KVUtils.put(result, "Q", "");
							KVUtils.put(result, "T", "");
							answer(result);
						} else {
							message.setText(new ErrInfo(code).getMessage());
							login.setEnabled(true);
						}
					}
				});
			}
		});
	}

	/** 交回结果（null 为取消）并结束界面，只回调一次。 */
	private void answer(Bundle result) {
		if (!answered && response != null) {
			answered = true;
			if (result == null) {
				response.onCancel();
			} else {
				response.onResult(result);
			}
		}
		// finish runs even when already answered or when response is null, so a late back press
		// still closes the screen.
		finish();
	}

	@Override
	public void onBackPressed() {
		answer(null);
	}
}

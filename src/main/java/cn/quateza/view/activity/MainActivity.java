/*
 * Demo screen that wires six buttons to the account SDK, the payment SDK and two recording
 * helpers, and writes every outcome to sampleLabel. onCreate initialises FenteNix before any pay
 * click can call startPay. The one main-looper handler is passed to both account calls and both
 * recorders. recorder and recordThread keep the running helper between clicks, so one button both
 * starts and stops it, and onDestroy stops whichever is still held.
 */
package cn.quateza.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.quateza.view.thread.RecordThread;
import cn.quateza.view.thread.Recorder;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.qiku.QikuAccount;

/**
 * 启动页: 主界面 (layout main), 录音与音量按钮的结果显示在 sample_label
 */
public class MainActivity extends Activity implements View.OnClickListener {

	// 支付 SDK 与帐号 SDK 中本应用的 ID
	private static final String APP_ID = "1001";

	private TextView sampleLabel;
	private Recorder recorder;
	private RecordThread recordThread;

	/**
	 * Bound to the main looper, so messages posted from other threads only touch the label on the
	 * UI thread; a message whose what is not 1 is ignored.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sampleLabel.setText("volume: " + msg.getData().getString("volume"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		sampleLabel = findViewById(R.id.sample_label);
		findViewById(R.id.call_activity).setOnClickListener(this);
		findViewById(R.id.call_manager).setOnClickListener(this);
		// Must run before any startPay call; the same APP_ID is also passed to QikuAccount.get in
		// onClick.
		FenteNix.init(this, FenteNix.PORTRAIT, APP_ID);
		findViewById(R.id.pay).setOnClickListener(this);
		findViewById(R.id.pay_single).setOnClickListener(this);
		findViewById(R.id.call_account).setOnClickListener(this);
		findViewById(R.id.game_account).setOnClickListener(this);
	}

	// 支付结果显示在 sample_label
	private final IPayResultCallback payResult = new IPayResultCallback() {
		@Override
		public void onPayResult(int retCode, String transData, String sign) {
			sampleLabel.setText("pay result: " + retCode + " " + transData + sign);
		}
	};

	// 帐号 SDK 的结果显示在 sample_label: 登录显示 openId, 退出显示 ok
	private OnResultListener accountListener(final String job) {
		return new OnResultListener() {
			public void onResult(Bundle data) {
				// The text depends only on whether data is null, not on job, so a login that
				// returned no Bundle would also print ok.
				sampleLabel.setText(job + ": " + (data == null ? "ok" : data.getString("openId")));
			}

			public void onError(ErrInfo err) {
				sampleLabel.setText(job + " error: " + err.getError());
			}

			public void onCancel() {
				sampleLabel.setText(job + " canceled");
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_account:
			Bundle in = new Bundle();
			in.putString("responseType", "token");
			QikuAccount.get(this, APP_ID).login(this, in, handler, accountListener("login"));
			break;
		case R.id.game_account:
			QikuAccount.get(this, APP_ID).logout(this, new Bundle(), handler, accountListener("logout"));
			break;
		case R.id.pay:
			// 不指定支付方式: 经收银台支付
			FenteNix.startPay(this, ((TextView) findViewById(R.id.orderInfo)).getText().toString(), payResult);
			break;
		case R.id.pay_single:
			String order = ((TextView) findViewById(R.id.orderInfo)).getText().toString();
			FenteNix.startPay(this, order, payResult, FenteNix.PAY_METHOD_WECHATPAY);
			break;
		case R.id.call_activity:
			// Toggles the recorder. A live recording is stopped and its sample file is named;
			// otherwise, even when the last recorder already stopped, a new Recorder is built and
			// started.
			if (recorder != null && recorder.isRecording()) {
				recorder.stop();
				sampleLabel.setText("record stopped: " + recorder.getmSampleFile().getName());
			} else {
				recorder = new Recorder(this, handler);
				recorder.Start();
			}
			break;
		case R.id.call_manager:
			// 暂停后的线程不能再次启动, 每次新建
			if (recordThread != null) {
				// Clearing the reference after pause sends the next click to the else branch,
				// which creates a new thread.
				recordThread.pause();
				recordThread = null;
			} else {
				recordThread = new RecordThread(handler);
				recordThread.start();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops whichever helper is still referenced, so nothing keeps recording after the screen
		// is destroyed.
		if (recordThread != null) {
			recordThread.pause();
		}
		if (recorder != null) {
			recorder.stop();
		}
		super.onDestroy();
	}
}

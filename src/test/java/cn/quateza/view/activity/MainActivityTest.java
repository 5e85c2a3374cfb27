package cn.quateza.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheMainScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.sample_label, R.id.orderInfo, R.id.pay, R.id.pay_single,
				R.id.call_account, R.id.game_account, R.id.call_activity, R.id.call_manager }) {
			assertTrue(activity.findViewById(id).isShown());
		}
	}

	@Test
	public void recorderLevelsReachTheLabelUntilStopped() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		TextView label = activity.findViewById(R.id.sample_label);
		activity.findViewById(R.id.call_activity).performClick();
		// the recorder prepares on its own thread, then its poller posts a level every 100 ms
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("volume: 0", label.getText().toString());
		activity.findViewById(R.id.call_activity).performClick();
		assertEquals("record stopped: name.amr", label.getText().toString());
		controller.destroy();
	}

	@Test
	public void volumeThreadReportsDecibelsUntilPausedThenANewOneStarts() throws Exception {
		// every PCM byte is 10: a mean square of 100, that is 20 dB
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 10);
				return size;
			}
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = activity.findViewById(R.id.sample_label);
		for (int round = 0; round < 2; round++) {
			label.setText("");
			activity.findViewById(R.id.call_manager).performClick();
			for (int wait = 0; wait < 100 && label.getText().length() == 0; wait++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			activity.findViewById(R.id.call_manager).performClick();
			assertEquals("volume: 20.0", label.getText().toString());
		}
	}
}

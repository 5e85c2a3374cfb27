/*
 * Checks MainActivity's screen and its two audio buttons under Robolectric. call_activity toggles
 * a MediaRecorder whose level poller writes to sample_label. call_manager toggles a thread that
 * reads PCM through AudioRecord and reports decibels. The Microphone shadow, installed through
 * @Config, lets tests reach the recorder the activity built and make its prepare fail.
 */
package cn.quateza.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Microphone.class)
public class MainActivityTest {

	/** The device's microphone: the last recorder prepared, and a microphone that may be busy. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static, so a test can reach the recorder the activity created; each prepare overwrites
		 * it, and nothing clears it between tests.
		 */
		static Microphone last;
		/**
		 * Must be set back to false after use, as aBusyMicrophoneIsLetGo does in finally, or every
		 * later recorder fails too.
		 */
		static boolean busy;
		@RealObject MediaRecorder real;

		@Implementation
		protected void prepare() {
			// Set before the busy check, so a recorder whose prepare throws is still reachable
			// through last.
			last = this;
			if (busy) {
				throw new IllegalStateException("busy");
			}
			super.prepare();
		}
	}

	private static void idle(int millis) {
		// Advances the main looper's clock by millis and runs every task that falls due, such as
		// the poller's posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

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
		idle(100);
		assertEquals("volume: 0", label.getText().toString());
		activity.findViewById(R.id.call_activity).performClick();
		assertEquals("record stopped: name.amr", label.getText().toString());

		// an error while recording ends the levels, and the button records anew
		activity.findViewById(R.id.call_activity).performClick();
		Thread.sleep(500);
		Microphone.last.getErrorListener().onError(Microphone.last.real, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		// Clearing the label and idling 300 ms, three poll periods, with no new text shows that
		// the poller stopped after the error.
		label.setText("");
		idle(300);
		assertEquals("", label.getText().toString());
		activity.findViewById(R.id.call_activity).performClick();
		Thread.sleep(500);
		idle(100);
		assertEquals("volume: 0", label.getText().toString());
		controller.destroy();
	}

	@Test
	public void aBusyMicrophoneIsLetGo() throws Exception {
		Microphone.busy = true;
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			activity.findViewById(R.id.call_activity).performClick();
			Thread.sleep(500);
			// The recorder whose prepare failed has been released rather than left holding the
			// microphone.
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
		} finally {
			Microphone.busy = false;
		}
	}

	@Test
	public void volumeThreadReportsDecibelsUntilPausedThenANewOneStarts() throws Exception {
		// every PCM sample is 100: a mean square of 10000, that is 40 dB; each read takes 20 ms
		final AtomicBoolean reading = new AtomicBoolean();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// reading is true only while a read sleeps, so the check after pause can tell
				// whether a read was still running.
				reading.set(true);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				Arrays.fill(data, offset, offset + size, (short) 100);
				reading.set(false);
				return size;
			}
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = activity.findViewById(R.id.sample_label);
		// Two rounds check that, after a pause, the next click starts a fresh reading thread.
		for (int round = 0; round < 2; round++) {
			label.setText("");
			activity.findViewById(R.id.call_manager).performClick();
			// Waits up to 100 × 50 ms, that is 5 s, for the first level, idling the main looper
			// each time so the posted text lands.
			for (int wait = 0; wait < 100 && label.getText().length() == 0; wait++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			activity.findViewById(R.id.call_manager).performClick();
			// pause has waited for the last read
			assertFalse(reading.get());
			// Delivers the last level posted before the pause.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("volume: 40.0", label.getText().toString());
		}
	}
}

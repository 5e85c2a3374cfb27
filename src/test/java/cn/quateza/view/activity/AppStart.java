/*
 * Runs the app by hand. It starts the local PayServer and AccountServer and points HttpReqTask's
 * server property at the pay server before MainActivity is set up. It then prints the title and
 * class, walks the content view tree through print, and stops both servers.
 */
package cn.quateza.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.server.PayServer;
import com.zalrelor.uac.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, with the pay and account server stand-ins running, and prints
 * what its main screen shows (README: start command). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PayServer pay = PayServer.start(0);
		System.setProperty(HttpReqTask.SERVER_PROPERTY, pay.url());
		AccountServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + activity.getTitle() + ": " + activity.getClass().getName());
		print((ViewGroup) activity.findViewById(android.R.id.content), "");
		pay.stop();
		AccountServer.stop();
	}

	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Views without an id print an empty name, since getResourceEntryName needs a real
			// resource id.
			String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			System.out.println(indent + v.getClass().getSimpleName() + " " + name + text);
			if (v instanceof ViewGroup) {
				// Each nesting level adds two spaces, so a TextView with id title inside the
				// content's LinearLayout prints as '  TextView title "Hi"'.
				print((ViewGroup) v, indent + "  ");
			}
		}
	}
}

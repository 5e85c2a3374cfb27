/*
 * Checks that a StatHelper report posted after QikuAccount.get reaches AccountServer's stats.
 */
package com.zalrelor.uac.android.common.stat;

import static org.junit.Assert.assertTrue;

import com.zalrelor.uac.android.api.qiku.QikuAccount;
import com.zalrelor.uac.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {

	@Test
	public void aReportReachesTheServer() throws Exception {
		AccountServer.start();
		QikuAccount.get(RuntimeEnvironment.getApplication(), "web-stat");
		StatHelper.i("web-stat-uri", "[stat]", "puv", 0, 12);
		boolean received = false;
		// The report is sent in the background, so the test polls every 100 ms for up to about 10
		// seconds.
		for (int i = 0; i < 100 && !received; i++) {
			Thread.sleep(100);
			received = AccountServer.stats().toString().contains("web-stat-uri");
		}
		assertTrue(received);
	}
}

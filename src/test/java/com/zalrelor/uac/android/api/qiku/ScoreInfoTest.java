/*
 * Tests QikuAccount's ScoreInfo against AccountServer. A signed-in bundle asks for the total, the
 * detail and the exchange rate, each read from the Outcome values. A bundle with a forged token is
 * refused.
 */
package com.zalrelor.uac.android.api.qiku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zalrelor.uac.android.api.qiku.AccountWeb.Outcome;
import com.zalrelor.uac.android.api.support.ScoreInfo;
import com.zalrelor.uac.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreInfoTest {
	private static final String APP = "web-score";

	private ScoreInfo score() {
		return QikuAccount.get(RuntimeEnvironment.getApplication(), APP).getScoreInfo();
	}

	@Test
	public void totalDetailAndExchangeRate() throws Exception {
		AccountServer.start();
		// addAccount returns the uid, which setScore takes along with a total of 500 and 120
		// exchanged.
		AccountServer.setScore(AccountServer.addAccount("sam", "pw-sam"), 500, 120);
		Bundle in = AccountWeb.signIn("sam", "pw-sam", APP);
		Outcome total = new Outcome();
		score().getTotalScore(in, total);
		assertArrayEquals(new Object[] {500}, total.await().values);
		Outcome detail = new Outcome();
		score().getDetailScoreInfo(in, detail);
		// total, exchangeable, exchanged
		assertArrayEquals(new Object[] {500, 380, 120}, detail.await().values);
		Outcome rate = new Outcome();
		score().getExchangeRate(in, rate);
		assertArrayEquals(new Object[] {100}, rate.await().values);
	}

	@Test
	public void aTokenTheServerDidNotGiveIsRefused() throws Exception {
		AccountServer.start();
		Bundle in = new Bundle();
		in.putString("openId", "1");
		in.putString("accessToken", "forged");
		in.putString("appId", APP);
		Outcome refused = new Outcome();
		score().getTotalScore(in, refused);
		// A forged token gives 2013, the same code authenticate gives for one.
		assertEquals(2013, refused.await().error);
	}
}

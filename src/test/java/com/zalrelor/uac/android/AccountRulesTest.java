/*
 * Each test drives one SDK helper directly, with no server. The helpers are the ticket provider,
 * the valid checks of the two ticket entities, ErrInfo's code-to-text lookup, the DES and zip
 * round trips, and the PhotoUtil mask and cache path. The en qualifier makes ErrInfo texts resolve
 * to their English resources, which the message assertions depend on. The only shared state is the
 * provider's database in the test application.
 */
package com.zalrelor.uac.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.provider.LocalSqlite3Provider;
import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.DESEncoder;
import com.zalrelor.uac.android.common.util.PhotoUtil;
import com.zalrelor.uac.android.common.util.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The account SDK's local rules: the ticket store, ticket validity, error texts, DES, zip and avatars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class AccountRulesTest {

	/**
	 * Derives the other fields from the arguments: tkt("u1", "a1") gives ticket "t-u1", account
	 * "a1", source "qiku", fifth field "in-a1" and two empty trailing fields.
	 */
	private static TKTEntity tkt(String uid, String account) {
		return new TKTEntity(uid, "t-" + uid, account, "qiku", "in-" + account, "", "");
	}

	@Test
	public void ticketIsKeptPerAppIdAndEmptyAppIdIsRefused() {
		Provider provider = LocalSqlite3Provider.get(RuntimeEnvironment.getApplication());
		TKTEntity first = tkt("u1", "a1");
		assertTrue(provider.putTKT("app1", first));
		assertTrue(provider.putTKT("app1", tkt("u2", "a2")));
		// Entities are compared by toString; the later put for app1 is the one read back, so a put
		// replaces rather than adds.
		assertEquals(tkt("u2", "a2").toString(), provider.getTKT("app1").toString());
		assertNull(provider.getTKT("app2"));
		// An empty appId is refused with false, not an exception.
		assertFalse(provider.putTKT("", first));
		assertTrue(provider.removeTKT("app1"));
		assertNull(provider.getTKT("app1"));
		// a stored ticket without its uid is not read back, and its ticket stays out of the log
		assertTrue(provider.putTKT("app3", new TKTEntity("", "t-kept", "a3", "qiku", "in-a3", "", "")));
		// The put succeeds, but a row with an empty uid reads back as null.
		assertNull(provider.getTKT("app3"));
		assertFalse(ShadowLog.getLogs().toString().contains("t-kept"));
	}

	@Test
	public void ticketsAreValidOnlyWithEveryRequiredField() {
		assertTrue(TKTEntity.valid(tkt("u1", "a1")));
		// An empty ticket field alone makes the entity invalid, even with every other field set.
		assertFalse(TKTEntity.valid(new TKTEntity("u1", "", "a1", "qiku", "in", "q", "t")));
		assertFalse(TKTEntity.valid(null));
		// Null in the second, seventh and eighth places still passes, while an empty sixth field
		// fails at 115, so only the sixth of these is required.
		assertTrue(RTKTEntity.valid(new RTKTEntity("a1", null, "u1", "r", "360", "in", null, null)));
		assertFalse(RTKTEntity.valid(new RTKTEntity("a1", "p", "u1", "r", "360", "", "q", "t")));
	}

	@Test
	public void errorMessageIsTheTextOfItsCode() {
		ErrInfo err = new ErrInfo(1013, "from server");
		// The text comes from the code 1013; the server text passed in is ignored. An unknown code
		// gives "unknown".
		assertEquals("Wrong password", err.getMessage());
		assertEquals("unknown", new ErrInfo(123456, "from server").getMessage());
	}

	@Test
	public void desAndZipRoundTrip() throws Exception {
		String plain = "appId : 1][uid:2deviceId : 3systemTime :4";
		String cipher = DESEncoder.encB64(plain, "1700000000000");
		// The Base64 output must be a single line, with no wrapping newlines.
		assertFalse(cipher.contains("\n"));
		assertEquals(plain, DESEncoder.decB64(cipher, "1700000000000"));
		// Decoding with a different key must not give the plain text back.
		assertNotEquals(plain, DESEncoder.decB64(cipher, "3700000000000"));

		byte[] data = "{\"rtncode\":\"0\"}".getBytes("UTF-8");
		assertArrayEquals(data, ZipUtils.ungz(ZipUtils.gz(data)));
		// Data that is not gzip gives null from ungz instead of throwing.
		assertNull(ZipUtils.ungz(data));
		assertEquals(plain, ZipUtils.inflate(ZipUtils.deflate(plain)));
	}

	@Test
	public void avatarIsMaskedToTheMapSizeAndCachedUnderItsName() {
		Bitmap map = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap masked = PhotoUtil.createMaskBitmap(map, map, Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
		// The mask is 4x2, but the result is 4 high, so the output takes the map's size.
		assertEquals(4, masked.getHeight());
		// The query "?s=a/b" holds a slash, so the query is dropped before the last path segment
		// is taken; the file is uid + "_" + "face.jpg".
		assertTrue(PhotoUtil.createCacheFilepath("u1", "http://h/p/face.jpg?s=a/b").endsWith("/u1_face.jpg"));
	}
}

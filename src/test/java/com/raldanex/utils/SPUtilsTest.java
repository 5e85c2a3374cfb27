/*
 * Checks that SPUtils keeps what it stores. User ids are kept per server number, and they survive
 * dropping the singleton and creating it again. Payment serial records are kept per channel, each
 * record's fields joined by "+" and records joined by "@". A record can be deleted by its serial,
 * and a repeated record is stored once.
 */
package com.raldanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

	private SPUtils sp;

	@Before
	public void setUp() {
		// Dropping the singleton first means each test builds a new SPUtils for the test
		// application instead of reusing the one from an earlier test.
		SPUtils.deleteInstance();
		sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userValuesAreKeptPerServer() {
		sp.setUSERID("u1", 1);
		sp.setUSERID("u3", 3);
		// Recreating the instance forces the reads below to come from storage, not from fields of
		// the old object.
		SPUtils.deleteInstance();
		sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("u1", sp.getUSERID(1));
		assertEquals("u3", sp.getUSERID(3));
		// Server 0 was never written, so its user id reads back as null.
		assertNull(sp.getUSERID(0));
	}

	@Test
	public void paymentSerialsOfOneChannelAreAddedAndDeletedAlone() {
		sp.addPaymentSerialBaiDu("T1", "u9", 5, "gold");
		sp.addPaymentSerialBaiDu("T2", "u9", 10, "gem");
		sp.addPaymentSerialUC("T1", "u9", 5, "gold");
		// The UC record added at 39 is absent here, so each channel has its own list.
		assertEquals("T1+u9+5+gold@T2+u9+10+gem", sp.getPaymentSerialBaiDu());

		sp.deletePaymentSerialBaiDu("T1");
		assertEquals("T2+u9+10+gem", sp.getPaymentSerialBaiDu());
		assertEquals("T1+u9+5+gold", sp.getPaymentSerialUC());
	}

	@Test
	public void aRepeatedSerialIsStoredOnce() {
		sp.addPaymentSerial("T1", "u9", 5, "gold");
		sp.addPaymentSerial("T2", "u9", 10, "gem");
		sp.addPaymentSerial("T1", "u9", 5, "gold");
		assertEquals("T1+u9+5+gold@T2+u9+10+gem", sp.getPaymentSerial());
	}
}

/*
 * Tests HTTPTransporter connection reuse and uploads. Error answers must return their connections
 * to the pool: more calls than the pool holds per route must all still answer. Upload is checked
 * against a local HttpServer that records the method and the Charset header.
 */
package com.zalrelor.uac.android.common.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalrelor.uac.server.AccountServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPTransporterTest {

	@Test
	public void errorAnswersGiveTheirConnectionsBack() throws Exception {
		AccountServer.start();
		HTTPTransporter transporter = HTTPTransporter.createTransporter();
		final List<Integer> codes = new ArrayList<Integer>();
		String[] hosts = {"127.0.0.1"};
		// the stand-in refuses an empty body with 400; the pool keeps 5 connections per route
		for (int i = 0; i < 6; i++) {
			transporter.get(hosts, "/none", new HashMap(), (rcode, data) -> codes.add(rcode));
			transporter.post(hosts, "/none", new HashMap(), null, (rcode, data) -> codes.add(rcode));
			transporter.download("http://127.0.0.1/none", (rcode, data) -> codes.add(rcode), null);
		}
		// Each round gives get 3400, post 3500 and download 3400. The list is checked right after
		// the loop, so every callback must have run before its call returned.
		String expected = String.join(", ", Collections.nCopies(6, "3400, 3500, 3400"));
		assertEquals("[" + expected + "]", codes.toString());
	}

	@Test
	public void uploadPostsWithItsHeaders() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// Port 0 takes a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Charset"));
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		Map headers = new HashMap();
		headers.put("Charset", "UTF-8");
		final int[] result = {-1};
		HTTPTransporter.createTransporter().upload("http://127.0.0.1:" + server.getAddress().getPort() + "/up",
				headers, rcode -> result[0] = rcode, null);
		server.stop(0);
		assertEquals("[POST UTF-8]", seen.toString());
		// The upload reports 0 on that 200.
		assertEquals(0, result[0]);
	}
}

/*
 * Stand-in for the pay server (a billing service, not to be had here). It speaks HttpReqTask's
 * protocol on 127.0.0.1: JSON posted to /begSession, /order and /query, each answer with a Header
 * (RetCode, ErrMsg). begSession reads the CP order ({"waresname": ..., "price": fen}) and opens a
 * transaction that allows WeChat WAP pay (403); order creates an order with the WeChat pay URL
 * (child channel 103), for a transaction or, as a charge, for the user's wallet; query answers
 * 6903 (unpaid) for every order until a test calls markPaid, then 0 with the transaction data the
 * CP gets (AppRespSign). All state is in memory.
 */
package com.fentenix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {
	private static final int WEIXIN_WAP = 403;
	private static final int CFG_VERSION = 1;

	private final HttpServer server;
	private final Map<String, JSONObject> transactions = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private int seq;

	private PayServer(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port). */
	public static PayServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final PayServer pay = new PayServer(http);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				pay.answer(exchange);
			}
		});
		http.start();
		return pay;
	}

	/** The address to put in the system property fentenix.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Marks an order paid; only tests call this. */
	public synchronized void markPaid(String orderId) throws JSONException {
		orders.get(orderId).put("Paid", true);
	}

	/** The order request as received, or null. */
	public synchronized JSONObject order(String orderId) {
		return orders.get(orderId);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] out;
		try {
			Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			JSONObject req = new JSONObject(in.hasNext() ? in.next() : "{}");
			String path = exchange.getRequestURI().getPath();
			JSONObject rsp = path.equals("/begSession") ? begSession(req)
					: path.equals("/order") ? order(req)
					: path.equals("/query") ? query(req) : header(404, "unknown request");
			out = rsp.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			out = header(400, e.toString()).toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	private synchronized JSONObject begSession(JSONObject req) throws JSONException {
		JSONObject cp;
		try {
			cp = new JSONObject(req.optString("MergeData"));
		} catch (JSONException e) {
			return header(101, "订单信息有误");
		}
		int price = cp.optInt("price");
		if (price <= 0) {
			return header(101, "订单金额有误");
		}
		String transId = "T" + (++seq);
		JSONObject weixin = new JSONObject().put("PayType", WEIXIN_WAP).put("PayTypeDesc", "微信支付")
				.put("Minpayfee", 1).put("MaxPayFee", 500000).put("RechrRate", 100).put("Discount", 100)
				.put("IfSplit", 0);
		JSONObject trans = new JSONObject().put("TransID", transId)
				.put("AppName", req.getJSONObject("Header").optString("AppID"))
				.put("WaresName", cp.optString("waresname"))
				.put("FeeInfo", new JSONArray().put(new JSONObject().put("FeeID", "F" + seq).put("Price", price)))
				.put("PayType", new JSONArray().put(weixin));
		transactions.put(transId, trans);
		JSONObject account = account(req);
		JSONObject rsp = header(0, "").put("OrderInfo", trans).put("userInfo", account).put("AccountInfo", account)
				.put("ParamList", new JSONArray().put(new JSONObject().put("name", "send_times").put("value", "5")));
		if (!String.valueOf(CFG_VERSION).equals(req.optString("CfgVersion"))) {
			rsp.put("clientCfg", new JSONObject().put("cfgVersion", CFG_VERSION).put("rech", "5-10-50")
					.put("payhub_title", "示例收银台").put("unit", "示例币"));
		}
		return rsp;
	}

	private synchronized JSONObject order(JSONObject req) throws JSONException {
		// a charge tops up the user's wallet and belongs to no transaction
		if (!req.optBoolean("Charge") && !transactions.containsKey(req.optString("TransID"))) {
			return header(101, "交易不存在");
		}
		if (req.optInt("PayType") != WEIXIN_WAP) {
			return header(600, "支付通道维护中，请使用其他方式支付");
		}
		String orderId = "O" + (++seq);
		orders.put(orderId, req.put("Paid", false));
		JSONObject payParam = new JSONObject().put("url", "weixin://wap/pay?orderid=" + orderId);
		return header(0, "").put("OrderID", orderId).put("PayParam", payParam.toString())
				.put("PayChannel_child", 103).put("PayInfo", "");
	}

	private synchronized JSONObject query(JSONObject req) throws JSONException {
		String orderId = req.optString("TransID");
		JSONObject order = orders.get(orderId);
		if (order == null) {
			return header(101, "订单不存在");
		}
		JSONObject rsp = order.getBoolean("Paid") ? header(0, "") : header(6903, "订单未支付");
		rsp.put("OrderInfo", transactions.get(order.optString("TransID"))).put("AccountInfo", account(req));
		if (order.getBoolean("Paid")) {
			rsp.put("AppRespSign", new JSONObject().put("transid", order.optString("TransID")).put("orderid", orderId)
					.put("money", order.getInt("Price")).put("result", 0).toString());
		}
		return rsp;
	}

	// The account of the request's token; a new guest account when the token is unknown.
	private JSONObject account(JSONObject req) throws JSONException {
		String token = req.getJSONObject("Header").optString("Token");
		JSONObject account = accounts.get(token);
		if (account == null) {
			String name = "guest" + (++seq);
			account = new JSONObject().put("LoginName", name).put("UserType", "T").put("Balance", 0)
					.put("token", "token-" + name);
			accounts.put(account.getString("token"), account);
		}
		return account;
	}

	private static JSONObject header(int retCode, String errMsg) {
		try {
			return new JSONObject().put("Header", new JSONObject().put("RetCode", retCode).put("ErrMsg", errMsg));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

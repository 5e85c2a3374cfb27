/*
 * Stand-in for the account server (a sign-in service that is not to be had here). It listens on
 * 127.0.0.1:80, where HTTPTransporter connects when -Duac.host=127.0.0.1, and answers every path
 * that RequestBuilder (uac/m/...), CoolUserInfo (uac/api/user/...), CoolScoreInfo (api/score/...)
 * and StatHelper (uac/m/statreport/...) post: a gzipped JSON body in, a gzipped JSON object out
 * with "rtncode", string values and "list" arrays, refusals with the codes of common/Rcode.java.
 * Accounts, tickets, tokens, user items, scores and the statistics it receives live in memory. It
 * sends no SMS or mail (activation codes are printed) and has no SIM activation or free call.
 * Tests use the static methods, which post to its /stub/ paths, so they also reach an instance
 * that another class loader of the same JVM started on the port.
 */
package com.zalrelor.uac.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrelor.uac.android.common.Rcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer implements HttpHandler {
	private static final String HOST = "127.0.0.1";
	private static final int PORT = 80;
	private static final int EXCHANGE_RATE = 100;
	private static final List<String> BASIC = Arrays.asList("nickname", "gender", "mood", "headimage", "highDefUrl");
	private static final List<String> IMAGES = Arrays.asList("headimage", "highDefUrl");
	private static final List<String> ITEMS = Arrays.asList("gender", "birthday", "mood", "fullname", "age", "postcode",
			"city", "address", "graduatedUniversity", "education", "profession", "company", "position");
	private static final List<String> TOKEN_FIELDS = Arrays.asList("eventid", "openid", "access_token", "appid");

	private static HttpServer server = null;

	private static class Account {
		String uid, account, pwd; // pwd is the MD5 the SDK sends
		boolean temp = false;
		int total = 0, exchanged = 0;
		Map<String, String> items = new HashMap<String, String>();
		Map<String, String> thirds = new HashMap<String, String>(); // third app -> uid there
	}

	private static class Refused extends RuntimeException {
		final int code;
		Refused(int code) {
			super("" + code);
			this.code = code;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>(); // by uid
	private final Map<String, String> rtkts = new HashMap<String, String>(); // rtkt -> uid
	private final Map<String, String> tkts = new HashMap<String, String>(); // tkt -> "uid appid"
	private final Map<String, String> tokens = new HashMap<String, String>(); // access token -> "uid appid"
	private final Map<String, String> apps = new HashMap<String, String>(); // appid -> appname
	private final Set<String> consentApps = new HashSet<String>();
	private final Set<String> authorized = new HashSet<String>(); // "uid appid"
	private final Map<String, String> activateCodes = new HashMap<String, String>(); // phone -> code
	private final JSONArray stats = new JSONArray();
	private int nextUid = 10000001;
	private JSONObject in = null;

	/**
	 * Starts the server once per JVM. When the port is already held (by an instance that another
	 * class loader started), that instance is used.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new AccountServer());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Adds an account that signs in with account and password; gives its uid. */
	public static String addAccount(String account, String password) throws Exception {
		return call("add_account", "account", account, "password", password).getString("uid");
	}

	/** Registers an app's name; with consent, checkAuthorized answers 2034 until the user consents. */
	public static void addApp(String appId, String appName, boolean consent) throws Exception {
		call("add_app", "appid", appId, "appname", appName, "consent", consent ? "1" : "0");
	}

	public static void setScore(String uid, int total, int exchanged) throws Exception {
		call("set_score", "uid", uid, "total", "" + total, "exchanged", "" + exchanged);
	}

	/** The statistics received so far, one JSON line each. */
	public static List<String> stats() throws Exception {
		JSONArray list = call("stats").getJSONArray("list");
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			lines.add(list.getJSONObject(i).getString("stat"));
		}
		return lines;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println(server != null ? "account server stand-in on http://" + HOST + ":" + PORT : "port " + PORT + " in use");
	}

	private static JSONObject call(String name, String... pairs) throws Exception {
		JSONObject body = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			body.put(pairs[i], pairs[i + 1]);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":" + PORT + "/stub/" + name).openConnection();
		connection.setDoOutput(true);
		try (OutputStream os = connection.getOutputStream()) {
			os.write(gz(body.toString().getBytes(StandardCharsets.UTF_8)));
		}
		JSONObject reply = new JSONObject(new String(ungz(connection.getInputStream().readAllBytes()), StandardCharsets.UTF_8));
		if (!"0".equals(reply.getString("rtncode"))) {
			throw new IOException(name + " refused(" + reply.getString("rtncode") + ")");
		}
		return reply;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject out = new JSONObject();
		int status = 200;
		try {
			try {
				String body = new String(ungz(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8);
				out.put("rtncode", "0");
				if (path.startsWith("/uac/m/statreport/")) {
					for (String line : body.split("\n")) {
						stats.put(new JSONObject().put("stat", line));
					}
				} else {
					in = new JSONObject(body);
					if (!answer(path, out)) {
						status = 404;
					}
				}
			} catch (Refused e) {
				out.put("rtncode", "" + e.code);
			}
		} catch (Exception e) {
			status = 400;
		}
		byte[] reply = gz(out.toString().getBytes(StandardCharsets.UTF_8));
		exchange.sendResponseHeaders(status, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private boolean answer(String path, JSONObject out) throws Exception {
		Account a;
		String appId = p("appid", "appId");
		switch (path) {
		// sign-in, tickets and authorization
		case "/uac/m/login":
			a = signIn(p("account"), p("pwd"));
			out.put("uid", a.uid).put("rtkt", issue(rtkts, a.uid));
			break;
		case "/uac/m/relogin":
			a = user(p("uid"));
			password(a, p("pwd"));
			out.put("rtkt", issue(rtkts, a.uid));
			break;
		case "/uac/m/login4app":
			a = user(p("uid"));
			if (!a.uid.equals(rtkts.get(p("rtkt")))) {
				throw new Refused(Rcode.ILLEGAL_SESSION);
			}
			out.put("tkt", issue(tkts, a.uid + " " + appId));
			break;
		case "/uac/m/logout":
			password(ticket(), p("pwd"));
			tkts.remove(p("tkt"));
			break;
		case "/uac/m/logout4app":
			ticket();
			tkts.remove(p("tkt"));
			break;
		case "/uac/m/check_tkt":
			ticket();
			break;
		case "/uac/m/check_token":
			token();
			break;
		case "/uac/m/check_password":
			a = user(p("uid"));
			if (!a.account.equals(p("account"))) {
				throw new Refused(Rcode.USER_ABSENT);
			}
			password(a, p("pwd"));
			break;
		case "/uac/m/check_authorized":
			a = user(p("uid"));
			if (consentApps.contains(appId) && !authorized.contains(a.uid + " " + appId)) {
				throw new Refused(Rcode.APP_APPLY_PERMISSIONS_REQUIRED);
			}
			break;
		case "/uac/m/get_auth_code":
			a = ticket();
			authorized.add(a.uid + " " + appId);
			out.put("code", random());
			break;
		case "/uac/m/get_token_implicit":
			a = ticket();
			authorized.add(a.uid + " " + appId);
			out.put("openid", a.uid).put("access_token", issue(tokens, a.uid + " " + appId))
					.put("refresh_token", random()).put("expires_in", "7200");
			break;
		case "/uac/m/get_app_info":
			if (!apps.containsKey(appId)) {
				throw new Refused(Rcode.APPID_ABSENT);
			}
			out.put("appname", apps.get(appId));
			break;
		case "/uac/m/get_login_app":
			a = ticket();
			JSONArray logins = new JSONArray();
			for (String app : new HashSet<String>(tkts.values())) {
				if (app.startsWith(a.uid + " ")) {
					String id = app.substring(a.uid.length() + 1);
					logins.put(new JSONObject().put("appid", id).put("appname", apps.get(id)));
				}
			}
			out.put("list", logins);
			break;
		case "/uac/m/login_third":
			a = signIn(p("account"), md5(p("password")));
			out.put("thirdid", a.uid).put("uid", a.uid).put("account", a.account)
					.put("access_token", issue(tokens, a.uid + " " + p("fromapp")));
			break;
		// registration and password
		case "/uac/m/quick_register":
			String pwd = random().substring(0, 8);
			a = create("u" + nextUid, md5(pwd));
			out.put("accountid", a.uid).put("account", a.account).put("pwd", pwd).put("nickname", a.account);
			break;
		case "/uac/m/register_phone_get_activatecode":
			if (find("phone", p("phone")) != null) {
				throw new Refused(Rcode.PHONE_PRESENT);
			}
			sendCode(p("phone"));
			break;
		case "/uac/m/register_phone":
			activated(p("phone"));
			if (find("phone", p("phone")) != null) {
				throw new Refused(Rcode.PHONE_PRESENT);
			}
			a = create(p("phone"), p("pwd"));
			a.items.put("phone", p("phone"));
			if (p("nickname") != null) {
				a.items.put("nickname", p("nickname"));
			}
			out.put("accountid", a.uid);
			break;
		case "/uac/m/set_pwd":
			a = ticket();
			if (!a.pwd.equalsIgnoreCase(p("oldpwd"))) {
				throw new Refused(Rcode.INCORRECT_ORIGINAL_PASSWORD);
			}
			a.pwd = required(p("newpwd"));
			break;
		case "/uac/m/findpwd_email":
			if (find("email", p("email")) == null) {
				throw new Refused(Rcode.USER_ABSENT);
			}
			System.out.println("[account server] password mail to " + p("email"));
			break;
		case "/uac/m/findpwd_phone_get_activatecode":
			if (find("phone", p("phone")) == null) {
				throw new Refused(Rcode.USER_UNBIND_PHONENO);
			}
			sendCode(p("phone"));
			break;
		case "/uac/m/findpwd_phone_set_pwd":
			a = find("phone", p("phone"));
			if (a == null) {
				throw new Refused(Rcode.USER_UNBIND_PHONENO);
			}
			activated(p("phone"));
			a.pwd = required(p("pwd"));
			break;
		// phone, email and SIM
		case "/uac/m/bind_email":
			a = user(p("uid"));
			password(a, p("pwd"));
			if (find("email", p("email")) != null) {
				throw new Refused(Rcode.EMAIL_OCCUPIED);
			}
			a.items.put("email", required(p("email")));
			break;
		case "/uac/m/bind_phone_get_activatecode":
		case "/uac/m/forward_phone_get_activatecode":
			if (find("phone", p("phone")) != null) {
				throw new Refused(Rcode.PHONENO_BINDED);
			}
			sendCode(p("phone"));
			break;
		case "/uac/m/bind_phone":
		case "/uac/m/forward_phone":
			a = user(p("uid"));
			password(a, p("pwd"));
			activated(p("phone"));
			a.items.put("phone", p("phone"));
			break;
		case "/uac/m/get_sms_channels":
			throw new Refused(Rcode.REQ_UNSUPPORTED);
		case "/uac/m/check_present_on_activate":
			throw new Refused(Rcode.USER_ABSENT);
		case "/uac/m/polling_on_activate":
			throw new Refused(Rcode.ACTIVATE_SMS_UNARRIVED);
		// user info, devices and free call
		case "/uac/m/get_basic_user_info":
		case "/uac/api/user/get_basic_user_info":
			info(caller(path), BASIC, out);
			break;
		case "/uac/m/get_detail_user_info":
		case "/uac/api/user/get_detail_user_info":
			a = caller(path);
			out.put("account", a.account);
			info(a, a.items.keySet(), out);
			break;
		case "/uac/m/change_nickname":
		case "/uac/api/user/change_nickname_by_token":
			change(caller(path), "nickname", p("nickname"), out);
			break;
		case "/uac/api/user/change_headimg_by_token":
			change(token(), "headimage", p("headimage"), out);
			break;
		case "/uac/api/user/change_userinfo_by_token":
			a = token();
			for (String key : names(in)) {
				if (!TOKEN_FIELDS.contains(key)) {
					change(a, ITEMS.contains(key) ? key : null, p(key), out);
				}
			}
			break;
		case "/uac/m/update_head_image":
		case "/uac/m/update_user_item":
			a = ticket();
			String key = p("key");
			change(a, (path.endsWith("head_image") ? IMAGES : ITEMS).contains(key) ? key : null, p("value"), out);
			break;
		case "/uac/m/get_bind_device":
			ticket();
			out.put("list", new JSONArray()); // devices bind through the system account app, not here
			break;
		case "/uac/m/unbind_device":
			ticket();
			if (p("devlist") != null) {
				throw new Refused(Rcode.ILLEGALTHIRD_UNBINDLIST);
			}
			break;
		case "/uac/m/get_free_call":
			ticket();
			throw new Refused(Rcode.REQ_UNSUPPORTED);
		// scores
		case "/uac/m/get_total_score":
		case "/api/score/get_total_score":
			out.put("total_score", "" + caller(path).total);
			break;
		case "/uac/m/get_detail_score_info":
		case "/api/score/get_detail_score_info":
			a = caller(path);
			out.put("total_score", "" + a.total).put("exchanged_score", "" + a.exchanged)
					.put("exchangable_score", "" + (a.total - a.exchanged)).put("exchange_rate", "" + EXCHANGE_RATE);
			break;
		case "/api/score/get_exchange_rate":
			token();
			out.put("exchange_rate", "" + EXCHANGE_RATE);
			break;
		case "/uac/m/get_consume_records":
		case "/uac/m/get_exchange_records":
			ticket();
			out.put("list", new JSONArray()); // totals only are kept, no records
			break;
		// third-party (360 and other apps') accounts
		case "/uac/m/qihoo_login":
		case "/uac/m/third_login_and_create_temp":
			String app = p("tappname", "pkgname"), tuid = p("tuserinfo", "tuid");
			a = bound(app, tuid);
			if (a == null) {
				a = create("t" + nextUid, null);
				a.temp = true;
				a.items.put("nickname", p("tnickname") != null ? p("tnickname") : a.account);
				bind(a, app, tuid);
			}
			out.put("uid", a.uid).put("account", a.account).put("rtkt", issue(rtkts, a.uid));
			break;
		case "/uac/m/third_oauth":
			out.put("tuid", p("ttoken"));
			a = bound(p("tappname"), p("ttoken"));
			if (a == null) {
				throw new Refused(Rcode.UID_NOT_BIND);
			}
			out.put("uid", a.uid).put("account", a.account).put("rtkt", issue(rtkts, a.uid)).put("tnickname", a.items.get("nickname"));
			break;
		case "/uac/m/qihoo_bind":
		case "/uac/m/third_bind":
			a = ticket();
			bind(a, p("tappname", "pkgname"), p("tuserinfo", "extrainfo"));
			out.put("tuid", p("tuserinfo", "extrainfo")).put("tnickname", a.items.get("nickname")).put("istmp", a.temp ? "1" : "0");
			break;
		case "/uac/m/login_and_bind_qihoo":
		case "/uac/m/third_login_and_bind":
			a = signIn(p("account"), p("pwd"));
			bind(a, p("tappname", "pkgname"), p("tuserinfo", "tuid"));
			out.put("uid", a.uid).put("rtkt", issue(rtkts, a.uid));
			break;
		case "/uac/m/forward_third":
			a = user(p("tid"));
			if (!a.temp || find("account", p("account")) != null) {
				throw new Refused(Rcode.ILLEGAL_ACCOUNT);
			}
			a.account = required(p("account"));
			a.pwd = required(p("pwd"));
			a.temp = false;
			break;
		case "/uac/m/get_bind_info":
			a = ticket();
			JSONArray binds = new JSONArray();
			for (Map.Entry<String, String> third : a.thirds.entrySet()) {
				binds.put(new JSONObject().put("tappname", third.getKey()).put("tuid", third.getValue()));
			}
			out.put("list", binds);
			break;
		case "/uac/m/unbind_third":
			if (ticket().thirds.remove(p("tappname")) == null) {
				throw new Refused(Rcode.ILLEGALTHIRD_UNBINDLIST);
			}
			break;
		case "/uac/m/get_qihoo_token":
		case "/uac/m/refresh_qihoo_token":
			a = ticket();
			if (!a.thirds.containsKey(p("tappname"))) {
				throw new Refused(Rcode.ACCOUNT_NOT_BIND_QIHOO);
			}
			out.put("taccesstoken", random()).put("tuid", a.thirds.get(p("tappname")))
					.put("tcookie", random()).put("qcookie", random());
			break;
		// the tests' own calls
		case "/stub/add_account":
			out.put("uid", create(p("account"), md5(p("password"))).uid);
			break;
		case "/stub/add_app":
			apps.put(appId, p("appname"));
			if ("1".equals(p("consent"))) {
				consentApps.add(appId);
			} else {
				consentApps.remove(appId);
			}
			break;
		case "/stub/set_score":
			a = user(p("uid"));
			a.total = Integer.parseInt(p("total"));
			a.exchanged = Integer.parseInt(p("exchanged"));
			break;
		case "/stub/stats":
			out.put("list", stats);
			break;
		default:
			return false;
		}
		return true;
	}

	// the first of the keys that the request holds
	private String p(String... keys) {
		for (String key : keys) {
			if (in.has(key)) {
				return in.optString(key);
			}
		}
		return null;
	}

	private static String required(String value) {
		if (value == null) {
			throw new Refused(Rcode.ILLEGAL_ARGUMENT);
		}
		return value;
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String issue(Map<String, String> tickets, String owner) {
		String ticket = random();
		tickets.put(ticket, owner);
		return ticket;
	}

	private Account create(String account, String pwd) {
		if (account == null || find("account", account) != null) {
			throw new Refused(Rcode.ILLEGAL_ACCOUNT);
		}
		Account a = new Account();
		a.uid = "" + nextUid++;
		a.account = account;
		a.pwd = pwd;
		a.items.put("nickname", account);
		accounts.put(a.uid, a);
		return a;
	}

	// the account whose name (field "account") or item (phone, email) is value
	private Account find(String field, String value) {
		for (Account a : accounts.values()) {
			if (value != null && value.equals("account".equals(field) ? a.account : a.items.get(field))) {
				return a;
			}
		}
		return null;
	}

	private Account user(String uid) {
		Account a = uid == null ? null : accounts.get(uid);
		if (a == null) {
			throw new Refused(Rcode.USER_ABSENT);
		}
		return a;
	}

	private static void password(Account a, String pwd) {
		if (a.pwd == null || !a.pwd.equalsIgnoreCase(pwd)) {
			throw new Refused(Rcode.PASSWORD_MISMATCH);
		}
	}

	private Account signIn(String account, String pwd) {
		Account a = find("account", account);
		if (a == null) {
			throw new Refused(Rcode.USER_ABSENT);
		}
		password(a, pwd);
		return a;
	}

	// uid, tkt and appid must name a ticket that login4app gave
	private Account ticket() {
		Account a = user(p("uid"));
		if (!(a.uid + " " + p("appid")).equals(tkts.get(p("tkt")))) {
			throw new Refused(Rcode.ILLEGAL_SESSION);
		}
		return a;
	}

	// openid, access token and appid (CoolScoreInfo spells them openId, accessToken, appId) must
	// name a token that getTokenImplicit gave
	private Account token() {
		String openId = p("openid", "openId");
		String accessToken = p("access_token", "accessToken");
		if (accessToken == null || !(openId + " " + p("appid", "appId")).equals(tokens.get(accessToken))) {
			throw new Refused(Rcode.ILLEGAL_ACCESS_TOKEN);
		}
		return user(openId);
	}

	private Account caller(String path) {
		return path.startsWith("/uac/m/") ? ticket() : token();
	}

	private static void info(Account a, Iterable<String> keys, JSONObject out) throws JSONException {
		out.put("uid", a.uid);
		for (String key : keys) {
			out.put(key, a.items.get(key));
		}
	}

	// a null key is one that may not be changed this way
	private static void change(Account a, String key, String value, JSONObject out) throws JSONException {
		if (key == null || value == null || value.isEmpty()) {
			throw new Refused(Rcode.ILLEGAL_ARGUMENT);
		}
		a.items.put(key, value);
		out.put(key, value);
	}

	private Account bound(String app, String tuid) {
		for (Account a : accounts.values()) {
			if (tuid != null && tuid.equals(a.thirds.get(app))) {
				return a;
			}
		}
		return null;
	}

	private void bind(Account a, String app, String tuid) {
		Account other = bound(app, tuid);
		if (app == null || tuid == null || (other != null && other != a)) {
			throw new Refused(Rcode.BINDED_BY_ZALRELOR);
		}
		a.thirds.put(app, tuid);
	}

	private void sendCode(String phone) {
		String code = "" + (100000 + Math.abs(UUID.randomUUID().hashCode() % 900000));
		activateCodes.put(required(phone), code);
		System.out.println("[account server] activation code " + code + " to " + phone);
	}

	private void activated(String phone) {
		String code = phone == null ? null : activateCodes.get(phone);
		if (code == null || !code.equals(p("activatecode"))) {
			throw new Refused(Rcode.ACTIVATECODE_ERROR);
		}
		activateCodes.remove(phone);
	}

	private static List<String> names(JSONObject json) {
		List<String> names = new ArrayList<String>();
		for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
			names.add(it.next());
		}
		return names;
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(required(s).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] gz(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(data);
		}
		return bytes.toByteArray();
	}

	private static byte[] ungz(byte[] data) throws IOException {
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return gzip.readAllBytes();
		}
	}
}

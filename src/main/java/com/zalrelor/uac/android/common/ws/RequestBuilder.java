/*
 * Turns each account operation into an unsent HTTPAgent. A public build method names the endpoint
 * and lists its fields as key-value pairs. post folds those pairs into a JSON body aimed at
 * uac/m/<name> on the hosts Host.Passport lists. Nothing is executed here: a caller such as WsApi
 * runs the returned agent and reads its result. Key spellings and field order are fixed per
 * endpoint and often differ from the parameter names, so arguments must follow each method's own
 * order.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.Context;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.http.PostAgent;
import com.zalrelor.uac.android.common.http.ProtocolBuilder;

/**
 * Builds the account server requests of BasicWsApi: each posts a JSON body to uac/m/<name> on the
 * Passport hosts. Passwords arrive already MD5'd, except in buildLoginThird.
 */
public class RequestBuilder extends ProtocolBuilder {

	/**
	 * This is the only way to get an instance, since the constructor is private; each call gives a
	 * new builder tied to the given Context.
	 */
	public static RequestBuilder create(Context context) {
		return new RequestBuilder(context);
	}

	private RequestBuilder(Context context) {
		super(context);
	}

	// pairs holds key, value, key, value, ...
	private HTTPAgent post(String name, String... pairs) {
		HTTPAgent.Builder jsonBuilder = new HTTPAgent.Builder();
		// Walks the pairs two at a time, so their count must be even: an odd count makes pairs[i +
		// 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			append(jsonBuilder, pairs[i], pairs[i + 1]);
		}
		// The path gets the uac/m/ prefix, so post("login", ...) targets uac/m/login; the host
		// list and the JSON body go to PostAgent together.
		return new PostAgent(getBuilder("uac/m/" + name).build(), Host.Passport.getHosts(), jsonBuilder.buildJSON());
	}

	// sign-in, tickets and authorization
	public HTTPAgent buildLogin(String account, String pwd, String appId) {
		// Signs in by account name, whereas buildRelogin identifies the user by uid.
		return post("login", "account", account, "pwd", pwd, "appid", appId);
	}
	/**
	 * Same pwd and appid fields as buildLogin, but the user is named by uid instead of account.
	 */
	public HTTPAgent buildRelogin(String uid, String pwd, String appId) {
		return post("relogin", "uid", uid, "pwd", pwd, "appid", appId);
	}
	/**
	 * Signs into the app with an rtkt instead of a password.
	 */
	public HTTPAgent buildLogin4app(String uid, String rtkt, String appId) {
		return post("login4app", "uid", uid, "rtkt", rtkt, "appid", appId);
	}
	/**
	 * Unlike buildLogout4app, this sends the password along with the ticket.
	 */
	public HTTPAgent buildLogout(String uid, String tkt, String pwd, String appId) {
		return post("logout", "uid", uid, "tkt", tkt, "pwd", pwd, "appid", appId);
	}
	public HTTPAgent buildLogout4app(String uid, String tkt, String appId) {
		return post("logout4app", "uid", uid, "tkt", tkt, "appid", appId);
	}
	public HTTPAgent buildCheckTKT(String uid, String account, String tkt, String appId) {
		return post("check_tkt", "uid", uid, "account", account, "tkt", tkt, "appid", appId);
	}
	/**
	 * Keyed by openid and access_token rather than uid and tkt.
	 */
	public HTTPAgent buildCheckToken(String openid, String accessToken, String appId) {
		return post("check_token", "openid", openid, "access_token", accessToken, "appid", appId);
	}
	public HTTPAgent buildCheckPassword(String uid, String account, String pwd, String appId) {
		return post("check_password", "uid", uid, "account", account, "pwd", pwd, "appid", appId);
	}
	/**
	 * Asks about a scope without a ticket, unlike buildGetAuthCode and buildGetTokenImplicit,
	 * which send both tkt and scope.
	 */
	public HTTPAgent buildCheckAuthorized(String uid, String appId, String scope) {
		return post("check_authorized", "uid", uid, "appid", appId, "scope", scope);
	}
	public HTTPAgent buildGetAuthCode(String uid, String tkt, String appId, String scope) {
		return post("get_auth_code", "uid", uid, "tkt", tkt, "appid", appId, "scope", scope);
	}
	public HTTPAgent buildGetTokenImplicit(String uid, String tkt, String appId, String scope) {
		return post("get_token_implicit", "uid", uid, "tkt", tkt, "appid", appId, "scope", scope);
	}
	/**
	 * The only field is appid, so no user identity travels with this request.
	 */
	public HTTPAgent buildGetAppInfo(String appId) {
		return post("get_app_info", "appid", appId);
	}
	public HTTPAgent buildGetLoginApp(String appId, String uid, String tkt) {
		return post("get_login_app", "appid", appId, "uid", uid, "tkt", tkt);
	}
	/**
	 * The one builder whose credential key is password rather than pwd, and which sends fromapp
	 * instead of appid.
	 */
	public HTTPAgent buildLoginThird(String account, String password, String fromApp) {
		return post("login_third", "account", account, "password", password, "fromapp", fromApp);
	}

	// registration and password
	public HTTPAgent buildQuickRegister(String appId) {
		// Sends only appid, with no user fields.
		return post("quick_register", "appid", appId);
	}
	public HTTPAgent buildRegisterPhoneGetActivateCode(String phone, String appId) {
		return post("register_phone_get_activatecode", "phone", phone, "appid", appId);
	}
	/**
	 * activateCode goes out under the key activatecode, as in the other phone endpoints.
	 */
	public HTTPAgent buildRegisterPhone(String phone, String activateCode, String pwd, String nickname, String appId) {
		return post("register_phone", "phone", phone, "activatecode", activateCode, "pwd", pwd, "nickname", nickname, "appid", appId);
	}
	/**
	 * Sends the ticket and the old password together; oldPwd and newPwd go out under oldpwd and
	 * newpwd.
	 */
	public HTTPAgent buildSetPwd(String uid, String tkt, String oldPwd, String newPwd, String appId) {
		return post("set_pwd", "uid", uid, "tkt", tkt, "oldpwd", oldPwd, "newpwd", newPwd, "appid", appId);
	}
	public HTTPAgent buildFindpwdEmail(String email, String appId) {
		return post("findpwd_email", "email", email, "appid", appId);
	}
	public HTTPAgent buildFindpwdPhoneGetActivateCode(String phone, String appId) {
		return post("findpwd_phone_get_activatecode", "phone", phone, "appid", appId);
	}
	public HTTPAgent buildFindpwdPhoneSetPwd(String phone, String activateCode, String pwd, String appId) {
		return post("findpwd_phone_set_pwd", "phone", phone, "activatecode", activateCode, "pwd", pwd, "appid", appId);
	}

	// phone, email and SIM
	public HTTPAgent buildBindEmail(String email, String uid, String pwd, String appId) {
		// Authenticates with uid and pwd, not with a ticket.
		return post("bind_email", "email", email, "uid", uid, "pwd", pwd, "appid", appId);
	}
	public HTTPAgent buildBindPhoneGetActivateCode(String phone, String appId) {
		return post("bind_phone_get_activatecode", "phone", phone, "appid", appId);
	}
	public HTTPAgent buildBindPhone(String phone, String activateCode, String uid, String pwd, String appId) {
		return post("bind_phone", "phone", phone, "activatecode", activateCode, "uid", uid, "pwd", pwd, "appid", appId);
	}
	public HTTPAgent buildForwardPhoneGetActivateCode(String phone, String appId) {
		return post("forward_phone_get_activatecode", "phone", phone, "appid", appId);
	}
	/**
	 * Same fields as buildBindPhone; only the endpoint name forward_phone differs.
	 */
	public HTTPAgent buildForwardPhone(String phone, String activateCode, String uid, String pwd, String appId) {
		return post("forward_phone", "phone", phone, "activatecode", activateCode, "uid", uid, "pwd", pwd, "appid", appId);
	}
	/**
	 * Sends the same ccid and imsi pair as buildCheckPresentOnActivate; only the endpoint differs.
	 */
	public HTTPAgent buildGetSMSChannels(String ccid, String imsi, String appId) {
		return post("get_sms_channels", "ccid", ccid, "imsi", imsi, "appid", appId);
	}
	public HTTPAgent buildCheckPresentOnActivate(String ccid, String imsi, String appId) {
		return post("check_present_on_activate", "ccid", ccid, "imsi", imsi, "appid", appId);
	}
	/**
	 * Polls by simid alone, without ccid or imsi.
	 */
	public HTTPAgent buildPollingOnActivate(String simId, String appId) {
		return post("polling_on_activate", "simid", simId, "appid", appId);
	}

	// user info, devices and free call
	public HTTPAgent buildGetBasicUserInfo(String uid, String tkt, String appId) {
		return post("get_basic_user_info", "uid", uid, "tkt", tkt, "appid", appId);
	}
	public HTTPAgent buildGetDetailUserInfo(String uid, String tkt, String appId) {
		return post("get_detail_user_info", "uid", uid, "tkt", tkt, "appid", appId);
	}
	/**
	 * appid comes first in both the parameter list and the body, unlike most builders, which put
	 * it last.
	 */
	public HTTPAgent buildChangeNickname(String appId, String uid, String tkt, String nickname) {
		return post("change_nickname", "appid", appId, "uid", uid, "tkt", tkt, "nickname", nickname);
	}
	/**
	 * Shares its key/value shape with buildUpdateUserItem; the caller's strings are sent unchanged
	 * under the literal keys key and value.
	 */
	public HTTPAgent buildUpdateHeadImage(String uid, String tkt, String key, String value, String appId) {
		return post("update_head_image", "uid", uid, "tkt", tkt, "key", key, "value", value, "appid", appId);
	}
	public HTTPAgent buildUpdateUserItem(String uid, String tkt, String key, String value, String appId) {
		return post("update_user_item", "uid", uid, "tkt", tkt, "key", key, "value", value, "appid", appId);
	}
	/**
	 * version is passed through as a string; buildUnBindDevice adds devlist between tkt and
	 * version.
	 */
	public HTTPAgent buildGetBindDevice(String appId, String uid, String tkt, String version) {
		return post("get_bind_device", "appid", appId, "uid", uid, "tkt", tkt, "version", version);
	}
	public HTTPAgent buildUnBindDevice(String appId, String uid, String tkt, String devlist, String version) {
		return post("unbind_device", "appid", appId, "uid", uid, "tkt", tkt, "devlist", devlist, "version", version);
	}
	public HTTPAgent buildGetFreeCall(String appId, String uid, String tkt, String type) {
		return post("get_free_call", "appid", appId, "uid", uid, "tkt", tkt, "type", type);
	}

	// scores
	public HTTPAgent buildGetTotalScore(String uid, String tkt, String appId) {
		return post("get_total_score", "uid", uid, "tkt", tkt, "appid", appId);
	}
	public HTTPAgent buildGetDetailScoreInfo(String uid, String tkt, String appId) {
		return post("get_detail_score_info", "uid", uid, "tkt", tkt, "appid", appId);
	}
	public HTTPAgent buildGetConsumeRecords(String uid, String tkt, String appId, String startDate, int pageOffset, int pageSize, int pageNum) {
		// The int paging fields become decimal strings by concatenation. For example, pageOffset
		// 0, pageSize 20 and pageNum 1 give "0", "20" and "1", and a negative value such as -1 is
		// sent as "-1" without a check.
		return post("get_consume_records", "uid", uid, "tkt", tkt, "appid", appId, "start_date", startDate,
				"page_offset", "" + pageOffset, "page_size", "" + pageSize, "page_num", "" + pageNum);
	}
	/**
	 * The body matches buildGetConsumeRecords field for field; only the endpoint name differs.
	 */
	public HTTPAgent buildGetExchangeRecords(String uid, String tkt, String appId, String startDate, int pageOffset, int pageSize, int pageNum) {
		return post("get_exchange_records", "uid", uid, "tkt", tkt, "appid", appId, "start_date", startDate,
				"page_offset", "" + pageOffset, "page_size", "" + pageSize, "page_num", "" + pageNum);
	}

	// third-party (360 and other apps') accounts
	public HTTPAgent buildQihooLogin(String appId, String tappname, String tappid, String tuserinfo, String isSkip) {
		// isSkip is sent as given under isskip; no other builder carries it.
		return post("qihoo_login", "appid", appId, "tappname", tappname, "tappid", tappid, "tuserinfo", tuserinfo, "isskip", isSkip);
	}
	public HTTPAgent buildQihooBind(String appId, String uid, String tkt, String tappname, String tappid, String tuserinfo) {
		return post("qihoo_bind", "appid", appId, "uid", uid, "tkt", tkt, "tappname", tappname, "tappid", tappid, "tuserinfo", tuserinfo);
	}
	/**
	 * Combines password login with a third-party binding in one request: account and pwd plus the
	 * tapp fields.
	 */
	public HTTPAgent buildLoginAndBindQihoo(String appId, String account, String pwd, String tappname, String tappid, String tuserinfo) {
		return post("login_and_bind_qihoo", "appid", appId, "account", account, "pwd", pwd, "tappname", tappname, "tappid", tappid, "tuserinfo", tuserinfo);
	}
	public HTTPAgent buildGetQihooToken(String appId, String uid, String tkt, String accessToken, String tappname) {
		return post("get_qihoo_token", "appid", appId, "uid", uid, "tkt", tkt, "access_token", accessToken, "tappname", tappname);
	}
	public HTTPAgent buildRefreshQihooToken(String appId, String uid, String tkt, String accessToken, String tappname) {
		return post("refresh_qihoo_token", "appid", appId, "uid", uid, "tkt", tkt, "access_token", accessToken, "tappname", tappname);
	}
	/**
	 * Authenticates with a ttoken instead of a uid, ticket or password.
	 */
	public HTTPAgent buildThirdOauth(String appId, String tappname, String tappid, String ttoken) {
		return post("third_oauth", "appid", appId, "tappname", tappname, "tappid", tappid, "ttoken", ttoken);
	}
	/**
	 * Names the third party by pkgname and packid rather than tappname and tappid;
	 * buildThirdLoginAndBind and buildThirdBind use the same two keys.
	 */
	public HTTPAgent buildThirdLoginAndCreateTemp(String appId, String pkgName, String packId, String tuid, String tnickname, String extraInfo) {
		return post("third_login_and_create_temp", "appid", appId, "pkgname", pkgName, "packid", packId, "tuid", tuid, "tnickname", tnickname, "extrainfo", extraInfo);
	}
	public HTTPAgent buildThirdLoginAndBind(String appId, String account, String pwd, String pkgName, String packId, String tuid, String tnickname, String extraInfo) {
		return post("third_login_and_bind", "appid", appId, "account", account, "pwd", pwd, "pkgname", pkgName, "packid", packId,
				"tuid", tuid, "tnickname", tnickname, "extrainfo", extraInfo);
	}
	public HTTPAgent buildThirdBind(String appId, String uid, String tkt, String pkgName, String packId, String extraInfo) {
		return post("third_bind", "appid", appId, "uid", uid, "tkt", tkt, "pkgname", pkgName, "packid", packId, "extrainfo", extraInfo);
	}
	/**
	 * tid is sent as given; no other builder uses it.
	 */
	public HTTPAgent buildForwardThird(String tid, String account, String pwd, String appId) {
		return post("forward_third", "tid", tid, "account", account, "pwd", pwd, "appid", appId);
	}
	public HTTPAgent buildGetBindInfo(String appId, String uid, String tkt) {
		return post("get_bind_info", "appid", appId, "uid", uid, "tkt", tkt);
	}
	/**
	 * Removes a binding named by tappname and tappid, the same keys buildQihooBind sets.
	 */
	public HTTPAgent buildUnBindThird(String appId, String uid, String tkt, String tappname, String tappid) {
		return post("unbind_third", "appid", appId, "uid", uid, "tkt", tkt, "tappname", tappname, "tappid", tappid);
	}
}

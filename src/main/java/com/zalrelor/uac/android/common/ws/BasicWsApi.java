/*
 * Wraps each account web-service operation in a task that RequestBuilder turns into an HTTPAgent,
 * runs on Executor and then reduces to a result code plus a few response fields. Every task
 * follows the same path. It reads the requestBuilder field when it runs, calls execute(), maps
 * ok() to 0 and anything else to getRcode(), and falls back to a default code if an exception is
 * thrown. It then calls the listener once from a finally block. Passwords are MD5-hashed on the
 * caller's thread before queueing, and tickets and tokens are masked in most log prefixes. Logo
 * download and upload bypass RequestBuilder and use HTTPTransporter directly. CallbackHandler is a
 * separate helper that chooses a thread for a listener call.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.HTTPTransporter;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.PhotoUtil;
import com.zalrelor.uac.android.common.util.PreferenceUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each public method here logs, hands its request to Executor and always returns true. The return
 * value never reflects the outcome; callers learn the result only through their listener.
 *
 * UAC基础webservice接口类
 *
 * Thin asynchronous wrappers over the account web service. Each public call logs, queues its
 * request on Executor and returns true at once, so the return value says nothing about the
 * outcome. The result reaches the listener's onDone on the worker thread, with rcode 0 for
 * success.
 */
public class BasicWsApi {
	
	/**
	 * Log tag used by b64 and the first group of methods. Later methods pass the same text as a
	 * literal, so every line from this class lands under one tag either way.
	 */
	private static final String TAG = "BasicWsApi";
	
	public Handler    handler        = null;
	/**
	 * Must be set before any request runs. If it is still null, the call inside rundo throws, the
	 * catch block absorbs it, and the listener receives rcode 1 with empty results.
	 */
	public RequestBuilder requestBuilder = null;
	/**
	 * Read only by getSMSChannels, which uses it on the worker to look up the default SIM. It is
	 * also the context handed to RequestBuilder.create in the constructor.
	 */
	public Context context = null;
	
	/**
	 * Stores both arguments and builds a RequestBuilder from the same context. Nothing here runs a
	 * request, so constructing the object has no network cost.
	 */
	public BasicWsApi(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		// Tasks read this field when they run, not when they are queued. Reassigning it after a
		// call returns but before its task starts changes which builder that queued request uses.
		this.requestBuilder = RequestBuilder.create(context);
	}
	
	/**
	 * 普通回调,只有一个返回结果
	 * 
	 *
	 */
	public interface OnCommonListener extends OnListener{
		/**
		 * Receives 0 when agent.ok() is true, the agent's own code when the server reports
		 * failure, and the initial 1 when building or executing the request threw.
		 */
		public void onDone(int rcode);
	}
	
	public interface OnThirdBindListener extends OnListener{
		/**
		 * All three strings are null unless the response was ok. istmp arrives as the raw string
		 * from the response and is not parsed into a boolean here.
		 */
		public void onDone(int rcode,String tuid,String tnickname,String istmp);
	}
	
	public interface OnQihooLoginListener extends OnListener{
		/**
		 * The three strings stay null on any failure. A caller must test rcode before using uid or
		 * rtkt.
		 */
		public void onDone(int rcode,String uid,String account,String rtkt);
	}
	
	
	/**
	 * Base64-encodes the UTF-8 bytes of a string and returns the result as text. uploadLogo uses
	 * it to build the Content-Disposition file name.
	 */
	private String b64(String source) {
		String result = "";
		try {
			// Encoding the UTF-8 bytes turns any file name, including non-ASCII ones, into ASCII
			// text that fits in a header value.
			byte[] bytes = Base64.encodeBase64(source.getBytes("UTF-8"));
			result = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run. If it did, the caller would receive an empty string.
			LOG.e(TAG, "[source:" + source + "] base64 failed(UnsupportedEncodingException)",e);
		}
		return result;
	}
	
	
	/**
	 * Queues an unbind request for a third-party account and returns at once. The outcome reaches
	 * the OnCommonListener only, as 0, the agent's code or 1.
	 */
	public boolean unbindThird(final String appid,final String uid,final String tkt,
						     	final String tappname,final String tappid,final OnCommonListener listener){
		// The prefix is built once on the calling thread and reused by every log line in the task.
		// The ticket is masked as "***", while the other four values appear as given.
		String log = "[appid:"+appid
					+"][uid:"+uid
					+"][tkt:***"
					+"][tappname:"+tappname
					+"][tappid:"+tappid+"]";
		LOG.d(TAG,log+" UnBind Third   ...");
		// The log prefix is passed to RunNoThrowable as its label, so any message that wrapper
		// emits can be matched with this call's own log lines.
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			// Stays 1 if buildUnBindThird or execute throws, because neither branch below runs in
			// that case.
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				// The builder is looked up through the enclosing instance here on the worker
				// thread, not captured when the call was made.
				HTTPAgent agent = requestBuilder.buildUnBindThird(appid, uid, tkt, tappname, tappid);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				// Only agent.ok() counts as success. Whatever getRcode() returns on the other
				// branch is passed through unchanged, so callers must not assume failure codes are
				// small.
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] UnBind Third code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] UnBind Third failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] UnBind Third failed(Exception)", e);
			} finally {
				// Running in finally guarantees the listener is called exactly once per request:
				// on success, on a server error and after an exception alike.
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		// The true return only confirms that the request was handed to Executor. It says nothing
		// about the outcome.
		return true;
	}
	
	// the first four arguments are not sent with the request
	public boolean loginByQihoo(final String extra1,final String extra2,final String extra3,final String extra4,
								final String appid,final String tappname,final String tappid,final String tuserinfo,
								final String isSkip,final OnQihooLoginListener listener){
		String log = "[appid:"+appid
					+"][tappname:"+tappname
					+"][tappid:"+tappid
					+"][tuserinfo:"+tuserinfo+"]";
		LOG.d(TAG,log+" Login By Qihoo  ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			String rtkt=null,uid=null,account=null;
			long curMillis = System.currentTimeMillis();
			try {
				// isSkip is forwarded to the builder exactly as given and is the only argument
				// that does not appear in the log prefix.
				HTTPAgent agent = requestBuilder.buildQihooLogin(appid, tappname, tappid, tuserinfo ,isSkip);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					// rcode becomes 0 before the three getString reads. If one of those reads
					// throws, the catch leaves 0 in place and the listener sees success with
					// whatever fields were read before the throw.
					rcode = 0;
					uid = agent.getString("uid");
					account = agent.getString("account");
					rtkt = agent.getString("rtkt");
					LOG.i(TAG, log+"[millis:" + costMillis + "] Login By Qihoo code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] Login By Qihoo failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] Login By Qihoo failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode,uid,account,rtkt);
				}
			}
		}
		});
		return true;
	}
	
	/**
	 * Queues a nickname change. The new nickname is sent but never written to the log, and neither
	 * is the ticket.
	 */
	public boolean changeNickname(final String appid,final String uid,final String tkt,final String nickname,
								 final OnCommonListener listener){
		String log = "[changNickname][uid:"+uid+"][tkt:***][appid:"+appid+"]";
		LOG.d(TAG,log+"] chang Nickname ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				// appid, uid, tkt and nickname are passed in that order. RequestBuilder decides
				// how they are encoded.
				HTTPAgent agent = requestBuilder.buildChangeNickname(appid, uid, tkt, nickname);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] chang Nickname ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] chang Nickname failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] chang Nickname failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	
	/**
	 * Queues a request that attaches an email address to an account. The account is proven by its
	 * password hash, not by a ticket.
	 */
	public boolean bindEmail(final String email,final String uid,final String password,final String appId,
							 final OnCommonListener listener){
		// The hash is computed on the calling thread, before queueing. The task captures only
		// pass, never the plain password.
		final String pass = EncryptUtils.getMD5String(password);
		String log = "[email:"+email+"][uid:"+uid+"][pwd:***][appId:"+appId+"]";
		LOG.d(TAG,log+" bind email ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				// The hashed value, not password, goes to the builder. Any change to how the
				// server expects the password must be made here and in the other MD5 call sites.
				HTTPAgent agent = requestBuilder.buildBindEmail(email, uid,pass,appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind email code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind email failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind email failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	/**
	 * Same flow as bindEmail, but for a phone number plus the activation code that
	 * bindPhoneGetActivateCode requested.
	 */
	public boolean bindPhone(final String phone,final String activateCode,final String uid,final String password,final String appId,
			 			   final OnCommonListener listener){
		// Hashed before queueing, for the same reason as in bindEmail.
		final String pass = EncryptUtils.getMD5String(password);
		String log = "[phone:"+phone+"][activateCode:"+activateCode+"][uid:"+uid+"][pwd:***][appId:"+appId+"]";
		LOG.d(TAG,log+" bind phone ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				// Argument order is phone, activation code, uid, hashed password and appId.
				// Swapping the two leading strings would compile but send the wrong fields.
				HTTPAgent agent = requestBuilder.buildBindPhone(phone, activateCode, uid, pass, appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind phone code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	/**
	 * Asks the server to send an activation code to the phone. The listener learns only whether
	 * the request succeeded; the code itself is not returned here.
	 */
	public boolean bindPhoneGetActivateCode(final String phone,final String appId,final OnCommonListener listener){
		String log = "[phone:"+phone+"][appId:"+appId+"]";
		LOG.d(TAG,log+" bind phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			long curMillis = System.currentTimeMillis();
			try {
				HTTPAgent agent = requestBuilder.buildBindPhoneGetActivateCode(phone,appId);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					LOG.i(TAG, log+"[millis:" + costMillis + "] bind phone get activate code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone get activate code failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind phone get activate code failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode);
				}
			}
		}
		});
		return true;
	}
	
	
	
	/**
	 * Binds a third-party account, described by tappname, tappid and tuserinfo, to the signed-in
	 * user identified by uid and tkt.
	 */
	public boolean bindQihoo(final String appid,final String uid,final String tkt,
						    	final String tappname,final String tappid,final String tuserinfo,
						    	final OnThirdBindListener listener){
		String log = "[appid:"+appid
					+"][uid:"+uid
					+"][tkt:***"
					+"][tappname:"+tappname
					+"][tappid:"+tappid
					+"][tuserinfo:"+tuserinfo+"]";
		LOG.d(TAG,log+" bind Qihoo  ...");
		Executor.execute(new Executor.RunNoThrowable(log) {
		@Override
		public void rundo() {
			int rcode = 1;
			String tuid = null,tnickname = null,istmp=null;
			long curMillis = System.currentTimeMillis();
			try {
				// tuserinfo appears in full in the log prefix above, but the ticket does not.
				HTTPAgent agent = requestBuilder.buildQihooBind(appid, uid, tkt, tappname, tappid,tuserinfo);
				agent.execute();
				long costMillis = System.currentTimeMillis() - curMillis;
				if (agent.ok()) {
					rcode = 0;
					// rcode is already 0 here, so an exception from one of these reads still
					// reaches the listener as success with the later fields left null.
					tuid = agent.getString("tuid");
					tnickname = agent.getString("tnickname");
					istmp = agent.getString("istmp");
					LOG.i(TAG, log+"["+"millis:"+costMillis+"]"+"bind Qihoo code ok");
				}else {
					rcode = agent.getRcode();
					LOG.e(TAG, log+"[millis:" + costMillis + "] bind Qihoo failed(" + rcode + ")");
				}
			} catch (Exception e) {
				long costMillis = System.currentTimeMillis() - curMillis;
				LOG.e(TAG, log+"[millis:" + costMillis + "] bind Qihoo failed(Exception)", e);
			} finally {
				if (listener != null) {
					listener.onDone(rcode,tuid,tnickname,istmp);
				}
			}
		}
		});
		return true;
	}
	
	/**
	 * Asks the server whether tkt is still valid for this uid, account and appId. The answer is
	 * only the result code.
	 */
	public boolean checkTKT(final String uid,	final String account, final String tkt, final String appId, final OnCommonListener listener){
		final String prefix = "[checkTKT][uid:"+uid+"][account:"+account+"][appId:"+appId+"]";
		// This method and those after it write the tag as a literal string. Its value matches TAG,
		// so the output is the same.
		LOG.d("BasicWsApi",prefix + " check tkt ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					// Account and ticket both go to the server, while only the account is logged.
					HTTPAgent agent = requestBuilder.buildCheckTKT(uid, account, tkt, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check tkt ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check tkt failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check tkt failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Validates an openid and access_token pair for an app. The token never enters the prefix,
	 * which lists only openid and appId.
	 */
	public boolean checkToken(final String openid,	final String access_token, final String appId, final OnCommonListener listener){
		final String prefix = "[checkToken][openid:"+openid+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check token ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckToken(openid, access_token, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check token ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check token failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check token failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Both the old and the new password are hashed on the caller's thread, and only the hashes are
	 * captured by the task.
	 */
	public boolean changePassword(final String uid,final String tkt, final String old, final String newPassword, final String appId, final OnCommonListener listener){
		final String md5Old = EncryptUtils.getMD5String(old);
		final String md5New = EncryptUtils.getMD5String(newPassword);
		// The prefix carries only uid and appId, so nothing about either password reaches the log.
		final String prefix = "[uid:"+uid+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " change password ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					// buildSetPwd receives the hashes in old-then-new order, after uid and tkt.
					HTTPAgent agent = requestBuilder.buildSetPwd(uid, tkt, md5Old, md5New, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						// On this branch rcode is always 0, so the log line reports "result(0)"
						// rather than a distinct ok message.
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] change password result("+rcode+")");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] change password failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] change password failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Downloads raw logo bytes from a URL without going through RequestBuilder. The listener
	 * receives HTTPTransporter's own rcode and content.
	 */
	public boolean downLogo(final String logoUrl,final OnDownLogoListener listener){
		final String prefix = "[logoUrl:"+logoUrl+"]";
		LOG.d("BasicWsApi",prefix + " download logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				final long start = System.currentTimeMillis();
				try {
					// A new transporter is created for every download. The listener is called from
					// the transporter's callback rather than from a finally block.
					HTTPTransporter.createTransporter().download(logoUrl, new HTTPTransporter.OnDownloadListener() {
						@Override
						public void onDownload(int rcode, byte[] content) {
							// The duration is measured when the callback fires, so it covers the
							// whole transfer and not just the call to download.
							long millis = System.currentTimeMillis()-start;
							LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] download logo result("+rcode+")");
							if(listener!=null)
								listener.onDone(rcode, content);
						}
					}, null);
				} catch (Throwable e) {
					// Throwable is caught, not just Exception, so an Error raised while starting
					// the download is also reported to the listener as 1 with null content.
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] download logo failed(Throwable)", e);
					if(listener!=null)
						listener.onDone(1, null);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Queues a check on whether the SIM identified by ccid and imsi has been activated. The
	 * listener receives the result code and a phone string.
	 */
	public boolean checkPresentOnActivate(final String ccid, final String imsi, final String deviceId, final String deviceModel, final String appId, final OnCheckActivateListener listener){
		final String prefix = "[ccid:"+ccid+"][imsi:"+imsi+"][deviceId:"+deviceId+"][deviceModel:"+deviceModel+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check present on activate ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				String rphone = null;
				long start = System.currentTimeMillis();
				try {
					// Only ccid, imsi and appId are handed to the builder. The other identifiers
					// appear in the log prefix.
					HTTPAgent agent = requestBuilder.buildCheckPresentOnActivate(ccid, imsi, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						// phone is read on both branches. On failure it is read as well, so the
						// listener may receive a non-null phone together with a non-zero rcode.
						rphone = agent.getString("phone");
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate code ok("+rphone+")");
					}else{
						rcode = agent.getRcode();
						rphone = agent.getString("phone");
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate failed("+rcode+","+rphone+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check present on activate failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode,rphone);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Verifies a password for uid and account by sending its MD5 hash. Only the result code is
	 * returned.
	 */
	public boolean checkPassword(final String uid,	final String account, final String password, final String appId, final OnCommonListener listener){
		final String md5pwd = EncryptUtils.getMD5String(password);
		final String prefix = "[checkPassword][uid:"+uid+"][account:"+account+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " check password ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckPassword(uid, account, md5pwd, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check password ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check password failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check password failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Asks whether uid has authorised appId for the given scope. The result code alone carries the
	 * answer.
	 */
	public boolean checkAuthorized(final String uid, final String appId, final String scope, final OnCommonListener listener){
		final String prefix = "[checkAuthorized][uid:"+uid+"][appId:"+appId+"][scope:"+scope+"]";
		LOG.d("BasicWsApi",prefix + "] check authorized ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildCheckAuthorized(uid, appId, scope);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] check authorized ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check authorized failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] check authorized failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * Starts password recovery by email for appId. The listener learns only whether the server
	 * accepted the request.
	 */
	public boolean findpwdEmail(final String email, final String appId, final OnCommonListener listener){
		final String prefix = "[email:"+email+"][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix + " findpwd email ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
			public void rundo() {
				int rcode = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildFindpwdEmail(email, appId);
					agent.execute();
					
					long millis = System.currentTimeMillis()-start;
					if(agent.ok()){
						rcode = 0;
						LOG.i("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email ok");
						
					}else{
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email failed("+rcode+")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis()-start;
					LOG.e("BasicWsApi",prefix + "[millis:"+millis+"] findpwd email failed(Exception)", e);
				} finally{
					if(listener!=null)
						listener.onDone(rcode);
				}
			}
		});		
		return true;
	}
	
	/**
	 * rphone is filled from the response whenever the request completes, on failure as well, and
	 * is null only when the request threw.
	 */
	public interface OnCheckActivateListener extends OnListener{
		void onDone(int rcode,String rphone);
	}
	
	/**
	 * content is null whenever the download start throws. Otherwise it is whatever HTTPTransporter
	 * handed to its callback.
	 */
	public interface OnDownLogoListener extends OnListener{
		void onDone(int rcode,byte[] content);
	}

	/**
	 * Used by getBasicUserInfo, getAppInfo, getDetailUserInfo and updateHeadImage. In all four the
	 * bundle is null unless the response was ok.
	 */
	public interface OnBundleListener extends OnListener {
		void onDone(int code, Bundle bundle);
	}

	/**
	 * authCode can be non-null even when code is not 0, because getAuthCode passes on the empty
	 * value it rejected.
	 */
	public interface OnAuthCodeListener extends OnListener {
		void onDone(int code, String authCode);
	}

	/**
	 * 忘记密码 获取激活码
	 * 
	 * @return 总是返回true
	 */
	public boolean findpwdPhoneGetActivateCode(final String phone, final String appId,
			final OnCommonListener listener) {
		// The phone number is logged in full. No password or code is involved in this step.
		final String mark = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " findpwd phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder
							.buildFindpwdPhoneGetActivateCode(phone, appId);
					request.execute();
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone get activate code failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 忘记密码设置密码
	 * 
	 * @return 总是返回true
	 */
	public boolean findpwdPhoneSetPwd(final String phone, final String activateCode, String pwd,
			final String appId, final OnCommonListener listener) {
		// Only the hash is captured, so the plain pwd is not kept by the queued task.
		final String md5pwd = EncryptUtils.getMD5String(pwd);
		// Both the activation code and the password are masked in this prefix.
		final String mark = "[phone:" + phone + "][activateCode:***][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " findpwd phone set pwd ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					// Argument order is phone, activation code, hashed password and appId.
					HTTPAgent request = requestBuilder.buildFindpwdPhoneSetPwd(phone,
							activateCode, md5pwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] findpwd phone set pwd failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 绑定手机转移
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardPhone(final String phone, final String activateCode,
			final String uid, String pwd, final String appId, final OnCommonListener listener) {
		// Hashed before queueing, like the other password-bearing calls.
		final String md5pwd = EncryptUtils.getMD5String(pwd);
		final String mark = "[phone:" + phone + "][activateCode:***][uid:" + uid
				+ "][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward phone ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					// Sends phone, activation code, uid, hashed password and appId, in that order.
					HTTPAgent request = requestBuilder.buildForwardPhone(phone, activateCode, uid, 
							md5pwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward phone code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] bind phone failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}
	
	/**
	 * 绑定手机转移 获取激活码
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardPhoneGetActivateCode(final String phone, final String appId,
			final OnCommonListener listener) {
		// Requests an activation code for forwardPhone. The listener only learns whether the
		// request succeeded.
		final String mark = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder
							.buildForwardPhoneGetActivateCode(phone, appId);
					request.execute();
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code failed("
								+ code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward phone get activate code failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 第三方账号转移
	 * 
	 * @return 总是返回true
	 */
	public boolean forwardThird(final String tid, final String account, String pwd,
			final String appId, final OnCommonListener listener) {
		// Hashed before queueing. The task captures md5pwd together with tid, account and appId.
		final String md5pwd = EncryptUtils.getMD5String(pwd);
		final String mark = "[tid:" + tid + "][account:" + account + "][pwd:***][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " forward third ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				long start = System.currentTimeMillis();
				try {
					// The hashed password is the third argument, after tid and account.
					HTTPAgent request = requestBuilder.buildForwardThird(tid, account, md5pwd, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] forward third code ok");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward third failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] forward third failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code);
				}
			}
		});
		return true;
	}

	/**
	 * 获取基础用户信息
	 * 
	 * @return 总是返回true
	 */
	public boolean getBasicUserInfo(final String uid, final String tkt, final String appId,
			final OnBundleListener listener) {
		// Fetches basic profile fields for uid as a Bundle. The ticket is masked in the prefix.
		final String mark = "[getBasicUserInfo][uid:" + uid + "][tkt:***][appId:" + appId
				+ "]";
		LOG.d("BasicWsApi", mark + " get basic user info ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				Bundle bundle = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetBasicUserInfo(uid, tkt, appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						// The bundle is read before code is set to 0. If getBundle throws, the
						// listener gets code 1, and bundle keeps whatever value was assigned
						// before the throw.
						bundle = request.getBundle();
						code = 0;
						// The whole bundle goes through string concatenation into the info log, so
						// every returned field appears in the log output.
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] get basic user info ok(" + bundle + ")");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get basic user info failed(" + code
								+ ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get basic user info failed(Exception)",
							e);
				} finally {
					if (null != listener)
						listener.onDone(code, bundle);
				}
			}
		});
		return true;
	}


	/**
	 * 获取app基本信息
	 * 
	 * @return 总是返回true
	 */
	public boolean getAppInfo(final String appId, final OnBundleListener listener) {
		// The only request here that needs just an appId, with no uid or ticket.
		final String mark = "[getAppInfo][appId:" + appId + "]";
		LOG.d("BasicWsApi", mark + " get appInfo ...");
		Executor.execute(new Executor.RunNoThrowable(mark) {
			@Override
			public void rundo() {
				int code = 1;
				Bundle bundle = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetAppInfo(appId);
					request.execute();

					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						bundle = request.getBundle();
						code = 0;
						LOG.i("BasicWsApi", mark + "[millis:" + time + "] get app info ok(" + bundle + ")");
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get app info failed(" + code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get app info failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code, bundle);
				}
			}
		});
		return true;
	}

	/**
	 * 基于tkt获取授权码<br>
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param tkt
	 *            票据<br>
	 * @param appId
	 *            应用ID<br>
	 * @param scope
	 *            授权范围<br>
	 * @param listener
	 *            回调<br>
	 * @return 总是返回true<br>
	 */
	public boolean getAuthCode(final String uid, final String tkt, final String appId,
			final String scope, final OnAuthCodeListener listener) {
		final String mark = "[uid:" + uid + "][tkt:***][appId:" + appId + "][scope:" + scope
				+ "]";
		LOG.d("BasicWsApi", mark + " get auth code ...");
		// Uses a plain Runnable instead of RunNoThrowable, so no label is attached to the task,
		// and nothing outside this run method's own try block is caught by a wrapper.
		Executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 1;
				String authCode = null;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetAuthCode(uid, tkt, appId, scope);
					request.execute();
					
					long time = System.currentTimeMillis() - start;
					if (request.ok()) {
						// authCode is assigned before the emptiness check, so on the invalid
						// branch the listener still receives the rejected value along with
						// Rcode.ILLEGAL_AUTHCODE.
						authCode = request.getString("code");
						if (TextUtils.isEmpty(authCode)) {
							// empty code from the server counts as a server error
							code = Rcode.ILLEGAL_AUTHCODE;
							LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code invalid(" + authCode
									+ ")");
						} else {
							code = 0;
							LOG.i("BasicWsApi", mark + "[millis:" + time + "] get auth code ok");
						}
					} else {
						code = request.getRcode();
						LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code failed(" + code + ")");
					}
				} catch (Exception e) {
					long time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", mark + "[millis:" + time + "] get auth code failed(Exception)", e);
				} finally {
					if (null != listener)
						listener.onDone(code, authCode);
				}
			}
		});
		return true;
	}

	//
	// get bind info.
	//
	public static interface OnGetBindInfoListener extends OnListener {
		
		/**
		 * bundles is null unless the response was ok. On success it is whatever list
		 * agent.getBundles() returns.
		 */
		public void onDone(int rcode, List<Bundle> bundles);
	}
	
	public boolean getBindInfo(final String appid, final String uid, final String tkt, final OnGetBindInfoListener listener) {
		// The ticket is masked in every log prefix, while appid and uid are written as given.
		final String prefix = "[appid:" + appid + "]"
				+ "[uid:" + uid + "]"
				+ "[tkt:***]";
		LOG.d("BasicWsApi", prefix + " get Bind Info  ...");
		// The prefix passed here is the same string used in the log lines, so all log lines for
		// one call can be matched up.
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			
			@Override
			public void rundo() {
				int rcode = 1; // failure until the request succeeds
				List<Bundle> bundles = null;
				long start = System.currentTimeMillis();
				long millis;
				try {
					// appid, uid and tkt go to the builder in that order. No other request data is
					// added here.
					HTTPAgent agent = requestBuilder.buildGetBindInfo(appid, uid, tkt);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get Bind Info(" + rcode +")");
						// Returning here still runs the finally block, so the listener is called
						// exactly once, with the agent's own error code and null bundles.
						return;
					}
					
					// Unlike the other calls in this class, success passes on the agent's own code
					// rather than a fixed 0.
					rcode = agent.getRcode();
					// The list is taken as-is from the agent, so its size and order are those of
					// the server response.
					bundles = agent.getBundles();
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "]get Bind Info code ok");
				} catch (Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get Bind Info failed(Exception)",e);
				}  finally {
					// A null listener is allowed; the request still runs, and its result is only
					// logged.
					if (null != listener) {
						listener.onDone(rcode, bundles);
					}
				}
				
			}
		});
		return true;
	}
	
	//
	// get bind device.
	//
	public static interface OnGetBindDeviceListener extends OnListener {
		
		public void onDone(int rcode, List<Bundle> bundles);
	}
	
	/**
	 * Like getBindInfo, but also sends a version string, and reports a fixed 0 on success.
	 */
	public boolean getBindDevice(final String appid, final String uid, final String tkt, final String version, final OnGetBindDeviceListener listener) {
		final String prefix = "[appid:" + appid + "]"
				+ "[uid:" + uid + "]"
				+ "[tkt:***]"
				+ "[version:" + version + "]";
		LOG.d("BasicWsApi", prefix + " get Bind Device  ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			
			@Override
			public void rundo() {
				int rcode = 1; // failure until the request succeeds
				List<Bundle> bundles = null;
				long start = System.currentTimeMillis();
				long millis;
				try {
					// version is passed through unchanged and appears in the log prefix.
					HTTPAgent agent = requestBuilder.buildGetBindDevice(appid, uid, tkt, version);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get Bind Device(" + rcode +")");
						return;
					}
					
					// On success the code is fixed at 0, whatever code the agent reported.
					rcode = 0;
					bundles = agent.getBundles();
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get Bind Device code ok");
				} catch (Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "]  get Bind Device failed(Exception)",e);
				}  finally {
					if (null != listener) {
						listener.onDone(rcode, bundles);
					}
				}
				
			}
		});
		return true;
	}

	// get free call info.
	public static interface OnGetFreeCallListener extends OnListener {
		
		/**
		 * Every string is null whenever rcode is not 0. pwd is passed to the listener but never
		 * logged.
		 */
		public void onDone(int rcode, String uid, String phone, String jid, String pwd);
	}
	
	/**
	 * On any failure, all four strings passed to the listener are null.
	 */
	public boolean getFreeCallInfo(final String appid, final String uid, final String tkt, final String type, final OnGetFreeCallListener listener) {
		final String prefix = "[appid:" + appid + "]"
				+ "[uid:" + uid + "]"
				+ "[tkt:***]"
				+ "[type:" + type + "]";
		LOG.d("BasicWsApi", prefix + " get Free Call Info...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			
			@Override
			public void rundo() {
				int rcode = 1; // failure until the request succeeds
				String freeCallUid = null;
				String pwd = null;
		        String jid = null;
				String phone = null;
				long start = System.currentTimeMillis();
				long millis;
				try {
					// type is sent unchanged. Its allowed values are decided by the server and not
					// checked here.
					HTTPAgent agent = requestBuilder.buildGetFreeCall(appid, uid, tkt, type);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get Free Call Info(" + rcode +")");
						return;
					}
					
					rcode = 0;
					// This uid comes from the response and is reported separately from the uid
					// given as the argument.
					freeCallUid = agent.getString("uid");
		            phone = agent.getString("phone");
		            jid = agent.getString("jid");
		            pwd = agent.getString("pwd");
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "]get Free Call Info ok");
				} catch (Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] bind Qihoo failed(Exception)",e);
				}  finally {
					if (null != listener) {
						listener.onDone(rcode, freeCallUid, phone, jid, pwd);
					}
				}
				
			}
		});
		return true;
	}
	//
	// get consume records.
	//
	public static interface OnBundlesListener extends OnListener {
		
		/**
		 * The same listener type serves both consume records and exchange records. The list is
		 * null whenever rcode is not 0.
		 */
		public void onDone(int rcode, List<Bundle> consumeRecords);
	}

	/**
	 * The paging values are logged and passed through unchanged; nothing here checks their range.
	 */
	public boolean getConsumeRecords(final String uid, final String tkt, final String appId, final int pageOffset, final int pageSize, final int pageNum, final OnBundlesListener listener) {
		// The paging values are written into the prefix, so log lines for different pages of the
		// same user can be told apart.
		final String prefix = "[uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]"
				+ "[pageOffset:" + pageOffset + "]"
				+ "[pageSize:" + pageSize + "]"
				+ "[pageNum:" + pageNum + "]";
		LOG.d("BasicWsApi", prefix + " get consume records ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
				List<Bundle> consumeRecords = null;
				long start = System.currentTimeMillis();
				int rcode = 1; // failure until the request succeeds
				// Initialised because the catch block logs it without measuring again. An
				// exception thrown before the request finishes is logged with millis 0.
				long millis = 0L;
				try {
					// An empty string is always passed in the fourth position, and the three
					// paging ints follow it in offset, size and number order.
					HTTPAgent agent = requestBuilder.buildGetConsumeRecords(uid, tkt, appId, "", pageOffset, pageSize, pageNum);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						consumeRecords = null;
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get consume records failed(" + rcode + ")");
						return;
					}
					
					consumeRecords = agent.getBundles();
					rcode = 0;
					// size() is called on the returned list only for the log. rcode is already 0
					// at this point.
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get consume records ok(" + consumeRecords.size() + ")");
				} catch(Exception e) {
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get consume records failed(Exception)", e);
				} finally {
					if (null != listener) {
						listener.onDone(rcode, consumeRecords);
					}
				}
			}
		});
		return true;
	}
	
	//
	// get detail score info.
	//
	public static interface OnDetailScoreInfoListener extends OnListener {
		
		/**
		 * All three values are 0 on failure, so a real zero score can be told apart only by
		 * checking rcode.
		 */
		public void onDone(int rcode, int total, int exchanged, int exchangable);
	}

	/**
	 * Reads three score counters for uid in one request and reports them as ints.
	 */
	public boolean getDetailScoreInfo(final String uid, final String tkt, final String appId, final OnDetailScoreInfoListener listener) {
		final String prefix = "[uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]";
		LOG.d("BasicWsApi", prefix + " get detail score info ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
				// These defaults are what the listener receives when the request fails or throws.
				int total = 0;
				int exchanged = 0;
				int exchangable = 0;
				int rcode = 1; // failure until the request succeeds
				long start = System.currentTimeMillis();
				long millis;
				try {
					HTTPAgent agent = requestBuilder.buildGetDetailScoreInfo(uid, tkt, appId);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get detail score info failed(" + rcode + ")");
						return;
					}
					
					// The three keys are read one after another. rcode becomes 0 only after all
					// three succeed, so a failed read leaves rcode at 1.
					total = agent.getInt("total_score");
					exchanged = agent.getInt("exchanged_score");
					exchangable = agent.getInt("exchangable_score");
					rcode = 0;
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get detail score info ok(" + total + "," + exchanged + "," + exchangable + ")");
				} catch(Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get detail score info failed(Exception)", e);
				} finally {
					if (null != listener) {
						listener.onDone(rcode, total, exchanged, exchangable);
					}
				}
			}
		});
		return true;
	}

	public static interface OnExchangeRateListener extends OnListener {
		
		public void onDone(int rcode, int exchangeRate);
	}

	/**
	 * Reports a single exchange rate as an int, with 0 and rcode 1 on any failure.
	 */
	public boolean getExchangeRate(final String uid, final String tkt, final String appId, final OnExchangeRateListener listener) {
		final String prefix = "[uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]";
		LOG.d("BasicWsApi", prefix + " get exchange rate ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
				// Stays 0 unless the response is ok, so the listener must check rcode before
				// trusting a 0 rate.
				int exchangeRate = 0;
				int rcode = 1; // failure until the request succeeds
				long start = System.currentTimeMillis();
				long millis;
				try {
					HTTPAgent agent = requestBuilder.buildGetDetailScoreInfo(uid, tkt, appId);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get exchange rate failed(" + rcode + ")");
						return;
					}
					
					// exchange_rate is read before rcode is set, so a failed read leaves rcode at
					// 1 and the rate at 0.
					exchangeRate = agent.getInt("exchange_rate");
					rcode = 0;
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get exchange rate ok(" + exchangeRate + ")");
				} catch(Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get exchange rate failed(Exception)", e);
				} finally {
					if (null != listener) {
						listener.onDone(rcode, exchangeRate);
					}
				}
			}
		});
		return true;
	}

	/*
	 * get exchange records.
	 */
	public boolean getExchangeRecords(final String uid, final String tkt, final String appId, final int pageOffset, final int pageSize, final int pageNum, final OnBundlesListener listener) {
		// Built the same way as in getConsumeRecords, so both record lists produce matching log
		// prefixes.
		final String prefix = "[uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]"
				+ "[pageOffset:" + pageOffset + "]"
				+ "[pageSize:" + pageSize + "]"
				+ "[pageNum:" + pageNum + "]";
		LOG.d("BasicWsApi", prefix + " get exchange records ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
				List<Bundle> exchangeRecords = null;
				int rcode = 1; // failure until the request succeeds
				long start = System.currentTimeMillis();
				long millis;
				try {
					// Same argument layout as getConsumeRecords, including the empty string in the
					// fourth position.
					HTTPAgent agent = requestBuilder.buildGetExchangeRecords(uid, tkt, appId, "", pageOffset, pageSize, pageNum);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						exchangeRecords = null;
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get exchange records failed(" + rcode + ")");
						return;
					}
					
					exchangeRecords = agent.getBundles();
					rcode = 0;
					// The list size is logged, so a successful but empty page shows up as "ok(0)".
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get exchange records ok(" + exchangeRecords.size() + ")");
				} catch(Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get exchange records failed(Exception)", e);
				} finally { 
					if (null != listener) { 
						listener.onDone(rcode, exchangeRecords);
					}
				}
			}
		});
		return true;
	}

	//
	// getDetailUserInfo.
	//

	public boolean getDetailUserInfo(final String uid, final String tkt, final String appId, final OnBundleListener listener) {
		// Only this prefix names its method, because the log text alone would otherwise not say
		// which request it belongs to.
		final String prefix = "[getDetailUserInfo][uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]";
		// The debug line shows that the request was queued. The matching info or error line
		// follows on the worker.
		LOG.d("BasicWsApi", prefix + " get detail user info ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
                int rcode = 1; // failure until the request succeeds
                Bundle userInfo = null;
                long start = System.currentTimeMillis();
                long millis;
				try {
					// uid, tkt and appId go to the builder in that order.
					HTTPAgent agent = requestBuilder.buildGetDetailUserInfo(uid, tkt, appId);
					agent.execute();
					millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get detail user info failed(" + rcode + ")");
						return;
					}
					
					// Null on failure. On success it holds whatever single bundle the agent
					// returns.
					userInfo = agent.getBundle();
					rcode = 0;
					// The bundle is logged in full on success, so all returned profile fields
					// reach the log.
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get detail user info ok(" + userInfo + ")");
				} catch(Exception e) {
					millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get detail user info failed(Exception)", e);
				} finally {
					if (null != listener) {
						listener.onDone(rcode, userInfo);
					}
				}
			}
		});
		return true;
	}
	
	public interface OnLoginListener extends OnListener {
		/**
		 * uid and rtkt are null unless code is 0.
		 */
		public void onDone(int code, String uid, String rtkt);
	}
	
	/**
	 * Signs in with an account name and password. On success the listener gets the server's uid
	 * and rtkt.
	 */
	public boolean login(final String account, final String password, final String appId, final OnLoginListener listener) {
		// Hashed on the caller's thread, so the task and the request never carry the plain
		// password.
		final String pwd = EncryptUtils.getMD5String(password);
		// The password placeholder in this prefix is "..." rather than "***". The hash itself is
		// never logged.
		final String prefix = "[login][account:" + account+"][pwd:"+"...][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" login ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				String uid = null;
				String rtkt = null;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildLogin(account, pwd, appId);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] login failed("+rcode+")");
					}else{
						// Both strings are read before rcode is set to 0, so a failed read here
						// reports 1 with uid possibly filled and rtkt null.
						uid = agent.getString("uid");
						rtkt = agent.getString("rtkt");
						// The uid is logged, and rtkt is shown only as "...".
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] login ok("+uid+",...)");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] login failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, uid, rtkt);
	            }
            }
        });
		return true;
	}
	
	public interface OnArrayListener extends OnListener{
		/**
		 * getSMSChannels passes a String[] here. Listeners must cast the elements to String.
		 */
		public void onDone(int code,Object[] array);
	}
	/**
	 * Fetches the list of SMS channels for appId, using the device's default SIM identifiers as
	 * request inputs.
	 */
	public boolean getSMSChannels(final String appId, final OnArrayListener listener){
		final String prefix = "[getSMSChannels][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" get sms channels ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				String[] channels =null;
				long start_millis = System.currentTimeMillis();
				try{
					// Start empty so that the request can still be built when no SIM information
					// is available.
					String ccid = "";
					String imsi = "";
					// This runs on the worker thread and depends on the context field set by the
					// constructor.
					SystemUtils.SimInfo simInfo = SystemUtils.getDefaultSimInfo(context);
					// With no SIM info, empty ccid and imsi are sent instead of nulls.
					if(simInfo!=null){
						ccid = simInfo.getCCID();
						imsi = simInfo.getIMSI();
					}
					HTTPAgent agent = requestBuilder.buildGetSMSChannels(ccid, imsi,appId);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels failed("+rcode+")");
					}else{
						// A null smschannel makes replace throw. The catch then leaves rcode at 1
						// and channels null.
						String smschannel = agent.getString("smschannel");
						// All spaces are removed, then the text is split on semicolons: "a; b;c"
						// becomes ["a","b","c"]. String.split drops trailing empty entries, so
						// "a;b;" also gives two items.
						channels = smschannel.replace(" ", "").split(";");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels ok("+smschannel+")");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get sms channels failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, channels);
	            }
                
            }
		});
		return true;
	}

	
/*****************************************LoginApp************************************************************************/
	public interface OnGetLoginAppListener extends OnListener{
		/**
		 * A raw List. getLoginApp fills it with agent.getBundles(), so its elements are whatever
		 * that method returns.
		 */
		public void onDone(int code,List list);
	}
	
	/**
	 * appid, uid and tkt are not declared final, but the task captures them. This compiles only
	 * because they are never reassigned in the method.
	 */
	public boolean getLoginApp(String appid,String uid,String tkt,final OnGetLoginAppListener listener){
		final String prefix = "[appid:"+appid+"]"+"[uid:"+uid+"]"+"[tkt:...]";
		LOG.d("BasicWsApi",prefix+" get Login App  ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				List list = null;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetLoginApp(appid, uid, tkt);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get Login App("+rcode+")");
					}else{
						// The list is stored before rcode is set to 0, so a throw here is still
						// reported as 1.
						list = agent.getBundles();
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get Login App code ok");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] "+" get Login App failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, list);
	            }
                
            }
		});
		return true;
	}

/*****************************************Token********************************************************************/
	public interface OnTokenListener extends OnListener{
		/**
		 * expires_in is 0 and every string is null unless the response was ok and all the reads
		 * and the parse succeeded.
		 */
		public void onDone(int code,String openid,String access_token,String refresh_token,long expires_in);
	}
	/**
	 * Requests an openid and token set for uid and scope in one step, using the ticket.
	 */
	public boolean getTokenImplicit(final String uid,final String tkt,final String appId,final String scope,final OnTokenListener listener){
		final String prefix = "[uid:"+uid+"][tkt:...][appId:"+appId+"][scope:"+scope+"]";
		LOG.d("BasicWsApi",prefix+" get token ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				// Unlike the other methods, the default here is 1007, the same code assigned below
				// when openid or access_token is empty. Only the exception path lowers it to 1.
				int rcode = 1007;
				String openid = null;
				String accessToken = null;
				String refreshToken = null;
				long expiresIn = 0;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetTokenImplicit(uid, tkt, appId, scope);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit failed("+rcode+")");
					}else{
						openid = agent.getString("openid");
						accessToken = agent.getString("access_token");
						refreshToken = agent.getString("refresh_token");
						String expires_in = agent.getString("expires_in");
						// Long.valueOf throws NumberFormatException on null or non-numeric text.
						// The catch then sets rcode to 1, but openid and both tokens, already
						// read, still go to the listener.
						expiresIn = Long.valueOf(expires_in);
						// A response can be ok yet unusable. For example, an empty openid with a
						// valid token still yields 1007, and the listener receives the partial
						// values.
						if(TextUtils.isEmpty(openid)||TextUtils.isEmpty(accessToken)){
							rcode = 1007;
							LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit invalid("+openid+",...,...,"+expiresIn+")");
						}else{
							rcode=0;
							LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get token implicit ok("+openid+",...,...,"+expiresIn+")");
						}
					}
	            }catch(Exception e){
	            	// Any exception overrides the 1007 default with 1, so listeners can tell a
	            	// thrown request from an invalid response.
	            	rcode = 1;
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"] get token implicit failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, openid, accessToken, refreshToken, expiresIn);
	            }
                
            }
		});
		return true;
	}
	
/*******************************************TotalScore********************************************************************/
	public interface OnTotalScoreListener extends OnListener{
		/**
		 * total_score is 0 whenever code is not 0.
		 */
		public void onDone(int code,int total_score);
	}
	/**
	 * Fetches only the total score. getDetailScoreInfo returns it together with the exchanged and
	 * exchangeable counts.
	 */
	public boolean getTotalScore(final String uid,final String tkt,final  String appId,final OnTotalScoreListener listener){
		final String prefix = "[uid:"+uid+"][tkt:...][appId:"+appId+"]";
		LOG.d("BasicWsApi",prefix+" get total score ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				int total_score = 0;
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetTotalScore(uid, tkt,appId);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get total score failed("+rcode+")");
					}else{
						// Read with getInt before rcode is set to 0, so a failed read leaves the
						// default 0 score with rcode 1.
						total_score = agent.getInt("total_score");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get total score ok("+total_score+")");
						rcode=0;
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] get total score failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, total_score);
	            }
                
            }
		});
		return true;
	}
	
/*******************************************QihooToken********************************************************************/
	
	/**
	 * 刷新奇虎token回调
	 */
	public interface OnGetQihooTokenListener extends OnListener {
		/**
		 * The token fetch and the token refresh methods both report through this listener, with
		 * empty strings rather than nulls for any field not filled.
		 */
		void onDone(final int code, final  String rtnmsg, final  String taccesstoken, final  String tuid, final  String tcookie, final  String qcookie);
	}
	
	/**
	 * Fetches a third-party access token and its cookies for uid. Both secrets are masked as "..."
	 * in the prefix.
	 */
	public boolean getQihooToken(String appid,String uid,String tkt,String access_token,String tappname,final OnGetQihooTokenListener listener){
		final String prefix = "[appid:"+appid + "][uid:"+uid + "][tkt:...][access_token:...][tappname:"+tappname+"]";
		LOG.d("BasicWsApi",prefix+" getQihooToken...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				int rcode = 1;
				// Defaults are empty strings, so on failure the listener receives "" for every
				// field, never null.
				String rtnmsg = "";
				String qcookie = "";
				String tcookie = "";
				String tuid = "";
				String taccesstoken = "";
				long start_millis = System.currentTimeMillis();
				try{
					HTTPAgent agent = requestBuilder.buildGetQihooToken(appid, uid, tkt, access_token, tappname);
					agent.execute();
					long end_millis = System.currentTimeMillis();
					long millis = end_millis-start_millis;
					if(!agent.ok()){
						rcode = agent.getRcode();
						LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken failed("+rcode+")");
					}else{
						// rcode is 0 before the five reads, so a throw from one of them still
						// reports success with the remaining fields left empty.
						rcode = 0;
						rtnmsg = agent.getString("rtnmsg");
						taccesstoken = agent.getString("taccesstoken");
						tuid = agent.getString("tuid");
						tcookie = agent.getString("tcookie");
						qcookie = agent.getString("qcookie");
						LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken code ok");
					}
	            }catch(Exception e){
	            	long end_millis = System.currentTimeMillis();
	            	long millis = end_millis-start_millis;
	            	LOG.e("BasicWsApi",prefix+"[millis:"+millis+"] getQihooToken failed(Exception)",e);
	            }finally{
	            	if (listener != null) listener.onDone(rcode, rtnmsg,taccesstoken,tuid,tcookie,qcookie);
	            }
                
            }
		});
		return true;
	}
	
/*****************************************UserLogo********************************************************************/
	public interface OnGetUserLogoListener extends OnListener{
		public void onDone(int code,String logo);
	}
	/**
	 * Returns a local file path for a user's avatar, downloading it first when no cached file
	 * exists for this uid and URL.
	 */
	public boolean getUserLogo(final String uid,final String photoUrl,final OnGetUserLogoListener listener){
		final String prefix = "[logoUrl:"+photoUrl+"][uid:"+uid+"]";
		LOG.d("BasicWsApi",prefix+" get User Logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix){
			@Override
            public void rundo() {
				// The start time is taken here, so for a fresh download the reported millis
				// include the queueing delay of the nested downLogo task.
				final long start = System.currentTimeMillis();
				// The cache path is derived from both uid and photoUrl, so a new URL for the same
				// user normally misses the cache and triggers a download.
				final String photopath = PhotoUtil.createCacheFilepath(uid,photoUrl);
				final File photofile = new File(photopath);
				// The check runs on the worker, and nothing in the shown code prevents two
				// overlapping calls from both finding the file missing and both downloading.
				if (!photofile.exists()) {
					// downLogo queues its own Executor task, so the code below runs later from the
					// transporter's callback and not inside this rundo.
					downLogo(photoUrl, new OnDownLogoListener() {
						@Override
						public void onDone(int code, byte[] content) {
							long end = System.currentTimeMillis();
							long millis = end-start;
							LOG.i("BasicWsApi",prefix+"[millis:"+millis+"] get User Logo  result("+code+")");
							if (listener != null) {
								// Saving and recording the preferences happen only inside the
								// listener check. With a null listener the downloaded bytes are
								// not written anywhere.
								if(code==0){
									// Cached files for this uid are removed before the new one is
									// written, so an older avatar file does not remain beside the
									// new one.
									PhotoUtil.deleteCacheFile(uid);
									String localPhotoPath = PhotoUtil.savePhoto(photofile, content);
									// Keys are the literal prefix joined to uid: for uid 42, the
									// URL goes under "headimage42" and the path under
									// "localAvatarUrl42".
									PreferenceUtil.getInstance().putString("headimage" + uid, photoUrl);
									PreferenceUtil.getInstance().putString("localAvatarUrl" + uid, localPhotoPath);
									listener.onDone(code, localPhotoPath);
								}else{
									listener.onDone(code, null);
								}
							}
						}
					});
				}else{
					// On a cache hit the same two preferences are rewritten, and the listener
					// always receives 0 with the existing file's absolute path.
					PreferenceUtil.getInstance().putString("headimage" + uid, photoUrl);
					PreferenceUtil.getInstance().putString("localAvatarUrl" + uid, photofile.getAbsolutePath());
					if (listener != null) listener.onDone(0, photofile.getAbsolutePath());
				}
            }
		});
		return true;
	}

	/**
	 * 第三方登陆并绑定接口回调
	 * 
	 *
	 */
	public static interface OnThirdLoginAndBindListener extends OnListener {

		/**
		 * uid and rtkt are null unless rcode is 0.
		 */
		public void onDone(int rcode, String uid, String rtkt);
	}

	/**
	 * 第三方sso登陆回调
	 * 
	 *
	 */
	public static interface OnLoginThirdListener extends OnListener {

		/**
		 * All four strings are null when rcode is not 0.
		 */
		public void onDone(int rcode, String thirdId, String accessToken,
				String uid, String userName);
	}

	/**
	 * 激活回调
	 * 
	 *
	 */
	public static interface OnActivateListener extends OnListener {

		/**
		 * phone may be set even when rcode is not 0, because pollingOnActivate reads it on its
		 * failure branch.
		 */
		public void onDone(int rcode, String phone, String uid, String tkt);
	}

	/**
	 * 注册回调
	 * 
	 *
	 */
	public static interface OnRegisterListener extends OnListener {

		/**
		 * accountId is null unless registration succeeded.
		 */
		public void onDone(int rcode, String accountId);
	}

	/**
	 * 接入网站获取通行证登录密钥回调
	 * 
	 *
	 */
	public static interface OnLogin4appListener extends OnListener {

		/**
		 * 错误码:成功返回0
		 * 
		 * @param rcode
		 * @param tkt
		 */
		public void onDone(int rcode, String tkt);
	}

	/*******************************************************/

	/**
	 * 接入网站获取通行证登录密钥
	 * 
	 * @param accountId
	 * @param rtkt
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean login4app(final String accountId, final String rtkt,
			final String appId, final OnLogin4appListener callback) {

		final String tag = "[login4app]" + "[uid:" + accountId + "]"
				+ "[rtkt:" + rtkt + "]" + "[appId:" + appId + "]";

		LOG.d("BasicWsApi", tag + " login4app ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String tkt = null;

				long start = System.currentTimeMillis();
				try {
					// accountId, rtkt and appId go to the builder in that order.
					HTTPAgent agent = requestBuilder.buildLogin4app(accountId,
							rtkt, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] login4app failed(" + rcode + ")");
						return;
					}
					// tkt is read before rcode changes, so a throw here leaves rcode at 1 and tkt
					// null.
					tkt = agent.getString("tkt");
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] login4app ok(" + accountId + "," + tkt + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] login4app failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, tkt);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 第三方登陆接口
	 * 
	 * @param appid
	 * @param account
	 * @param password
	 * @param tappname
	 * @param tappid
	 * @param tuserinfo
	 * @param callback
	 * @return
	 */
	public boolean loginAndBindQihoo(final String appid, final String account,
			final String password, final String tappname,
			final String tappid, final String tuserinfo,
			final OnThirdLoginAndBindListener callback) {

		
		// Hashed before queueing, like the other password-bearing methods.
		final String md5pwd = EncryptUtils.getMD5String(password);
		
		
		final String tag = "[appid:" + appid + "]" + "[account:" + account
				+ "]" + "[password:...]" + "[tappname:" + tappname + "]"
				+ "[tuserinfo:" + tuserinfo + "]" + "[tappid:" + tappid + "]";

		LOG.d("BasicWsApi", tag + " third Login And Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String uid=null;
				String rtkt=null;
				

				long start = System.currentTimeMillis();
				try {
					// The hash takes the password's place among the six values sent.
					HTTPAgent agent = requestBuilder.buildLoginAndBindQihoo(appid, account, md5pwd, tappname, tappid, tuserinfo);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] third Login And Bind failed(" + rcode + ")");
						return;
					}
					
					// rcode becomes 0 before uid and rtkt are read, so a failed read still reports
					// success with those fields null.
					rcode = 0;
					uid = agent.getString("uid");
					rtkt = agent.getString("rtkt");
					
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "]third Login And Bind code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] third Login And Bind failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, uid, rtkt);
					}
				}
			}
		});

		return true;
	}
	

	/**
	 * 第三方sso登陆
	 * 
	 * @param account
	 * @param password
	 * @param fromApp
	 * @param callback
	 * @return
	 */
	public boolean loginThird(final String account, final String password,
			final String fromApp, final OnLoginThirdListener callback) {
		// The prefix labels fromApp as appId, so log readers should match it against the fromApp
		// argument.
		final String tag = "[loginThird]" + "[account:" + account + "]"
				+ "[pwd:...]" + "[appId:" + fromApp + "]";

		LOG.d("BasicWsApi", tag + " login third ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String thirdid=null;
				String accesstoken=null;
				String uid = null;
				String userName=null;

				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLoginThird(null,
							password, fromApp);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] login third failed(" + rcode + ")");
						return;
					}
					// Four response keys are read, and "account" is handed to the listener as
					// userName.
					thirdid = agent.getString("thirdid");
					uid = agent.getString("uid");
					accesstoken=agent.getString("access_token");
					userName=agent.getString("account");

					// Set only after all four reads succeed, so a throw during the reads is
					// reported as 1.
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] login third ok(" + thirdid + ","+accesstoken+"," + uid+","+userName + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] login third failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, thirdid, accesstoken, uid, userName);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 退出登录接口
	 * 
	 * @param uid
	 * @param tkt
	 * @param password
	 * @param fromApp
	 * @param callback
	 * @return
	 */
	public boolean logout(final String uid, final String tkt,
			final String password, final String fromApp,
			final OnCommonListener callback) {

		// Hashed before queueing. The request carries the hash along with uid and tkt.
		final String md5pwd = EncryptUtils.getMD5String(password);

		final String tag = "[logout]" + "[uid:" + uid + "]" + "[tkt:" + tkt
				+ "]" + "[pwd:...]" + "[appId:" + fromApp + "]";

		LOG.d("BasicWsApi", tag + " logout ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;

				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLogout(uid, tkt,
							md5pwd, fromApp);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] logout failed(" + rcode + ")");
						return;
					}
					// No response fields are read on success, only the code.
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] logout ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] logout failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 轮询激活状态
	 * 
	 * @param simId
	 * @param deviceId
	 * @param deviceModel
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean pollingOnActivate(final String simId, final String deviceId,
			final String deviceModel, final String appId,
			final OnActivateListener callback) {

		// Queues one poll of the activation state for simId. Callers wanting repeated polling must
		// call it again; nothing here loops.
		final String tag = "[simId:" + simId + "]" + "[deviceId:" + deviceId
				+ "]" + "[deviceModel:" + deviceModel + "]" + "[appId:" + appId
				+ "]";

		LOG.d("BasicWsApi", tag + " polling on activate ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String phone = null;
				String uid = null;
				String tkt = null;

				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildPollingOnActivate(
							simId, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						// The phone is read even when the response is not ok, so the listener can
						// receive it together with a non-zero rcode.
						phone = agent.getString("phone");
						LOG.e("BasicWsApi", tag
								+ "[millis:" + millis
								+ "] polling on activate failed(" + rcode + ","
								+ phone + ")");
						return;
					}
					phone = agent.getString("phone");
					uid = agent.getString("uid");
					tkt = agent.getString("tkt");
					// Set only after phone, uid and tkt are all read, so a throw during the reads
					// is reported as 1.
					rcode = 0;
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] polling on activate code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] polling on activate failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, phone, uid, tkt);
					}
				}
			}
		});

		return true;
	}
	
	/**刷新奇虎token
	 * @param appid
	 * @param uid
	 * @param tkt
	 * @param accessToken
	 * @param tappname
	 * @param callback
	 * @return
	 */
	public boolean refreshQihooToken(final String appid, final String uid,
			final String tkt, final String accessToken, final String tappname,final OnGetQihooTokenListener callback) {

		final String tag = "[appid:" + appid + "][uid:" + uid + "][tkt:" + tkt
				+ "][access_token:" + accessToken + "]" + "[tappname:" + tappname + "]";

		LOG.d("BasicWsApi", tag + " refreshQihooToken...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				// The start time is taken before the field defaults are set, so millis covers only
				// the request itself.
				long start = System.currentTimeMillis();
				// Empty-string defaults match the token fetch method, so one listener
				// implementation handles both.
				String qcookie = "";
				String tcookie = "";
				String tuid = "";
				String taccesstoken = "";
				String rtnmsg = "";

				int rcode = 1;

				try {
					// Argument order matches buildGetQihooToken: appid, uid, tkt, access token,
					// tappname.
					HTTPAgent agent = requestBuilder.buildRefreshQihooToken(appid,uid, tkt, accessToken, tappname);
					agent.execute();

					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] refreshQihooToken failed(" + rcode + ")");
						return;
					}

					// Assigned before the reads, so a throw from one of them still reports 0 with
					// the later fields empty.
					rcode = 0;// sucess
					rtnmsg = agent.getString("rtnmsg");
					taccesstoken = agent.getString("taccesstoken");
					tuid = agent.getString("tuid");
					tcookie = agent.getString("tcookie");
					qcookie = agent.getString("qcookie");

					LOG.i("BasicWsApi", tag
							+ "[millis:" + millis
							+ "] refreshQihooToken code ok");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] refreshQihooToken failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, rtnmsg, taccesstoken, tuid, tcookie, qcookie);
					}
				}
			}
		});

		return true;
	}

	/**
	 * 用手机号码注册
	 * 
	 * @param phone
	 * @param code
	 * @param password
	 * @param nickName
	 * @param appId
	 * @param callback
	 * @return
	 */
	public boolean registerPhone(final String phone, final String code,
			final String password, final String nickName, final String appId,
			final OnRegisterListener callback) {

		// Hashed on the caller's thread before queueing.
		final String md5pwd = EncryptUtils.getMD5String(password);

		final String tag = "[phone:" + phone + "]" + "[code:" + code + "]"
				+ "[pwd:...]" + "[nickname:" + nickName + "]"
				+ "[appId:" + appId + "]";

		LOG.d("BasicWsApi", tag + " register phone ...");

		Executor.execute(new Executor.RunNoThrowable(tag) {
			@Override
			public void rundo() {

				int rcode = 1;
				String accountId = null;

				long start = System.currentTimeMillis();
				try {
					// The verification code comes second, and the nickname is sent as given.
					HTTPAgent agent = requestBuilder.buildRegisterPhone(phone,
							code, md5pwd, nickName, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", tag + "[millis:" + millis
								+ "] register phone failed(" + rcode + ")");
						return;
					}
					rcode = 0;
					// The response key is "accountid". If a failed read throws after rcode is set
					// to 0, the listener still sees 0 with a null accountId.
					accountId = agent.getString("accountid");
					LOG.i("BasicWsApi", tag + "[millis:" + millis
							+ "] register phone ok(" + accountId + ")");
				} catch (Exception ex) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", tag + "[millis:" + millis
							+ "] register phone failed(Exception)", ex);
				} finally {
					if (callback != null) {
						callback.onDone(rcode, accountId);
					}
				}
			}
		});

		return true;
	}
	
	public interface OnReloginListener extends OnListener {
		/**
		 * rtkt is null unless rcode is 0.
		 */
		abstract public void onDone(int rcode, String rtkt);
	}
	
	public interface OnRegisterQuicklyListener extends OnListener {
		/**
		 * pwd here is a value returned by the server, not anything the caller supplied.
		 */
		abstract public void onDone(int rcode, String accountid, String account, String pwd, String nickname);
	}
	
	public interface OnThirdLoginAndCreateTempListener extends OnListener {
		/**
		 * account is the internal account name created for the third-party user.
		 */
		abstract public void onDone(int rcode, String uid, String account, String rtkt);
	}
	
	/* 第三方快捷创建临时账号并登录
	 * rcode  正常：0; 非正常：非0 值
	 * uid 用户ID
	 * account 内部账号
	 * rtkt
	 */
	
	public boolean thirdLoginAndCreateTemp(String activateCode, 
			String appId, String pkgName,String packId,String tuid,String tnickname,String extraInfo,
			final OnThirdLoginAndCreateTempListener listener) {

		// The ttoken field in this prefix is a fixed placeholder, and extraInfo itself never
		// reaches the log.
		final String log = "[appid:" + appId + "][tappname:" + pkgName + "][tappid:"
				+ packId + "][tuid:" + tuid + "][tnickname:" + tnickname + "]["
				+ "ttoken:...]";

		LOG.d("BasicWsApi", log + " third Login And Create Temp Account ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String uid = null;
				String account = null;
				String rtkt = null;
				int rcode = 1;

				try {
					// Six values go to the builder: appId, pkgName, packId, tuid, tnickname and
					// extraInfo.
					HTTPAgent agent = requestBuilder.buildThirdLoginAndCreateTemp(appId, pkgName,packId,tuid,tnickname,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account failed(" + rcode + ")");

					} else {

						// rcode is set to 0 before the reads, so a read failure still reports
						// success with partial fields.
						rcode = 0;

						uid = agent.getString("uid");
						account = agent.getString("account");
						rtkt = agent.getString("rtkt");
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Create Temp Account failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode,uid,account, rtkt);
					}
				}
			}
		});

		return true;

	}
	
	/* 第三方 登录帐号并绑定
	 * account 内部账号
	 * pwd  密码
	 * rcode  正常：0; 非正常：非0 值
	 * uid 用户ID
	 * rtkt
	 */
	public boolean thirdLoginAndBind(String activateCode, 
			String appId,String account,String pwd, String pkgName,String packId,String tuid,String tnickname,String extraInfo,
			final OnThirdLoginAndBindListener listener) {

		// Hashed before queueing. Only the hash reaches the request.
		final String pwdmd5 = EncryptUtils.getMD5String(pwd);
		final String log = "[appid:" + appId + "][account:" + account + "][password:" + "..."
				+ "][tappname:" + pkgName + "][tappid:" + packId + "][tuid:" + tuid + "][tnickname:" + tnickname + "]["
				+ "ttoken:...]";
		
		LOG.d("BasicWsApi", log + " third Login And Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String uid = null;
				String rtkt = null;

				int rcode = 1;

				try {
					// The account and hashed password come right after appId, followed by the same
					// third-party fields as in thirdLoginAndCreateTemp.
					HTTPAgent agent = requestBuilder.buildThirdLoginAndBind(appId,account,pwdmd5, pkgName,packId,tuid,tnickname,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Bind failed(" + rcode + ")");

					} else {

						rcode = 0;

						uid = agent.getString("uid");
						rtkt = agent.getString("rtkt");
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "]third Login And Bind code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Login And Bind failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode,uid, rtkt);
					}
				}
			}
		});

		return true;

	}
	
	/* 第三方帐号绑定到已经登陆的内部帐号
	 */
	public boolean thirdBind(String appId,String uid,String tkt,String pkgName,
			String packId,String extraInfo,
			final OnThirdBindListener listener) {

		// Both the ticket and the third-party token are masked as "..." in this prefix.
		final String log = "[appid:" + appId + "][uid:" + uid + "][tkt:..." +  "][tappname:" + pkgName + "][tappid:"
				+ packId + "][ttoken:..."  + "]";

		LOG.d("BasicWsApi", log + " third Bind  ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;
				
				String tuid = null;
				String tnickname = null;
				String istmp = null;
				
				int rcode = 1;

				try {
					// Sends six values in the order appId, uid, tkt, pkgName, packId, extraInfo,
					// with no password.
					HTTPAgent agent = requestBuilder.buildThirdBind(appId,uid, tkt,
							pkgName, packId,extraInfo);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", log + "[millis:" + time + "] third Bind failed(" + rcode + ")");
					} else {

						// Assigned before the three reads, so partial results are reported as
						// success if a read throws.
						rcode = 0;

						tuid = agent.getString("tuid");
						tnickname = agent.getString("tnickname");
						istmp = agent.getString("istmp");
						LOG.i("BasicWsApi", log + "[millis:" + time + "]third Bind code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", log + "[millis:" + time + "] third Bind failed(Exception)", e);
				} finally {
					if (listener != null) {
						listener.onDone(rcode,tuid,tnickname, istmp);
					}
				}
			}
		});

		return true;

	}

	public boolean registerPhoneGetActivateCode(String phoneNumber, String appid,
			final OnCommonListener listener) {
		
		// Unlike most prefixes here, this one does not name the method. The message text after it
		// identifies the request.
		final String log = "[phone:" + phoneNumber + "]" + "[appId:" + appid + "]";
		
		LOG.d("BasicWsApi", log + " register phone get activate code ...");
		
		Executor.execute(new Executor.RunNoThrowable(log) {
			
			@Override
			public void rundo() {
				
				final long start = System.currentTimeMillis();
				long time;
				int rcode = 1;
				
				try {
					
					// Requests a registration code for the phone. The listener only learns whether
					// the request succeeded.
					HTTPAgent agent = requestBuilder.buildRegisterPhoneGetActivateCode(phoneNumber, appid);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();
						
						LOG.e("BasicWsApi", log + "[millis:" + time + "] register phone get activate code failed(" + rcode + ")");
						
					} else {
						
						rcode = 0;
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] register phone get activate code ok");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", log + "[millis:" + time + "] register phone get activate code failed(Exception)", e);

				} finally {
					
					if (listener != null) {
						listener.onDone(rcode);
					}
				}
			}
		});

		return true;
	}
	
	/**
	 * Creates an account without user input. The server chooses the account name, password and
	 * nickname and returns them.
	 */
	public boolean registerQuickly(String appId, final OnRegisterQuicklyListener listener) {

		final String log = "[appId:" + appId + "]";

		LOG.d("BasicWsApi", log + " register quickly ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			@Override
			public void rundo() {

				final long start = System.currentTimeMillis();
				long time;

				String accountid = null;
				String account = null;
				String pwd = null;
				String nickname = null;
				
				int rcode = 1;

				try {
					HTTPAgent agent = requestBuilder
							.buildQuickRegister(appId);
					agent.execute();

					time = System.currentTimeMillis() - start;

					if (!agent.ok()) {
						rcode = agent.getRcode();

						LOG.e("BasicWsApi", log + "[millis:" + time + "] register quickly failed(" + rcode + ")");

					} else {

						// All four reads come before rcode is set to 0, so a failed read is
						// reported as 1.
						accountid = agent.getString("accountid");
						
						account = agent.getString("account");
						pwd = agent.getString("pwd");
						nickname = agent.getString("nickname");
						
						rcode = 0;

						// The server-chosen password is replaced by "..." in this log line, and
						// the other three values are written in full.
						LOG.i("BasicWsApi", log + "[millis:" + time + "] register quickly ok("
								+ accountid + "," + account + ",...,"
								+ nickname + ")");
					}

				} catch (Exception e) {
					time = System.currentTimeMillis() - start;

					LOG.e("BasicWsApi", log + "[millis:" + time + "] register quickly failed(Exception)", e);

				} finally {

					if (listener != null) {
						listener.onDone(rcode, accountid, account, pwd, nickname);
					}
				}
			}
		});

		return true;

	}

	/**
	 * Re-authenticates by uid rather than by account name and returns a fresh rtkt.
	 */
	public boolean relogin(String uid, String pwd, String appid,
			final OnReloginListener listener) {

		// Hashed before queueing, as in login.
		final String pwdmd5 = EncryptUtils.getMD5String(pwd);
		final String log = "[relogin]" + "[uid:" + uid + "][pwd:..."
				+ "]" + "[appId:" + appid + "]";

		LOG.d("BasicWsApi", log + " relogin ...");

		Executor.execute(new Executor.RunNoThrowable(log) {
			// No @Override annotation, but this still overrides the wrapper's rundo because the
			// signature matches.
			public void rundo() {
				
				final long start = System.currentTimeMillis();
				long time;
				String rtkt = null;
				int rcode = 1;
				
				try {
					HTTPAgent agent = requestBuilder.buildRelogin(uid, pwdmd5, appid);
					agent.execute();
					
					time = System.currentTimeMillis() - start;
			
					if (!agent.ok()) {
						rcode = agent.getRcode();
						
						LOG.e("BasicWsApi", log + "[millis:" + time + "] relogin failed(" + rcode + ")");
						
					} else {
						
						// rtkt is read before rcode is set to 0, so a failed read reports 1 with
						// rtkt null.
						rtkt = agent.getString("rtkt");
						
						rcode = 0;
						
						LOG.i("BasicWsApi", log + "[millis:" + time + "] relogin ok(...)");
					}
		
				} catch (Exception e) {
					time = System.currentTimeMillis() - start;
					
					LOG.e("BasicWsApi", log + "[millis:" + time + "] relogin failed(Exception)", e);
					
				} finally {
					if (listener != null) {
						listener.onDone(rcode, rtkt);
					}
				}
			}
		});

		return true;

	}
	
	public boolean thirdOauth(final String extra,
			final String appid,
			final String tappname,
			final String tappid,
			final String ttoken,
			final OnThirdLoginOauthListener listener) {
		// The token is masked as "***" in the log prefix. A null token still shows as null, so a
		// missing token can be told apart from a present one.
		final String prefix = "[appid:" + appid + "][tappname:" + tappname + "][tappid:" + tappid
				+ "][ttoken:" + (null == ttoken ? null : "***") + "]";
		LOG.d("BasicWsApi", prefix + " third Oauth..." );
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				long start = 0;
				// Starts at 1 so that an exception before getRcode() still reports failure, with
				// every returned field left null.
				int rcode = 1;//1:failed/0:succ
				String uid = null, tuid = null;//tuid:第三方账号id
				String rtkt = null;
				String account = null, tnickname = null;
				
				try {
					// start is set inside the try. If the timestamp were ever skipped, the catch
					// would compute millis from 0.
					start = System.currentTimeMillis();
					HTTPAgent agent = requestBuilder.buildThirdOauth(appid, tappname, tappid, ttoken);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					// The code is taken before branching, so both 0 and the not-bound code keep
					// their value on the first branch.
					rcode = agent.getRcode();
					// 7004 is passed on to the listener unchanged, together with the returned fields
					if (rcode == Rcode.UID_NOT_BIND || rcode == 0) {
						uid = agent.getString("uid");
						account = agent.getString("account");
						rtkt = agent.getString("rtkt");
						tuid = agent.getString("tuid");
						tnickname = agent.getString("tnickname");
						
						LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] third Oauth code ok");
					} else {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] third Oauth failed("
								+ rcode + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] third Login Qihoo failed(Exception)", e);
				} finally {
					// Running the callback in finally means a non-null listener is called exactly
					// once, whether the request succeeded, failed or threw.
					if (listener != null){
						listener.onDone(rcode, uid, account, rtkt, tuid, tnickname);
					}
				}
			}
		});
		return true;
	}
	
	
	/**
	 * Removes the devices listed in devlist from the account. devlist is a single string, logged
	 * in full.
	 */
	public boolean unbindDevice(final String appid,final String uid,final String tkt,final String devlist,final String version,final OnUnBindDeviceListener listener){
		final String prefix = "[appid:"+appid+"][uid:"+uid+"][tkt:"+(null == tkt ? null : "***")+"][devlist:"+devlist+"][version:"+version+"]";
		LOG.d("BasicWsApi", prefix+" unbind Device "+" ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				// Assigned at the top of the try, so an exception from the builder is still timed
				// from this call's start.
				long start = 0;
				int rcode = 1;
				try {
					start = System.currentTimeMillis();
					// appid, uid, tkt, devlist and version go to the builder in that order.
					HTTPAgent agent = requestBuilder.buildUnBindDevice(appid,uid,tkt,devlist,version);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					// Only agent.ok() is mapped to 0. Any other outcome passes the agent's own
					// code through to the listener.
					if (agent.ok()) {
						rcode = 0;
						LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] unbind Device code ok");
					} else {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] unbind Device"
								+ "(" + rcode + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "]  unbind Device failed(Exception)", e);
				} finally {
					if (listener != null){
						listener.onDone(rcode);
					}
				}
			}
		});
		return true;
	}
	
    public interface OnUnBindDeviceListener extends OnListener {
		/**
		 * Receives 0 on success, the agent's code on a server failure, and 1 when the request
		 * threw.
		 */
		void onDone(int rcode);
	}
	
	/**
	 * Delivers a listener callback either on the caller's thread or on a Handler's thread.
	 * Subclasses put the actual onDone call in callback().
	 */
	public static abstract class CallbackHandler {
		/**
		 * Used only as the RunNoThrowable label when the callback is posted to the handler.
		 */
		private String prefix = null;
		/**
		 * Decides the thread: null means call inline, and otherwise the callback is posted to this
		 * handler.
		 */
		private Handler handler = null;
		/**
		 * Only tested against null. The actual onDone call, with its typed arguments, lives in the
		 * subclass's callback().
		 */
		private OnListener listener = null;
		
		/**
		 * Nothing is run here. exec() must be called to deliver the callback.
		 */
		public CallbackHandler(String prefix, Handler handler, OnListener listener) {
			this.handler = handler;
			this.prefix = prefix;
			this.listener = listener;
		}
		
		/**
		 * Implemented by subclasses to call the listener's specific onDone. exec() calls it only
		 * while the listener is non-null.
		 */
		abstract protected void callback();
		
		/**
		 * With no handler, callback() runs at once on the current thread. Otherwise it is posted
		 * to the handler's looper and runs later. In both cases it is skipped when the listener is
		 * null.
		 */
		public void exec() {
			if (handler == null) {
				if (listener != null) {
					callback();
				}
			} else {
				// Handler.post queues the task on the handler's looper and returns at once, so
				// exec() never waits for the callback.
				handler.post(new Executor.RunNoThrowable(prefix) {
					@Override
					public void rundo() {
						if (CallbackHandler.this.listener != null) {
							CallbackHandler.this.callback();
						} 
					}
				});
			}
		}
	}
	
	
	/**
	 * Sends a key and value pair that updates the user's head image. The listener gets the
	 * response bundle on success.
	 */
	public boolean updateHeadImage(final String uid, final String tkt,
			final String key, final String value, final String appId,
			final OnBundleListener listener) {
		final String prefix = "[updateHeadImage][uid:" + uid + "][tkt:" + (null == tkt ? null : "***")
				+ "][key:" + key + "][value:" + value + "][appId:" + appId
				+ "]";
		LOG.d("BasicWsApi", prefix + "update user head image...");
		// Unlike the other calls, this uses a plain Runnable. Anything thrown outside the try
		// block is not caught by a RunNoThrowable wrapper.
		Executor.execute(new Runnable() {
			@Override
			public void run() {
				// Starts at 0 and is set inside the try, so an exception from the builder is timed
				// from the try's first line.
				long start = 0;
				int rcode = 1;
				// Stays null unless the server reports success, so listeners must handle a null
				// bundle.
				Bundle bundle = null;
				try {
					start = System.currentTimeMillis();
					// Five values go to the builder: uid, tkt, key, value, appId.
					HTTPAgent agent = requestBuilder.buildUpdateHeadImage(uid,
							tkt, key, value, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (agent.ok()) {
						rcode = 0;
						// rcode is 0 before the bundle is read, so a failure in getBundle still
						// reports 0 with a null bundle.
						bundle = agent.getBundle();
						LOG.i("BasicWsApi", prefix + "[millis:" + millis
								+ "] update head image ok!");
					} else {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis
								+ "] update head image failed(" + rcode + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis
							+ "] update head image failed(Exception)", e);
				} finally {
					if (listener != null)
						listener.onDone(rcode, bundle);
				}
			 }
		});
		return true;
	}
	
	/**
	 * Reads a local image file into memory and uploads it to the file-upload hosts. The listener
	 * receives the server's "detail" string on success.
	 */
	public boolean uploadLogo(final String uid, final String tkt,final String logoUrl, final OnUploadLogoListener listener) {
		final String prefix = "[uid:" + uid + "][tkt:" + (null == tkt ? null : "***") + "][logoUrl:"+ logoUrl + "]";
		LOG.d("BasicWsApi", prefix + " upload logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				// The access token goes into the query string unmasked. This string is never
				// logged; only the prefix is.
				String urlPath = "/rest/2.0/upload/headimg?method=upload&access_token=" +tkt+"&uid="+uid+"&channel=uac";
				// Declared outside the try so that the finally block can close it whatever happens
				// inside.
				RandomAccessFile raf = null;
				long start = System.currentTimeMillis();
				try {
					// logoUrl is treated as a local file path here, not as a URL.
					File file = new File(logoUrl);
					// The whole file is read into one array sized by the int-cast length. Memory
					// use grows with the logo size.
					int fileLength = (int) file.length();
					raf = new RandomAccessFile(file, "r");
					byte[] array = new byte[fileLength];
					// readFully either fills the whole array or throws. A short read ends in the
					// Throwable catch, and the listener gets 1 with null.
					raf.readFully(array);

					// These entries are handed to upload along with the bytes, and HTTPTransporter
					// decides how they are sent.
					HashMap<String, String> params = new HashMap<String, String>();
					// 内容编码
					params.put("Accept-Encoding", "deflate");
					// 文件名
					params.put("Content-Disposition",
							"attachment, filename=\""+ b64(file.getName()) + "\"");
					// 文件范围
					params.put("Content-Range", "bytes 0-" + (file.length() - 1) + "/"+ file.length());
					// 内容MIME
					params.put("Content-Type", "application/octet-stream");
					// 字符编码
					params.put("Charset", "UTF-8");
					// session ID
					params.put("Session-ID",System.currentTimeMillis()+"");
					// A fresh transporter per upload, as in downLogo.
					HTTPTransporter transporter = HTTPTransporter.createTransporter();
					// The upload reports through its own callback rather than the finally block. A
					// listener is only reached here if the transfer itself completes and calls
					// back.
					transporter.upload(Host.FileUpload.getHosts(),urlPath, array,params, new HTTPTransporter.OnRequestListener() {
								public void onRequest(int rcode, byte[] data) {
									if (listener != null) {
										String rtnMsg = "";
										// A transport rcode of 0 only means the bytes were
										// delivered. The body must still be JSON with code 200
										// before "detail" is returned as the result.
										if (rcode == 0) {
											try {
												// A null data array with rcode 0 makes this
												// constructor throw. The catch then turns the result
												// into 1 with an empty detail.
												String content = new String(data, "UTF-8");
												JSONObject json = new JSONObject(content);
												int resultCode = json.getInt("code");
												if (200 == resultCode){
													rtnMsg = json.getString("detail");
												} else {
													// Any other server code is reported as a plain 1.
													// The listener then gets an empty string, not null.
													rcode = 1;
													LOG.e("BasicWsApi", prefix + "upload file failed! " + "file server rtncode:" + resultCode);
												}
											} catch (Exception e) {
												rcode = 1;
												LOG.e("BasicWsApi", prefix+ "upload file failed! ", e);
											}
										}
										// A non-zero transport rcode skips parsing and is passed
										// through unchanged, with rtnMsg still "".
										listener.onDone(rcode, rtnMsg);
									}
								}
							});
				} catch (Throwable e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis + "] get logo failed(Throwable)", e);
					// Failures before or during the upload call, such as a missing file or a read
					// error, report 1 with a null detail.
					if (listener != null)
						listener.onDone(1, null);
				} finally {
					// The file is closed whether the read or upload succeeded or threw. A close
					// error is only logged.
					if (raf != null)
						try {
							raf.close();
						} catch (IOException e) {
							LOG.e("BasicWsApi", prefix + "] close file failed(Throwable)", e);
						}
				}
			}
		});
		return true;
	}
	
   /**
    * Updates one user field, named by key, to value. Only the result code comes back.
    */
   public boolean updateUserItem(final String uid, final String tkt,final String key, final String value, final String appId, final OnCommonListener listener){
    	final String prefix = "[updateUserItem][uid:" + uid + "][tkt:" + (null == tkt ? null : "***") + "][key:" + key + "][value:" + value + "][appId:" + appId + "]";
    	LOG.d("BasicWsApi", prefix + "] update user item ...");
    	Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = 1;
				long start = 0;
				try {
					start = System.currentTimeMillis();
					// Same argument order as buildUpdateHeadImage: uid, tkt, key, value, appId.
					HTTPAgent agent = requestBuilder.buildUpdateUserItem(uid,
							tkt, key, value, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (agent.ok()) {
						rcode = 0;
						LOG.i("BasicWsApi", prefix + "[millis:" + millis
								+ "] update user item ok");
					} else {
						rcode = agent.getRcode();
						LOG.e("BasicWsApi", prefix + "[millis:" + millis
								+ "] update user item failed(" + rcode + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e("BasicWsApi", prefix + "[millis:" + millis
							+ "] update user item failed(Exception)", e);
				} finally {
					if (listener != null){
						listener.onDone(rcode);
					}
				}
			}
		});
		return true;
	}
	
	public interface OnThirdLoginOauthListener extends OnListener {
		/**
		 * uid, account, rtkt, tuid and tnickname are filled only when rcode is 0 or the not-bound
		 * code, and are null otherwise.
		 */
		void onDone(int rcode, String uid, String account, String rtkt, String tuid, String tnickname);
	}
	
	/**
	 * Marker type shared by every listener below, so CallbackHandler can hold any of them.
	 */
	public interface OnListener {}
	
	public interface OnUploadLogoListener extends OnListener {
		/**
		 * detail is the server's "detail" text on success, "" after a transport or server failure,
		 * and null when the file could not be read or the upload could not start.
		 */
		void onDone(int rcode, String detail);
	}
	
	public interface OnBindAndAuthListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, long value4);
	}
}

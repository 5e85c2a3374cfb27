package com.zalrelor.uac.android.common.ws;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.HTTPTransporter;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Thin asynchronous wrappers over the account web service. Each public call logs, queues its
 * request on Executor and returns true at once, so the return value says nothing about the
 * outcome. The result reaches the listener's onDone on the worker thread, with rcode 0 for
 * success.
 */
public class BasicWsApi{
	
	public Handler handler = null;
	public RequestBuilder requestBuilder = null;
	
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
					start = System.currentTimeMillis();
					HTTPAgent agent = requestBuilder.buildThidOauth(appid, tappname, tappid, ttoken);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					rcode = agent.getRcode();
					// 7004 is passed on to the listener unchanged, together with the returned fields
					if (rcode == 7004 || rcode == 0) {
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
	
	
	public boolean unbindDevice(final String appid,final String uid,final String tkt,final String devlist,final String version,final OnUnBindDeviceListener listener){
		final String prefix = "[appid:"+appid+"][uid:"+uid+"][tkt:"+(null == tkt ? null : "***")+"][devlist:"+devlist+"][version:"+version+"]";
		LOG.d("BasicWsApi", prefix+" unbind Device "+" ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				long start = 0;
				int rcode = 1;
				try {
					start = System.currentTimeMillis();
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
		void onDone(int rcode);
	}
	
	/**
	 * Delivers a listener callback either on the caller's thread or on a Handler's thread.
	 * Subclasses put the actual onDone call in callback().
	 */
	public static abstract class CallbackHandler {
		private String prefix = null;
		private Handler handler = null;
		private OnListener listener = null;
		
		public CallbackHandler(String prefix, Handler handler, OnListener listener) {
			this.handler = handler;
			this.prefix = prefix;
			this.listener = listener;
		}
		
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
				long start = 0;
				int rcode = 1;
				// Stays null unless the server reports success, so listeners must handle a null
				// bundle.
				Bundle bundle = null;
				try {
					start = System.currentTimeMillis();
					HTTPAgent agent = requestBuilder.buildUpdateHeadImage(uid,
							tkt, key, value, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (agent.ok()) {
						rcode = 0;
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
	
	public interface OnBundleListener extends OnListener {
		void onDone(int rcode, Bundle bundle);
	}
	
	public boolean uploadLogo(final String uid, final String tkt,final String logoUrl, final OnUploadLogoListener listener) {
		final String prefix = "[uid:" + uid + "][tkt:" + (null == tkt ? null : "***") + "][logoUrl:"+ logoUrl + "]";
		LOG.d("BasicWsApi", prefix + " upload logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				// The access token goes into the query string unmasked. This string is never
				// logged; only the prefix is.
				String urlPath = "/rest/2.0/upload/headimg?method=upload&access_token=" +tkt+"&uid="+uid+"&channel=uac";
				RandomAccessFile raf = null;
				long start = System.currentTimeMillis();
				try {
					File file = new File(logoUrl);
					// The whole file is read into one array sized by the int-cast length. Memory
					// use grows with the logo size.
					int fileLength = (int) file.length();
					raf = new RandomAccessFile(file, "r");
					byte[] array = new byte[fileLength];
					raf.readFully(array);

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
   
	public interface OnGetQihooTokenListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, String value4, String value5);
	}
	
	public interface OnGetLoginAppListener extends OnListener {
		void onDone(int rcode, List apps);
	}
	
	public interface OnGetBindDeviceListener extends OnListener {
		void onDone(int rcode, List devices);
	}
	
	public interface OnGetFreeCallListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, String value4);
	}
	
	public interface OnGetBindInfoListener extends OnListener {
		void onDone(int rcode, List bindInfos);
	}
	
	public interface OnThirdBindListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3);
	}
	
	public interface OnThirdLoginAndBindListener extends OnListener {
		void onDone(int rcode, String value1, String value2);
	}
	
	public interface OnQihooLoginListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3);
	}
	
	public interface OnThirdLoginAndCreateTempListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3);
	}
	
	public interface OnThirdLoginOauthListener extends OnListener {
		void onDone(int rcode, String uid, String account, String rtkt, String tuid, String tnickname);
	}
	
	/**
	 * Marker type shared by every listener below, so CallbackHandler can hold any of them.
	 */
	public interface OnListener {}
	
	public interface OnUploadLogoListener extends OnListener {
		void onDone(int rcode, String detail);
	}
	
	public interface OnGetUserLogoListener extends OnListener {
		void onDone(int rcode, String logo);
	}
	
	public interface OnDownLogoListener extends OnListener {
		void onDone(int rcode, byte[] data);
	}
	
	public interface OnBundlesListener extends OnListener {
		void onDone(int rcode, List bundles);
	}
	
	public interface OnExchangeRateListener extends OnListener {
		void onDone(int rcode, int rate);
	}
	
	public interface OnDetailScoreInfoListener extends OnListener {
		void onDone(int rcode, int value1, int value2, int value3);
	}
	
	public interface OnTotalScoreListener extends OnListener {
		void onDone(int rcode, int score);
	}
	
	public interface OnAuthCodeListener extends OnListener {
		void onDone(int rcode, String code);
	}
	
	public interface OnTokenListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, long value4);
	}
	
	public interface OnRegisterQuicklyListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, String value4);
	}
	
	public interface OnRegisterListener extends OnListener {
		void onDone(int rcode, String value);
	}
	
	public interface OnActivateListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3);
	}
	
	public interface OnCheckActivateListener extends OnListener {
		void onDone(int rcode, String value);
	}
	
	public interface OnBindAndAuthListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, long value4);
	}
	
	public interface OnLoginThirdListener extends OnListener {
		void onDone(int rcode, String value1, String value2, String value3, String value4);
	}
	
	public interface OnLogin4appListener extends OnListener {
		void onDone(int rcode, String value);
	}
	
	public interface OnReloginListener extends OnListener {
		void onDone(int rcode, String value);
	}
	
	public interface OnLoginListener extends OnListener {
		void onDone(int rcode, String value1, String value2);
	}
	
	public interface OnArrayListener extends OnListener {
		void onDone(int rcode, Object[] items);
	}
	
	public interface OnCommonListener extends OnListener {
		void onDone(int rcode);
	}
}

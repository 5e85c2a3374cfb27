package com.zalrelor.uac.android.common.ws;
import android.os.Bundle;

import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import java.util.List;

/**
 * Each public method here logs, hands its request to Executor and always returns true. The return
 * value never reflects the outcome; callers learn the result only through their listener.
 */
public class BasicWsApi {
	
	/**
	 * Must be set before any request runs. If it is still null, the call inside rundo throws, the
	 * catch block absorbs it, and the listener receives rcode 1 with empty results.
	 */
	public RequestBuilder requestBuilder = null;

	//
	// get bind info.
	//
	public static interface OnGetBindInfoListener extends OnListener {
		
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
					
					total = agent.getInt("total_score");
					exchanged = agent.getInt("exchanged_score");
					exchangable = agent.getInt("exchangable_score");
					rcode = 0;
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get detail score info ok(" + total + "," + exchanged + "," + exchangable + ")");
					rcode = 0;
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
					
					exchangeRate = agent.getInt("exchange_rate");
					rcode = 0;
					LOG.i("BasicWsApi", prefix + "[millis:" + millis + "] get exchange rate ok(" + exchangeRate + ")");
					rcode = 0;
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
	public static interface OnBundleListener extends OnListener {
		
		public void onDone(int rcode, Bundle userInfo);
	}

	public boolean getDetailUserInfo(final String uid, final String tkt, final String appId, final OnBundleListener listener) {
		// Only this prefix names its method, because the log text alone would otherwise not say
		// which request it belongs to.
		final String prefix = "[getDetailUserInfo][uid:" + uid + "]" 
				+ "[tkt:***]"
				+ "[appId:" + appId + "]";
		LOG.d("BasicWsApi", prefix + " get detail user info ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {

			@Override
			public void rundo() {
                int rcode = 1; // failure until the request succeeds
                Bundle userInfo = null;
                long start = System.currentTimeMillis();
                long millis;
				try {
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
	
}

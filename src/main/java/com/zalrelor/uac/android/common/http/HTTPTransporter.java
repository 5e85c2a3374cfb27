/*
 * Sends HTTP GET and POST requests, plain downloads and header-only uploads through Apache
 * HttpClient, and reports each outcome to a listener as an integer code plus, where applicable,
 * the body bytes. Clients are shared by the whole process: one client with no proxy, and one proxy
 * client per APN id, both built by createHttpClient and cached behind the class lock. get and post
 * try each host in turn. Each host is tried directly first, then again through the current APN
 * proxy if the direct try hits a connect failure or timeout. Listeners run on the caller's thread,
 * inside the same call that then returns true.
 */
package com.zalrelor.uac.android.common.http;

import android.os.Build;

import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings({"deprecation", "unused"})
public class HTTPTransporter {

	private static final String TAG = "HTTPTransporter";

	// rcode is 0 on success. data is whatever was buffered when the call ended, so it is empty or
	// partial after a failure.
	public interface OnDownloadListener {
		public void onDownload(final int rcode, final byte[] data);
	}
	// data stays null unless a 2xx response with an entity was read. It can also be null with
	// rcode 0 if gunzipping a proxy-compressed body failed.
	public interface OnRequestListener {
		public void onRequest(final int rcode, final byte[] data);
	}
	// Filled by doGet4Result or doPost4Result at the end of an attempt. The initial rcode of 1 and
	// null body are what the listener sees when the host array is empty and no attempt runs.
	private class Result {
		private int rcode = 1;
		private byte[] resb = null;
		public int getRcode() {
			return rcode;
		}
		public byte[] getResb() {
			return resb;
		}
		public void setRcode(int rcode) {
			this.rcode = rcode;
		}
		public void setResb(byte[] resb) {
			this.resb = resb;
		}
	}
	// current is the running byte count. total comes from getContentLength and is negative when
	// the length is unknown.
	public interface OnTransListener {
		public void onTransfer(final long current, final long total);
	}
	// Receives only the outcome code; the response body read in doUpload is not passed on.
	public interface OnUploadListener {
		public void onUpload(final int rcode);
	}
	
	// Built lazily on first use by getDefaultHttpClient under the class lock, then reused by every
	// instance.
	private static HttpClient defaultHttpClient = null;
	// Keyed by the APN id alone, so a later entry with the same id but another proxy host or port
	// still gets the client made first.
	private static Map proxyHttpClients = new HashMap();
	// Pool rules: wait at most 5 s for a free pooled connection, at most 5 connections per route
	// and 20 in total. Connecting times out after 10 s and reading after 20 s. The thread-safe
	// connection manager lets one client serve concurrent callers. A non-null proxy becomes the
	// default route proxy for every request on this client.
	private static HttpClient createHttpClient(HttpHost proxy) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		BasicHttpParams basicParams = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(basicParams, "UAC/1.0.0 (Android " + Build.VERSION.RELEASE + "; Linux)");
		ConnManagerParams.setTimeout(basicParams, 5 * 1000);
		ConnManagerParams.setMaxConnectionsPerRoute(basicParams, new ConnPerRouteBean(5));
		ConnManagerParams.setMaxTotalConnections(basicParams, 20);
		HttpConnectionParams.setConnectionTimeout(basicParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(basicParams, 20 * 1000);
		
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(basicParams, schemeRegistry);
		HttpClient httpClient = new DefaultHttpClient(connManager, basicParams);
		if(null != proxy) {
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpClient;
	}
	// Each call makes a new instance with its own log flag, but all instances share the static
	// clients.
	public static HTTPTransporter createTransporter() {
		return new HTTPTransporter();
	}
	// Matches "gzip" anywhere in the lowercased Content-Encoding value, so "GZIP" and "x-gzip"
	// both count. A missing or empty header gives false.
	private boolean isCompressed(HttpEntity entity) {
		Header contentEncoding = entity.getContentEncoding();
		if(null != contentEncoding) {
			String value = contentEncoding.getValue();
			if(!TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains("gzip")) {
				return true;
			}
		}
		return false;
	}
	// Header order follows the map's iteration order. A null map throws NullPointerException, and
	// non-String keys or values throw ClassCastException; callers' catch clauses turn these into
	// their failure codes.
	@SuppressWarnings("rawtypes")
	private Header[] map2Header(Map headers) {
		Header[] h = new Header[headers.size()];
		int index = 0;
		for (Object entryObject : headers.entrySet()) {
			Map.Entry entry = (Map.Entry)entryObject;
			h[index] = new BasicHeader((String)entry.getKey(), (String)entry.getValue());
			index++;
		}
		return h;
	}
	// Synchronized on the class, the same lock as getProxyHttpClient, so at most one default
	// client is ever stored.
	private static synchronized HttpClient getDefaultHttpClient() {
		if(null == defaultHttpClient) {
			LOG.i(TAG, "create default instance of http client");
			defaultHttpClient = createHttpClient(null);
		}
		return defaultHttpClient;
	}
	// On a cache miss the proxy HttpHost is built from the entry's proxy and port with HttpHost's
	// default scheme, http.
	private static synchronized HttpClient getProxyHttpClient(APNManager.APNEntry apnEntry) {
		HttpClient httpClient = null;
		String apnId = apnEntry.getApn();
		if(proxyHttpClients.containsKey(apnId)) {
			httpClient = (HttpClient)proxyHttpClients.get(apnId);
		} else {
			String apnProxy = apnEntry.getProxy();
			int apnPort = apnEntry.getPort();
			HttpHost proxyHost = new HttpHost(apnProxy, apnPort);
			LOG.i(TAG, "[apn:" + apnId + "][proxy:" + apnProxy + "][port:" + apnPort + "] create proxy instance of http client");
			httpClient = createHttpClient(proxyHost);
			proxyHttpClients.put(apnId, httpClient);
		}
		return httpClient;
	}
	
	private boolean logEnabled = true;
	private APNManager apnManager = null;

	// Private, so instances come only from createTransporter. The APN manager is fetched once here
	// and asked for the current APN on every request.
	private HTTPTransporter() {
		apnManager = APNManager.getAPNManager(ContextUtils.getContext());
	}
	// Returns null after logging when ungzipping fails; callers store that null as the body.
	private byte[] decompress(byte[] compressed) {
		byte[] ungzip = null;
		try {
			ungzip = ZipUtils.ungz(compressed);
		} catch(Exception e) {
			E("ungzip failed(Exception)", e);
		}
		return ungzip;
	}
	// Single attempt on the absolute url through getHttpClient, so an APN proxy is used whenever
	// one exists, with no direct-first fallback. The body is read in 4 KB chunks into memory.
	// respMillis covers waiting for the status line and recvMillis covers reading the body. On
	// success the listener gets code 0 and the full body.
	private boolean doDownload(
			String url, 
			OnDownloadListener downloadListener, 
			OnTransListener transListener) {
		// This is the code the listener sees if an Exception or Throwable is thrown before a
		// status is read.
		int rcode = Rcode.HTTP_FAILURE;
		long startMillis = 0;
		long respMillis = 0;
		long recvMillis = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		InputStream inputStream = null;
		try {
			HttpGet request = new HttpGet(url);
			startMillis = System.currentTimeMillis();
			HttpResponse response = getHttpClient().execute(request);
			respMillis = System.currentTimeMillis() - startMillis;
			startMillis = System.currentTimeMillis();
			StatusLine statusLine = response.getStatusLine();
			rcode = statusLine.getStatusCode();
			// Only 2xx counts as success. A 2xx with no entity becomes HTTP_RECV_FAILURE.
			if(rcode >= 200 && rcode < 300) {
				HttpEntity entity = response.getEntity();
				if(null != entity) {
					long total = entity.getContentLength();
					long transfer = 0;
					inputStream = entity.getContent();
					int readLength = 0;
					// Progress fires once per chunk. For example, a 10000-byte body with total
					// 10000 reports 4096, 8192, then 10000.
					while(-1 != (readLength = inputStream.read(buffer))) {
						baos.write(buffer, 0, readLength);
						transfer += readLength;
						if(null != transListener) {
							transListener.onTransfer(transfer, total);
						}
					}
					recvMillis = System.currentTimeMillis() - startMillis;
					// The HTTP status is replaced by 0 so listeners test a single success value.
					rcode = 0;
					I("[url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:" + recvMillis
							+ "][rcode:" + rcode 
							+ "] do download ok(" 
							+ statusLine + ")");
				} else {
					rcode = Rcode.HTTP_RECV_FAILURE;
					E("[url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:0]" 
							+ "[rcode:" + rcode + "] do download error(empty reponse)\n" 
							+ statusLine + "\n" 
							+ responseHeader(response));
				}
			} else {
				// A status outside 2xx is shifted into its own range, for example 404 becomes
				// 3404.
				rcode = 3000 + rcode;
				E("[url:" + url 
						+ "][respMillis:" + respMillis
						+ "][recvMillis:0]" 
						+ "[rcode:" + rcode + "] do download error(error code)\n"
						+ statusLine + "\n" 
						+ responseHeader(response));
				// The error body is read to its end so that the connection goes back to the pool.
				EntityUtils.consume(response.getEntity());
			}
		} catch(UnknownHostException e) {
			rcode = Rcode.HTTP_HOST_FAILURE;
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do download failed(UnknownHostException)", e);
		} catch(ClientProtocolException e) {
			rcode = Rcode.HTTP_CLIENT_PROTOCOL_FAILURE;
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do download failed(ClientProtocolException)", e);
		} catch(IOException e) {
			// A connection reset is told apart only by the exception message. doGet and doPost use
			// this code to move on to the next host.
			if(TextUtils.contains(e.getMessage(), "ECONNRESET")) {
				rcode = Rcode.HTTP_ECONNRESET;
			} else {
				rcode = Rcode.HTTP_IOEXCEPTION;
			}
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do download failed(IOException)", e);
		} catch(Exception e) {
			// rcode keeps the last known status
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do download failed(Exception)", e);
		} catch(Throwable e) {
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do download failed(Throwable)", e);
		} finally {
			// Closing the content stream gives the pooled connection back, also after a failure
			// mid-stream.
			if(null != inputStream) {
				try {
					inputStream.close();
				} catch(IOException e) {
					E("[url:" + url + "] close download stream failed(IOException)", e);
				}
			}
			// Runs on every path, including the Exception and Throwable clauses, so the listener
			// gets the last rcode and the bytes buffered so far.
			if(null != downloadListener) {
				downloadListener.onDownload(rcode, baos.toByteArray());
			}
		}
		return true;
	}
	// Hosts are tried in order with a fresh Result each time. Only HTTP_HOST_FAILURE or
	// HTTP_ECONNRESET moves on to the next host; success or any other code stops the loop. For
	// hosts {a, b}: if a gives an unknown host, b is tried, and if b answers 500, the listener
	// gets 3500. If every host fails, the last host's result is reported.
	private boolean doGet(
			String[] hosts, 
			String url, 
			Map headers, 
			OnRequestListener requestListener) {
		Result result = new Result();
		try {
			for(String host : hosts) {
				result = new Result();
				doGetSync(host, url, headers, result);
				if(Rcode.HTTP_HOST_FAILURE == result.getRcode() 
						|| Rcode.HTTP_ECONNRESET == result.getRcode()) {
					continue;
				} else {
					break;
				}
			}
		} catch(Throwable e) {
			// Reached for example when hosts is null. The code becomes Rcode.EXCEPTION, and the
			// body stays from the Result current at that point.
			E("[url:" + url 
					+ "][hosts:" + hosts 
					+ "] do get sync failed(Throwable)", e);
			result.setRcode(Rcode.EXCEPTION);
		} finally {
			if(null != requestListener) {
				requestListener.onRequest(result.getRcode(), result.getResb());
			}
		}
		return true;
	}
	// A non-null apnEntry selects that APN's proxy client, otherwise the default client. new
	// HttpHost(host) takes a bare host name with scheme http and the scheme's default port, and
	// url is sent to that target.
	private void doGet4Result(APNManager.APNEntry apnEntry, String host, String url, Map headers, Result result) {
		byte[] respbody = null;
		long startMillis = 0;
		long respMillis = 0;
		long recvMillis = 0;
		int rcode;
		boolean usingProxy = false;
		HttpClient httpClient = null;
		if(null != apnEntry) {
			usingProxy = true;
			httpClient = getProxyHttpClient(apnEntry);
		} else {
			usingProxy = false;
			httpClient = getDefaultHttpClient();
		}
		try {
			HttpHost target = new HttpHost(host);
			HttpGet request = new HttpGet(url);
			request.setHeaders(map2Header(headers));
			startMillis = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(target, request);
			respMillis = System.currentTimeMillis() - startMillis;
			startMillis = System.currentTimeMillis();
			StatusLine statusLine = response.getStatusLine();
			rcode = statusLine.getStatusCode();
			if(rcode >= 200 && rcode < 300) {
				HttpEntity entity = response.getEntity();
				if(null != entity) {
					// Only responses that came through the proxy are checked for gzip; direct
					// responses are returned as received.
					if(usingProxy && isCompressed(entity)) {
						D("[host:" + host + "][url:" + url + "] decompress response compressed by proxy server");
						respbody = decompress(EntityUtils.toByteArray(entity));
					} else {
						respbody = EntityUtils.toByteArray(entity);
					}
					recvMillis = System.currentTimeMillis() - startMillis;
					rcode = 0;
					I("[host:" + host + "][url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:" + recvMillis
							+ "][rcode:" + rcode + "] do get ok(" + statusLine + ")");
				} else {
					rcode = Rcode.HTTP_RECV_FAILURE;
					E("[host:" + host + "][url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:0]" 
							+ "[rcode:" + rcode + "] do get error(empty reponse)\n" 
							+ statusLine + "\n" 
							+ responseHeader(response));
				}
			} else {
				rcode = 3000 + rcode;
				E("[host:" + host + "][url:" + url
						+ "][respMillis:" + respMillis
						+ "][recvMillis:0]" 
						+ "[rcode:" + rcode + "] do get error(error code)\n"
						+ statusLine + "\n" 
						+ responseHeader(response));
				EntityUtils.consume(response.getEntity());
			}
		} catch(ConnectException e) {
			rcode = Rcode.HTTP_CONNECT_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(ConnectException)", e);
		} catch(SocketTimeoutException e) {
			rcode = Rcode.HTTP_TIMEOUT;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(SocketTimeoutException)", e);
		} catch(UnknownHostException e) {
			rcode = Rcode.HTTP_HOST_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(UnknownHostException)", e);
		} catch(ClientProtocolException e) {
			rcode = Rcode.HTTP_CLIENT_PROTOCOL_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(ClientProtocolException)", e);
		} catch(IOException e) {
			if(TextUtils.contains(e.getMessage(), "ECONNRESET")) {
				rcode = Rcode.HTTP_ECONNRESET;
			} else {
				rcode = Rcode.HTTP_IOEXCEPTION;
			}
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(IOException)", e);
		} catch(Exception e) {
			rcode = Rcode.EXCEPTION;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(Exception)", e);
		} catch(Throwable e) {
			rcode = Rcode.EXCEPTION;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do get failed(Throwable)", e);
		}
		// rcode has no initial value, so every try and catch branch above must assign it before
		// this point.
		result.setRcode(rcode);
		result.setResb(respbody);
	}
	// Only a connect failure or timeout triggers the retry through the current APN proxy. The
	// retry overwrites the direct result, and with no APN the direct result stands. An unknown
	// host is not retried here; doGet moves to the next host instead.
	private void doGetSync(String host, String url, Map headers, Result result) {
		doGet4Result(null, host, url, headers, result);
		if(Rcode.HTTP_CONNECT_FAILURE == result.getRcode() 
				|| Rcode.HTTP_TIMEOUT == result.getRcode()) {
			APNManager.APNEntry apnEntry = apnManager.getAPN();
			if(null != apnEntry) {
				doGet4Result(apnEntry, host, url, headers, result);
			}
		}
	}
	// Same host loop and listener rules as doGet, with the same postBuffer sent to each host.
	private boolean doPost(
			String[] hosts, 
			String url,
			Map headers, 
			byte[] postBuffer, 
			OnRequestListener requestListener) {
		Result result = new Result();
		try {
			for(String host : hosts) {
				result = new Result();
				doPostSync(host, url, headers, postBuffer, result);
				if(Rcode.HTTP_HOST_FAILURE == result.getRcode() 
						|| Rcode.HTTP_ECONNRESET == result.getRcode()) {
					continue;
				} else {
					break;
				}
			}
		} catch(Throwable e) {
			E("[url:" + url 
					+ "][hosts:" + hosts 
					+ "] do post sync failed(Throwable)", e);
			result.setRcode(Rcode.EXCEPTION);
		} finally {
			if(null != requestListener) {
				requestListener.onRequest(result.getRcode(), result.getResb());
			}
		}
		return true;
	}
	// Same flow and codes as doGet4Result, with postBuffer as the request body. A non-2xx status
	// is shifted by Rcode.HTTP_STATUS_OFFSET.
	private void doPost4Result(APNManager.APNEntry apnEntry, String host, String url, Map headers, byte[] postBuffer, Result result) {
		byte[] respbody = null;
		long startMillis = 0;
		long respMillis = 0;
		long recvMillis = 0;
		int rcode;
		boolean usingProxy = false;
		HttpClient httpClient = null;
		if(null != apnEntry) {
			usingProxy = true;
			httpClient = getProxyHttpClient(apnEntry);
		} else {
			usingProxy = false;
			httpClient = getDefaultHttpClient();
		}
		try {
			HttpHost target = new HttpHost(host);
			HttpPost request = new HttpPost(url);
			request.setHeaders(map2Header(headers));
			// A null buffer sends a POST with no entity. ByteArrayEntity is repeatable, so the
			// same bytes can be sent again on the proxy retry and to later hosts.
			if(null != postBuffer) {
				request.setEntity(new ByteArrayEntity(postBuffer));
			}
			startMillis = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(target, request);
			respMillis = System.currentTimeMillis() - startMillis;
			startMillis = System.currentTimeMillis();
			StatusLine statusLine = response.getStatusLine();
			rcode = statusLine.getStatusCode();
			if(rcode >= 200 && rcode < 300) {
				HttpEntity entity = response.getEntity();
				if(null != entity) {
					if(usingProxy && isCompressed(entity)) {
						D("[host:" + host + "][url:" + url + "] decompress response compressed by proxy server");
						respbody = decompress(EntityUtils.toByteArray(entity));
					} else {
						respbody = EntityUtils.toByteArray(entity);
					}
					recvMillis = System.currentTimeMillis() - startMillis;
					rcode = 0;
					I("[host:" + host + "][url:" + url
							+ "][respMillis:" + respMillis
							+ "][recvMillis:" + recvMillis
							+ "][rcode:" + rcode
							+ "] do post ok(" 
							+ statusLine + ")");
				} else {
					rcode = Rcode.HTTP_RECV_FAILURE;
					E("[host:" + host + "][url:" + url
							+ "][respMillis:" + respMillis
							+ "][recvMillis:0]" 
							+ "[rcode:" + rcode + "] do post error(empty reponse)\n" 
							+ statusLine + "\n" 
							+ responseHeader(response));
				}
			} else {
				rcode = Rcode.HTTP_STATUS_OFFSET + rcode;
				E("[host:" + host + "][url:" + url
						+ "][respMillis:" + respMillis
						+ "][recvMillis:0]" 
						+ "[rcode:" + rcode + "] do post error(error code)\n"
						+ statusLine + "\n" 
						+ responseHeader(response));
				EntityUtils.consume(response.getEntity());
			}
		} catch(ConnectException e) {
			rcode = Rcode.HTTP_CONNECT_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(ConnectException)", e);
		} catch(SocketTimeoutException e) {
			rcode = Rcode.HTTP_TIMEOUT;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(SocketTimeoutException)", e);
		} catch(UnknownHostException e) {
			rcode = Rcode.HTTP_HOST_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(UnknownHostException)", e);
		} catch(ClientProtocolException e) {
			rcode = Rcode.HTTP_CLIENT_PROTOCOL_FAILURE;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(ClientProtocolException)", e);
		} catch(IOException e) {
			if(TextUtils.contains(e.getMessage(), "ECONNRESET")) {
				rcode = Rcode.HTTP_ECONNRESET;
			} else {
				rcode = Rcode.HTTP_IOEXCEPTION;
			}
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(IOException)", e);
		} catch(Exception e) {
			rcode = Rcode.EXCEPTION;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(Exception)", e);
		} catch(Throwable e) {
			rcode = Rcode.EXCEPTION;
			E("[host:" + host + "][url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do post failed(Throwable)", e);
		}
		result.setRcode(rcode);
		result.setResb(respbody);
	}
	// Mirrors doGetSync: the proxy retry happens only after a direct connect failure or timeout,
	// and only when an APN entry exists.
	private void doPostSync(String host, String url, Map headers, byte[] postBuffer, Result result) {
		doPost4Result(null, host, url, headers, postBuffer, result);
		if(Rcode.HTTP_CONNECT_FAILURE == result.getRcode() 
				|| Rcode.HTTP_TIMEOUT == result.getRcode()) {
			APNManager.APNEntry apnEntry = apnManager.getAPN();
			if(null != apnEntry) {
				doPost4Result(apnEntry, host, url, headers, postBuffer, result);
			}
		}
	}
	// Sends a POST with the given headers and no entity, one attempt through getHttpClient. The
	// response body is read only to drive progress callbacks; the listener gets just the code.
	// Codes follow doDownload: 0 on success, 3000 plus a non-2xx status, or a transport failure
	// code.
	private boolean doUpload(
			String url, 
			Map headers, 
			OnUploadListener uploadListener, 
			OnTransListener transListener) {
		int rcode = Rcode.HTTP_FAILURE;
		long startMillis = 0;
		long respMillis = 0;
		long recvMillis = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			HttpPost request = new HttpPost(url);
			// A null headers map throws here, and the Exception clause leaves the code at
			// HTTP_FAILURE.
			request.setHeaders(map2Header(headers));
			startMillis = System.currentTimeMillis();
			HttpResponse response = getHttpClient().execute(request);
			respMillis = System.currentTimeMillis() - startMillis;
			startMillis = System.currentTimeMillis();
			StatusLine statusLine = response.getStatusLine();
			rcode = statusLine.getStatusCode();
			if(rcode >= 200 && rcode < 300) {
				HttpEntity entity = response.getEntity();
				if(null != entity) {
					long total = entity.getContentLength();
					long transfer = 0;
					InputStream inputStream = entity.getContent();
					int readLength = 0;
					while(-1 != (readLength = inputStream.read(buffer))) {
						baos.write(buffer, 0, readLength);
						transfer += readLength;
						if(null != transListener) {
							transListener.onTransfer(transfer, total);
						}
					}
					recvMillis = System.currentTimeMillis() - startMillis;
					rcode = 0;
					I("[url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:" + recvMillis
							+ "][rcode:" + rcode 
							+ "] do upload ok(" 
							+ statusLine + ")");
				} else {
					rcode = Rcode.HTTP_RECV_FAILURE;
					E("[url:" + url 
							+ "][respMillis:" + respMillis
							+ "][recvMillis:0]" 
							+ "[rcode:" + rcode + "] do upload error(empty reponse)\n" 
							+ statusLine + "\n" 
							+ responseHeader(response));
				}
			} else {
				rcode = 3000 + rcode;
				E("[url:" + url 
						+ "][respMillis:" + respMillis
						+ "][recvMillis:0]" 
						+ "[rcode:" + rcode + "] do upload error(error code)\n"
						+ statusLine + "\n" 
						+ responseHeader(response));
				EntityUtils.consume(response.getEntity());
			}
		} catch(UnknownHostException e) {
			rcode = Rcode.HTTP_HOST_FAILURE;
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do upload failed(UnknownHostException)", e);
		} catch(ClientProtocolException e) {
			rcode = Rcode.HTTP_CLIENT_PROTOCOL_FAILURE;
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do upload failed(ClientProtocolException)", e);
		} catch(IOException e) {
			if(TextUtils.contains(e.getMessage(), "ECONNRESET")) {
				rcode = Rcode.HTTP_ECONNRESET;
			} else {
				rcode = Rcode.HTTP_IOEXCEPTION;
			}
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do upload failed(IOException)", e);
		} catch(Exception e) {
			// rcode keeps the last known status
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do upload failed(Exception)", e);
		} catch(Throwable e) {
			E("[url:" + url + "][millis:" + (System.currentTimeMillis() - startMillis) + "] do upload failed(Throwable)", e);
		} finally {
			if(null != uploadListener) {
				uploadListener.onUpload(rcode);
			}
		}
		return true;
	}
	// Asks for the current APN on each call. Used only by download and upload; get and post pick
	// their client per attempt in the 4Result methods.
	private HttpClient getHttpClient() {
		APNManager.APNEntry apnEntry = apnManager.getAPN();
		if(null != apnEntry) {
			return getProxyHttpClient(apnEntry);
		} else {
			return getDefaultHttpClient();
		}
	}
	// The logging helpers are silent when this instance's logEnabled is false.
	public void D(String msg) {
		if(logEnabled) {
			LOG.d(TAG, msg);
		}
	}
	public void E(String msg) {
		if(logEnabled) {
			LOG.e(TAG, msg);
		}
	}
	public void E(String msg, Throwable e) {
		if(logEnabled) {
			LOG.e(TAG, msg, e);
		}
	}
	public void I(String msg) {
		if(logEnabled) {
			LOG.i(TAG, msg);
		}
	}
	public boolean download(
			String url, 
			OnDownloadListener downloadListener, 
			OnTransListener transListener) {
		return doDownload(url, downloadListener, transListener);
	}
	// hosts is tried in order. headers must be non-null with String keys and values, or the
	// listener gets Rcode.EXCEPTION.
	public boolean get(
			String[] hosts, 
			String url, 
			Map headers, 
			OnRequestListener requestListener) {
		return doGet(hosts, url, headers, requestListener);
	}
	// A null postBuffer sends an empty POST; the outcome reaches requestListener before this
	// returns.
	public boolean post(
			String[] hosts, 
			String url, 
			Map headers, 
			byte[] postBuffer, 
			OnRequestListener requestListener) {
		return doPost(hosts, url, headers, postBuffer, requestListener);
	}

	// Joins each header's string form with newlines, with no trailing newline. Returns an empty
	// string when the response has no headers.
	public String responseHeader(HttpResponse response) {
		StringBuffer buffer = new StringBuffer();
		boolean delimiter = true;
		Header[] headers = response.getAllHeaders();
		for(Header header : headers) {
			if(delimiter) {
				delimiter = false;
			} else {
				buffer.append("\n");
			}
			buffer.append(header);
		}
		return buffer.toString();
	}

	// Affects only this instance's log helpers; the LOG calls in the static client getters are not
	// gated by it.
	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	// Posts to url with the given headers and no body; data goes up through upload(hosts, ...).
	public boolean upload(
			String url, 
			Map headers, 
			OnUploadListener uploadListener,
			OnTransListener transListener) {
		return doUpload(url, headers, uploadListener, transListener);
	}
	// Same as post, with postBuffer placed before headers in the argument list.
	public boolean upload(
			String[] hosts, 
			String url, 
			byte[] postBuffer,
			Map headers,
			OnRequestListener requestListener) {
		return doPost(hosts, url, headers, postBuffer, requestListener);
	}
}

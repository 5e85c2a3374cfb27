/*
 * Sends a single POST: the request text is gzipped and posted through HTTPTransporter to the given
 * hosts and URI. The reply is gunzipped and parsed into the inherited result fields. Transport and
 * compression failures are recorded as Rcode values in rcode instead of being thrown.
 */
package com.zalrelor.uac.android.common.http;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.HashMap;
import java.util.Map;

public class PostAgent extends HTTPAgent {
	private static final String TAG = "PostAgent";
	
	private String reqb = null;
	public PostAgent(Uri uri, String[] hosts, String reqb) {
		super(uri, hosts);
		this.reqb = reqb;
	}
	
	@Override
	public void execute() {
		HTTPTransporter transporter = HTTPTransporter.createTransporter();
		Map headers = new HashMap();
		
		// The reply is expected gzipped and the body goes out as raw compressed bytes, matching
		// zip and unzip.
		headers.put("Accept-Encoding", "gzip");
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Charset", "UTF-8");
		
		byte[] body = null;
		// A null or empty reqb sends a null body instead of failing.
		if (!TextUtils.isEmpty(reqb)) {
			body = zip(reqb);
			if (body == null) {
				LOG.e(TAG, "[reqb length:" + reqb.length() + "] zip failed");
				rcode = Rcode.ZIP_FAILURE;
				return;
			}
		}
		
		// Clears earlier results only after the body is ready, so any reply handled below starts
		// from rcode 1.
		reset();
				
		final String url = uri.toString();
		boolean ok = transporter.post(hosts, url, headers, body, new HTTPTransporter.OnRequestListener() {
			@Override
			public void onRequest(int rcode, byte[] bytes) {
				// The transport code is stored first; only code 0 with a body is unzipped, and any
				// other code stays as the result.
				PostAgent.this.rcode = rcode;
				if (PostAgent.this.rcode == 0 && bytes != null) {
					PostAgent.this.response = unzip(bytes);
					if (PostAgent.this.response != null) {
						LOG.d(TAG, "[url:" + url + "] http(post) body received, length " + PostAgent.this.response.length());
						// parse overwrites rcode with the server's rtncode when the reply has one.
						parse(PostAgent.this.response);
					} else {
						LOG.e(TAG, "[url:" + url + "] http(post) unzip body failed");
						PostAgent.this.rcode = Rcode.UNZIP_FAILURE;
						return;
					}
				}
			}									
		});
		// A false return from post sets HTTP_FAILURE and overrides any code the listener stored.
		if (!ok) {
			rcode = Rcode.HTTP_FAILURE;
		}
	}
}

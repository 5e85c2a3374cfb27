/*
 * Base for request builders. Subclasses call getBuilder for the request path and append for each
 * body field, and the stored Context is available for them to read.
 */
package com.zalrelor.uac.android.common.http;

import android.content.Context;
import android.net.Uri;

/**
 * Base of the request builders: the path of a request and the fields of its JSON body.
 */
public class ProtocolBuilder {
	protected Context context = null;

	public ProtocolBuilder(Context context) {
		this.context = context;
	}

	/**
	 * An empty Uri.Builder puts "/" before the path, so the request target is "/<path>".
	 */
	protected Uri.Builder getBuilder(String path) {
		// appendEncodedPath does not escape its input, so a path containing spaces or reserved
		// characters must arrive already encoded.
		return new Uri.Builder().appendEncodedPath(path);
	}

	/**
	 * A null value is left out, and a null key only logged (HTTPAgent.Builder.append).
	 */
	protected void append(HTTPAgent.Builder builder, String key, String value) {
		builder.append(key, value);
	}
}

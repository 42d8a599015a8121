/*
 * Volley string request that decodes the response body as UTF-8 and puts every successful response
 * into the cache, even one the server marked as uncacheable. The cached entry gets the largest
 * possible expiry and refresh times. Both constructors only forward their arguments to
 * StringRequest. All of the behaviour is in parseNetworkResponse, which Volley runs on its network
 * thread before it delivers the string to the listener.
 */
package com.dradelor.base.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * GET请求，返回字符串
 * The body is decoded as UTF-8. The response is always stored in the request cache and never
 * expires there: NewsDiskBasedCache hands cached entries out only while the network is down, so
 * this is what lets a screen show its last data offline.
 */
public class StringRequestParamsForGet extends StringRequest {

	public StringRequestParamsForGet(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * Per Volley's StringRequest, this form uses GET.
	 */
	public StringRequestParamsForGet(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The fallback in the catch decodes with the platform default charset, so the listener
			// always gets a string and never an error for the encoding.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// The header parser returns null when the response forbids caching. The branch below
		// builds an entry by hand from the raw bytes and headers, so even those responses are
		// stored.
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		if (entry == null) {// no-cache / no-store
			entry = new Cache.Entry();
			entry.data = response.data;
			entry.responseHeaders = response.headers;
		}
		// Volley treats an entry as expired or needing refresh once these times are below the
		// current clock. Long.MAX_VALUE never is, so the entry counts as fresh forever.
		entry.ttl = Long.MAX_VALUE;
		entry.softTtl = Long.MAX_VALUE;
		return Response.success(parsed, entry);
	}
}

/*
 * The subclass's map is read once per call and appended to the given url.
 */
package com.dradelor.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 构建GET请求的url
 * Subclasses give the parameters; buildGetRequestParamas appends them to the url as
 * ?k1=v1&k2=v2..., keys and values URL-encoded in UTF-8. A null value is sent as "".
 */
public abstract class GetRequestParmsBuild {

	protected abstract Map<String, String> getRequestParamasForGet();

	public String buildGetRequestParamas(String baseUrl) {
		Map<String, String> params = getRequestParamasForGet();
		if (params == null || params.isEmpty()) {
			return baseUrl;
		}
		StringBuilder url = new StringBuilder(baseUrl);
		char separator = baseUrl.indexOf('?') < 0 ? '?' : '&';
		try {
			// Parameters follow the map's iteration order, which for a HashMap is not fixed.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}

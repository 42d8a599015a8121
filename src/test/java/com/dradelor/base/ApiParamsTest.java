/*
 * Checks that ApiParams built from the logged-out user's ids still yields a POST body and a GET
 * URL, with userId and ssnId present as empty values. The same params feed both
 * StringRequest.getBody, through an overridden getParams, and
 * GetRequestParmsBuild.buildGetRequestParamas.
 */
package com.dradelor.base;

import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.init.LoginModel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiParamsTest {

	/** Logged out, userId/ssnId are null; POST bodies and GET urls must still be built. */
	@Test
	public void loggedOutUserSendsEmptyIds() throws Exception {
		// Logs off first, so getUserId and getSessionId return the logged-out values.
		LoginModel.logOff();

		// The null listeners are never called: the request is only built for its body, never sent.
		StringRequest post = new StringRequest(Request.Method.POST, "http://127.0.0.1/x.action", null, null) {
			@Override
			protected Map<String, String> getParams() {
				return params();
			}
		};
		String body = new String(post.getBody(), "UTF-8");
		// An empty value shows as userId= followed by & or at the end of the body, whichever place
		// the parameter order gives it.
		assertTrue(body, body.contains("userId=&") || body.endsWith("userId="));
		assertTrue(body, body.contains("ssnId=&") || body.endsWith("ssnId="));

		String url = new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return params();
			}
		}.buildGetRequestParamas("http://127.0.0.1/x.action");
		assertTrue(url, url.startsWith("http://127.0.0.1/x.action?"));
		assertTrue(url, url.contains("userId=&") || url.endsWith("userId="));
	}

	private static ApiParams params() {
		return new ApiParams().with("userId", LoginModel.getUserId())
				.with("ssnId", LoginModel.getSessionId()).with("pageNo", 2);
	}
}

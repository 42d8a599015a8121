/*
 * Runs a local HttpServer and sends a real GET through RequestManager three times: twice online,
 * then with the connectivity shadow reporting no network. hits counts what reached the server, and
 * lastQuery keeps the decoded parameters of the latest request; together they tell a network reply
 * from a cached one. fetch blocks through ApiTestSupport.waitFor until Volley delivers either a
 * response or an error.
 */
package com.dradelor.base.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradelor.ApiTestSupport;
import com.dradelor.base.ApiParams;
import com.dradelor.init.RequestManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A GET built by GetRequestParmsBuild and sent through RequestManager: online it always goes to
 * the server, offline NewsDiskBasedCache answers with the last response.
 */
@RunWith(RobolectricTestRunner.class)
public class StringRequestParamsForGetTest {

	private HttpServer server;
	/**
	 * Shared with the server thread, hence atomic; each hit also numbers the reply title.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Written on the server thread and read by the test, hence a concurrent map.
	 */
	private final Map<String, String> lastQuery = new java.util.concurrent.ConcurrentHashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/getNewsLinkList.action", exchange -> {
			int n = hits.incrementAndGet();
			// Splits the raw query at each & and each pair at its first =, then decodes, so an
			// encoded & or space inside a value survives.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				lastQuery.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			// Reply titles count up, e.g. the second hit answers 新闻2, which shows whether a
			// response came from the server.
			byte[] body = ("{\"rtn_cd\":\"0\",\"title\":\"新闻" + n + "\"}").getBytes("UTF-8");
			// no charset and no-cache: the request must still read UTF-8 and keep the reply
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.getResponseHeaders().add("Cache-Control", "no-cache");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Stops at once, without a grace period, so each test's port is freed.
		server.stop(0);
	}

	@Test
	public void servedFromCacheOnlyWhenOffline() throws Exception {
		String url = new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// A value with a space and an & checks that the builder encodes values.
				return new ApiParams().with("clmId", "本地 新闻&1").with("pageNo", 1);
			}
		}.buildGetRequestParamas("http://127.0.0.1:" + server.getAddress().getPort() + "/getNewsLinkList.action");

		// The first fetch reaches the server, and the query arrives decoded intact.
		assertEquals("{\"rtn_cd\":\"0\",\"title\":\"新闻1\"}", fetch(url));
		assertEquals(1, hits.get());
		assertEquals("本地 新闻&1", lastQuery.get("clmId"));
		assertEquals("1", lastQuery.get("pageNo"));

		// online, the cache is not used
		assertEquals("{\"rtn_cd\":\"0\",\"title\":\"新闻2\"}", fetch(url));
		// Online, the second fetch goes to the server again even though a copy is cached.
		assertEquals(2, hits.get());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network, which the request code reads as offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		assertEquals("{\"rtn_cd\":\"0\",\"title\":\"新闻2\"}", fetch(url));
		// Offline, the cached second reply comes back and the hit count stays at 2.
		assertEquals(2, hits.get());
	}

	/** Sends a GET as the screens do and idles the main looper until Volley delivers. */
	private String fetch(String url) throws Exception {
		// One slot holds either the String response or the VolleyError; waitFor stops when either
		// arrives.
		final Object[] result = new Object[1];
		StringRequestParamsForGet request = new StringRequestParamsForGet(com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						result[0] = response;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						result[0] = error;
					}
				});
		// Caching must be on for the offline fetch to find the stored reply.
		request.setShouldCache(true);
		// The reply is delivered on the paused main looper, which waitFor idles.
		RequestManager.addRequest(request, this);
		ApiTestSupport.waitFor("the response", () -> result[0] != null);
		// An error delivered instead of a string fails with its details.
		if (!(result[0] instanceof String)) {
			throw new AssertionError("no response: " + result[0]);
		}
		return (String) result[0];
	}
}

/*
 * Replaces DefaultHttpClient's route planner with one that asks the default ProxySelector, so the
 * test proxy port applies to this client too.
 */
package com.dradelor;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The platform's DefaultHttpClient (Android's fork of Apache HttpClient) routes through the system proxy
 * selector; httpclient 4.0.1, which stands in for it on this host, connects directly. This shadow gives it
 * the platform's route planner, so UploadUtil's requests reach the API replacement like Volley's do.
 */
@Implements(DefaultHttpClient.class)
public class PlatformHttpClientShadow {
	/**
	 * The real client instance, whose connection manager supplies the scheme registry that the
	 * planner needs.
	 */
	@RealObject
	DefaultHttpClient realObject;

	/**
	 * Called by the client when it builds its planner; only routing changes, every other part of
	 * the client runs unshadowed.
	 */
	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(realObject.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault());
	}
}

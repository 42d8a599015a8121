/*
 * Waits through the app's own startup until the global flag records that the server confirmed the
 * client info upload; the test has no other step.
 */
package com.dradelor;

import com.dradelor.init.Global;

import org.junit.Test;

/**
 * Start: the application uploads the client info (postClientInfo) until the server confirms it.
 */
public class DSBApplicationTest extends ApiTestSupport {

	@Test
	public void confirmedClientInfoUploadIsRemembered() {
		// Robolectric has created DSBApplication with fresh preferences; the reply comes through the main looper
		waitFor("the client info upload", () -> Global.getInstance().hasUploadClientId());
	}
}

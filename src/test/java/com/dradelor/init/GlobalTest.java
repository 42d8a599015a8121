/*
 * Checks that Global keeps its first-boot flag, stored version and client id across a simulated
 * process restart. Each test changes state through the current instance, or through a separate new
 * Global(app), then calls Global.init(app) and reads back through Global.getInstance(), so only
 * persisted values can pass. The client-id test decrypts Global's output with a local AES helper
 * to check both the plain and the timestamped form.
 */
package com.dradelor.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	/**
	 * Robolectric's application; Global.init and the version checker both use it, so every test
	 * reads and writes the same app storage.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The guide shows on the first launch only, also after the process restarts (WelcomeActivity). */
	@Test
	public void firstBootFlagSurvivesRestart() {
		assertFalse("a fresh install takes the guide path", Global.getInstance().isFirstBoot());
		Global.getInstance().flagNotFirstBoot();

		// Re-initialising rebuilds the singleton from storage, so the true result after init shows
		// the flag was written out and not only held in the old instance.
		Global.init(app);
		assertTrue("later launches take the splash path", Global.getInstance().isFirstBoot());
	}

	/** ColumnLoadUtil writes the version through its own instance; the next start must see it. */
	@Test
	public void beforeVersionWrittenByOtherInstanceStopsReseeding() {
		int current = com.dradelor.util.CheckVersitionUpdate.newInstance(app).getCurrentVersionNo();
		assertTrue(current > Global.getInstance().getBeforeVersion());

		// A second Global writes the version, and the init that follows shows the singleton picks
		// it up from storage rather than from its own earlier value.
		new Global(app).setBeforeVersion();

		Global.init(app);
		assertFalse(current > Global.getInstance().getBeforeVersion());
	}

	/** The server decrypts cltId with the shared key; GET urls need the same value each time. */
	@Test
	public void clientIdEncryptsWithSharedKey() throws Exception {
		Global.getInstance().saveClientId("client-42");
		Global.init(app);

		String aes = Global.getInstance().getAesClientId();
		// Two calls must give the same string, so the encryption must be deterministic for the
		// same client id.
		assertEquals(aes, Global.getInstance().getAesClientId());
		assertEquals("client-42", decrypt(aes));
		// The timestamped plaintext is the id, a pipe, then exactly 14 digits.
		assertTrue(decrypt(Global.getInstance().getTimestampAesClientId()).matches("client-42\\|\\d{14}"));
	}

	/**
	 * Reverses Global's encoding: Base64 without line wraps, then AES in ECB mode with PKCS5
	 * padding under the 16-byte shared key, read back as UTF-8.
	 */
	private static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("dsoDwhaegSbRvo43".getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), "UTF-8");
	}
}

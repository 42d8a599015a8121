/*
 * Exercises the QR scanner end to end in Robolectric. scan() opens CaptureActivity, creates its
 * preview surface, sets the camera shadow to 640x480 and feeds it one frame drawn by frame(), then
 * opens the ScanResultActivity the capture screen starts. Each test checks, for one content type,
 * the result screen's title and fields and the intent or system change its button causes. joined
 * polls the wifi manager, and the history test reads stored results back through HistoryActivity
 * and ResultFactory; scans within one test add up.
 */
package com.galtevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradelor.ApiTestSupport;
import com.galtevik.R;
import com.galtevik.result.ResultData;
import com.galtevik.result.ResultFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * QR scan: the scanner decodes a camera preview frame holding a code (the camera is Robolectric's camera
 * shadow, fed a 640x480 frame drawn with zxing's writer), stores the result and opens the result screen,
 * which shows it by type with its action; stored scans read back (history).
 */
public class ScanTest extends ApiTestSupport {

	@Test
	public void aScannedUrlOpensInTheBrowser() throws Exception {
		// A URL shows under "链接", and the first child of the result layout is the text holding it.
		ScanResultActivity result = scan("http://www.example.com/news?id=7");
		assertEquals("链接", title(result));
		TextView uri = (TextView) content(result);
		assertEquals("http://www.example.com/news?id=7", uri.getText().toString());

		// Tapping the link opens BrowseActivity, which must load that URL into its WebView.
		uri.performClick();
		Intent browse = shadowOf(result).getNextStartedActivity();
		assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
		BrowseActivity browser = Robolectric.buildActivity(BrowseActivity.class, browse).setup().get();
		assertEquals("http://www.example.com/news?id=7",
				shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aScannedPhoneNumberIsDialled() throws Exception {
		// The number is shown without the "tel:" scheme, while the dial intent keeps it.
		ScanResultActivity result = scan("tel:+8613800000001");
		assertEquals("电话", title(result));
		assertEquals("+8613800000001", text(result, R.id.numberView));

		result.findViewById(R.id.telButton).performClick();
		Intent dial = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+8613800000001", dial.getDataString());
	}

	@Test
	public void aScannedWifiCodeShowsTheNetworkAndJoinsIt() throws Exception {
		// The WIFI: fields are T for the security type, S for the network name and P for the
		// password.
		ScanResultActivity result = scan("WIFI:T:WPA;S:dsb-guest;P:12345678;;");
		assertEquals("Wifi", title(result));
		assertTrue(text(result, R.id.resultView).contains("dsb-guest"));

		result.findViewById(R.id.wifiButton).performClick();
		assertEquals(result.getString(R.string.wifi_changing_network), ShadowToast.getTextOfLatestToast());
		// Network names and WPA keys are kept in double quotes, as WifiConfiguration stores them.
		WifiConfiguration joined = joined(result, "\"dsb-guest\"");
		assertEquals("\"12345678\"", joined.preSharedKey);
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		// A "nopass" code must give a network with no key management.
		ScanResultActivity open = scan("WIFI:T:nopass;S:dsb-open;;");
		open.findViewById(R.id.wifiButton).performClick();
		assertTrue(joined(open, "\"dsb-open\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
	}

	/** The phone's configured network with this SSID, once it is there and enabled. */
	private static WifiConfiguration joined(Activity screen, String ssid) {
		WifiManager wifi = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration[] found = new WifiConfiguration[1];
		// Joining happens asynchronously, so every poll scans all configured networks; of several
		// enabled matches, the last wins.
		waitFor("the network " + ssid, () -> {
			for (WifiConfiguration c : wifi.getConfiguredNetworks())
				if (ssid.equals(c.SSID) && shadowOf(wifi).isNetworkEnabled(c.networkId))
					found[0] = c;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void storedScansReadBackInHistory() throws Exception {
		// The result intent carries the stored scan's id as "id".
		String first = scan("http://www.example.com/a").getIntent().getStringExtra("id");
		String id = scan("http://www.example.com/b").getIntent().getStringExtra("id");

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("id", id)).setup().get();
		assertEquals("链接", title(history));
		assertEquals("http://www.example.com/b", ((TextView) content(history)).getText().toString());

		Set<String> ids = new HashSet<String>();
		// Both scans are URIs, so both ids must come back, and the count is 2.
		for (ResultData data : ResultFactory.getResultDatas(history, ParsedResultType.URI.toString(), "0", "10"))
			ids.add(data.getId());
		assertEquals(new HashSet<String>(Arrays.asList(first, id)), ids);
		assertEquals(Integer.valueOf(2), ResultFactory.total(history, ParsedResultType.URI.toString()));
	}

	@Test
	public void geoAndSmsScreensShowTheirOwnFieldsAndActions() throws Exception {
		// A geo code with an altitude: the map intent writes the altitude as a double, so 1100
		// comes back as "1100.0".
		ScanResultActivity geo = scan("geo:26.58,106.71,1100");
		assertEquals("纬度：26.58", text(geo, R.id.latView));
		assertEquals("经度：106.71", text(geo, R.id.lngView));
		geo.findViewById(R.id.mapButton).performClick();
		assertEquals("geo:26.58,106.71,1100.0", shadowOf(geo).getNextStartedActivity().getDataString());

		// The number and the message are split at the second colon, and the send intent carries
		// the message as sms_body.
		ScanResultActivity sms = scan("smsto:10086:查询余额");
		assertEquals("短信", title(sms));
		assertEquals("10086", text(sms, R.id.numbersView));
		sms.findViewById(R.id.smsButton).performClick();
		Intent send = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("smsto:10086", send.getDataString());
		assertEquals("查询余额", send.getStringExtra("sms_body"));
	}

	/** Points the scanner at a code: one preview frame from the camera, decoded, stored and shown. */
	private ScanResultActivity scan(String contents) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Robolectric never creates the preview surface, so surfaceCreated is called by hand
		// before the camera is used.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera.Parameters parameters = capture.camera.getParameters();
		// The preview size must match the frame's, or the bytes would be read with the wrong row
		// width.
		parameters.setPreviewSize(640, 480);
		capture.camera.setParameters(parameters);
		shadowOf(capture.camera).invokePreviewCallback(frame(contents, 640, 480));
		// The capture screen finishes once it has decoded the frame and started the result screen.
		waitFor("the scan", capture::isFinishing);
		Intent shown = shadowOf(capture).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
		return Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
	}

	/** A preview frame (NV21: the luminance plane, then chroma) with the code in its middle. */
	private static byte[] frame(String contents, int width, int height) throws Exception {
		java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
		// UTF-8 makes non-ASCII text such as the SMS message encode as UTF-8 bytes.
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix code = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 300, 300, hints);
		// NV21 holds the full luminance plane (width * height bytes), then chroma at half that
		// size: 640 * 480 * 3 / 2 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// The code is centred: with a 300x300 matrix, left = (640 - 300) / 2 = 170 and top = (480
		// - 300) / 2 = 90.
		int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(top + y) * width + left + x] = 0;
		return frame;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.titleView)).getText().toString();
	}

	private static View content(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.resultLay)).getChildAt(0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

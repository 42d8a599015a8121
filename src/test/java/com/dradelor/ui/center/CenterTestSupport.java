/*
 * Gives the personal-centre tests a shared base: screens opened through open are remembered and
 * torn down after each test, and the start checks pop the next intent a screen recorded. api talks
 * to the API replacement directly, sending the app's client id and, once a login is saved, the
 * user and session, so loginAs must come before calls that need a user. Network trouble is staged
 * by swapping the http.proxyPort system property only while a Runnable runs. PhoneStore backs the
 * SMS inbox or media store with one in-memory table.
 */
package com.dradelor.ui.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelor.ApiTestSupport;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.UserInfoModel;
import com.dradelor.response.PersonalCenterInfoResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.quavenor.json.JSONParse;
import org.quavenor.util.MD5;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the personal centre tests (seed: stubs/server/data.json; 13800000001 / 123456 is 黔城小李
 * with 300 available credits, 13800000002 / 654321 is 花溪阿梅 with 40).
 */
public abstract class CenterTestSupport extends ApiTestSupport {
	static final String PHONE_1 = "13800000001";

	/**
	 * Every controller started by open, so closeScreens can take each through pause, stop and
	 * destroy; close drops an entry once it has ended it.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void loggedOut() {
		// Runs the base class's server reset, then removes any saved login, so each test starts
		// logged out.
		resetApiServer();
		LoginModel.logOff();
	}

	@After
	public void closeScreens() {
		// Ends the screens still open in the order they were opened.
		for (ActivityController<?> c : controllers)
			c.pause().stop().destroy();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** The screen goes away as the system ends it: paused, stopped, destroyed. */
	void close(Activity a) {
		for (ActivityController<?> c : controllers)
			if (c.get() == a) {
				c.pause().stop().destroy();
				// Removing inside the for-each is only sound because the method returns at once,
				// before the iterator moves on; a screen not opened through open is left alone.
				controllers.remove(c);
				return;
			}
	}

	/** Idles the main looper with its clock running (for delayed posts) until done holds. */
	static void waitTicking(String what, BooleanSupplier done) {
		waitFor(what, () -> {
			// Each check passed to waitFor first advances the main looper's clock by 100 ms and
			// runs what fell due, so timer and delayed posts get their turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	/** Opens the screen the last one started, with the intent it started it with. */
	<T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The intent is popped before the check, so a mismatch consumes it too; a null intent
		// short-circuits and fails with "started null".
		if (next == null || !screen.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
		return open(screen, next);
	}

	static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// An implicit intent has no component, so its action is returned; null means nothing was
		// started since the last pop.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/**
	 * Logs in through the API replacement, outside the app, and keeps the session and the user's info as
	 * the app does (the centre reloads the info on LoginEvent).
	 */
	static void loginAs(String phone, String password) throws Exception {
		JSONObject s = api("postLogin", "userName", phone, "userPswd", MD5.md5(password));
		// The login must be saved before getUserInfo, because api adds userId and ssnId only when
		// LoginModel reports a login.
		LoginModel.saveLogin(s.getString("user_id"), s.getString("ssn_id"), phone);
		UserInfoModel.saveUserInfo(JSONParse.parse(api("getUserInfo").toString(), PersonalCenterInfoResponse.class).getUserInfo());
	}

	/** The user's record on the server, read with the app's session. */
	static JSONObject serverUser() throws Exception {
		return api("getUserInfo").getJSONObject("user_info");
	}

	/** A form POST to the API replacement as this device and user. */
	static JSONObject api(String action, String... params) throws Exception {
		// The client id and parameter values are URL-encoded; the keys and the saved user and
		// session ids are appended as they are.
		StringBuilder form = new StringBuilder("cltId=" + URLEncoder.encode(Global.getInstance().getAesClientId(), "UTF-8"));
		if (LoginModel.isLogin())
			form.append("&userId=").append(LoginModel.getUserId()).append("&ssnId=").append(LoginModel.getSessionId());
		// params alternate name and value, e.g. ("pageNo", "1") appends "&pageNo=1"; an odd count
		// throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2)
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		// The action becomes the path, ending in .action; setDoOutput makes the connection send a
		// POST with the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsportal.example/" + action + ".action").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The whole reply is read as UTF-8 JSON; an error status makes getInputStream throw an
			// IOException instead.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses a button of the dialog on screen (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
	}

	/** The ListView inside a pull-to-refresh list. */
	static ListView list(View root) {
		return (ListView) root.findViewById(android.R.id.list);
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	static int rows(Activity a) {
		return rows(a.getWindow().getDecorView());
	}

	static int rows(View root) {
		// An unset adapter counts as zero rows, so waits on rows can begin before the first load.
		return list(root).getAdapter() == null ? 0 : list(root).getAdapter().getCount();
	}

	/** A finger dragging the pull-to-refresh view down (to refresh) or up (to load more) and letting go. */
	static void drag(View ptr, boolean down) {
		// For a view 800 px high, pulling down moves the finger from y 10 to 70 to 1200, pulling
		// up from 790 to 730 to -400, so the drag runs past the view either way.
		int h = ptr.getHeight(), from = down ? 10 : h - 10, to = down ? h + 400 : -400;
		long t = SystemClock.uptimeMillis();
		// All four events share downTime t and are 10 ms apart; the short first move starts the
		// drag before the long jump.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, from + (down ? 60 : -60), 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** With no route to the server (the proxy port closed) while run runs. */
	static void offline(Runnable run) {
		String port = System.getProperty("http.proxyPort");
		// While the proxy port is 1, requests through the proxy find no server and fail.
		System.setProperty("http.proxyPort", "1");
		try {
			run.run();
		} finally {
			// Restored in finally, so later code reaches the server again even when run throws.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** With every request answered by a server in trouble, with body and nothing else, while run runs. */
	static void answering(String body, Runnable run) throws IOException {
		// Port 0 lets the system choose a free port, read back below to aim the proxy at this
		// server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer no body follows, which the empty-body case needs;
			// otherwise the exact length is sent, e.g. 2 for "{}".
			x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		String port = System.getProperty("http.proxyPort");
		// With the proxy port pointing here, every request made through the proxy while run runs
		// gets this body with status 200.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			run.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			// stop(0) shuts down at once without waiting for exchanges still open.
			server.stop(0);
		}
	}

	/** The phone's SMS inbox or media store: Robolectric.setupContentProvider(PhoneStore.class, "sms" or "media"). */
	public static class PhoneStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens a database in memory only, so every provider instance starts
			// empty.
			db = SQLiteDatabase.create(null);
			// One table serves both uses: address, body, date and read for SMS rows, _data for
			// media rows; no method looks at the uri.
			db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0, _data TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("t", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert("t", null, values);
			// Notifying the inserted uri wakes content observers registered on it or on a parent
			// uri, which is how a screen watching the inbox sees a new text.
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Update and delete change nothing and always report zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** MediaStore.scanFile (a camera's output file): the file's entry in the media store */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The same media entry is returned whatever method, argument or file is asked for.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	/** A text message arriving in the phone's inbox. */
	static void receiveSms(Activity a, String body) {
		ContentValues v = new ContentValues();
		// A fixed sender; only the body carries the code the screens look for.
		v.put("address", "106900000000");
		v.put("body", body);
		v.put("date", System.currentTimeMillis());
		// Goes to whichever PhoneStore is registered for the sms authority, which then notifies
		// observers of the inbox uri.
		a.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
	}
}

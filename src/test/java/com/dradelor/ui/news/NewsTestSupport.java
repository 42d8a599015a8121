/*
 * Static helpers shared by the news tests on top of ApiTestSupport. They open activities through
 * Robolectric with string extras, follow the intent an activity started, and read list rows and
 * text. Taps and pulls are simulated by calling the widgets' listeners directly, and the API
 * server is reached over HTTP from outside the app. login and api share state through LoginModel:
 * once logged in, every later api call also sends the user and session ids.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.ApiTestSupport;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the news tests: opening screens, reading rows, pulling lists, the API replacement seen from outside. */
public abstract class NewsTestSupport extends ApiTestSupport {

	/** Opens a screen with the extras given as key, value pairs. */
	public static <T extends Activity> T open(Class<T> screen, String... extras) {
		// Extras come in key, value pairs; an odd count throws an ArrayIndexOutOfBoundsException
		// at extras[i + 1].
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// setup takes the screen through create, start and resume, so it is showing when returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// followed only once; the assertion fails on a different screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(screen, next).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row the list's adapter builds for the position, as the list would show it. */
	public static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row; measure(0, 0) passes UNSPECIFIED
		// specs so the row and its children get sizes.
		View row = list.getAdapter().getView(position, null, list);
		row.measure(0, 0);
		return row;
	}

	/** The list's row on screen for this position (scrolled to, if needed). */
	public static View onScreen(ListView list, int position) {
		// setSelection only when the row is off screen; the list lays out later, so the position
		// is polled. The child index is relative to the first visible row: with row 3 first on
		// screen, position 5 is child 2.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
			list.setSelection(position);
		waitFor("the row on screen", () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static ListView list(View root) {
		return (ListView) root.findViewById(android.R.id.list);
	}

	public static int count(View root) {
		ListAdapter adapter = list(root).getAdapter();
		// Reports 0 until an adapter is set, which lets waitFor poll before the list has loaded.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A tap on a list row, as the list reports it. */
	public static void tapRow(ListView list, int position) {
		// The listener is called directly with id 0 instead of clicking a view, so a list without
		// a listener throws here.
		list.getOnItemClickListener().onItemClick(list, row(list, position), position, 0);
	}

	/** A pull on a pull-to-refresh list, as the widget reports it to its listener. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(View root, int ptrId, boolean down) {
		PullToRefreshBase ptr = (PullToRefreshBase) root.findViewById(ptrId);
		// The private listener field must hold an OnRefreshListener2; down chooses pull-down,
		// otherwise pull-up.
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(ptr, "mOnRefreshListener");
		if (down)
			listener.onPullDownToRefresh(ptr);
		else
			listener.onPullUpToRefresh(ptr);
	}

	/** Stops the API replacement (requests fail to connect); startApiServer() brings it back. */
	public static void stopApiServer() throws Exception {
		// The server class is looked up through the system class loader rather than the test's, so
		// the static stop acts on the class as loaded there.
		Class.forName("com.dradelor.stub.ApiServer", true, ClassLoader.getSystemClassLoader()).getMethod("stop").invoke(null);
	}

	/** Logs in as the seed's first user (13800000001), through the API replacement. */
	public static void login() throws Exception {
		JSONObject session = api("postLogin.action", "userName", "13800000001", "userPswd", "e10adc3949ba59abbe56e057f20f883e");
		// Saves the returned user and session ids, so later api calls and the app run as that
		// user.
		LoginModel.saveLogin(session.getString("user_id"), session.getString("ssn_id"), "13800000001");
	}

	/** A form POST to the API replacement, outside the app, as this device and user. */
	public static JSONObject api(String action, String... params) throws Exception {
		// cltId always comes first; user and session ids follow only when logged in; parameter
		// values are URL-encoded, keys are written as given.
		StringBuilder form = new StringBuilder("cltId=" + URLEncoder.encode(Global.getInstance().getAesClientId(), "UTF-8"));
		if (LoginModel.isLogin())
			form.append("&userId=").append(LoginModel.getUserId()).append("&ssnId=").append(LoginModel.getSessionId());
		for (int i = 0; i < params.length; i += 2)
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		// setDoOutput makes this a POST; the whole reply is parsed as one JSON object, and a
		// failing HTTP status makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsportal.example/" + action).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}

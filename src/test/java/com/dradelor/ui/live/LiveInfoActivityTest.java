/*
 * Runs the live screen for N0006 under Robolectric against the stub servers. Setup opens the
 * screen and waits until the score and both message pages have loaded. It then takes the service
 * intent the activity asked for, builds LiveBroadcastService from it, and waits until the online
 * count arrives from the live server. Tests act through clicks, the pull listener read by
 * reflection, push calls made on the stub and a raw form POST for a session. The fields
 * controller, service and activity are replaced whenever a test reopens the screen, and close()
 * destroys whichever ones are current. Page 0 is the live page and page 1 the chat page.
 */
package com.dradelor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase.OnRefreshListener2;
import com.dradelor.ApiTestSupport;
import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.ui.live.service.LiveBroadcastService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live news (N0006, a match between two teams, in stubs/server/data.json): the screen loads the live,
 * its two message pages and the vote state from the API replacement, and gets pushed messages, scores
 * and the online count from the live replacement (LiveServer, on the port of conf/live.properties)
 * through LiveBroadcastService and the live client.
 */
public class LiveInfoActivityTest extends ApiTestSupport {

	/**
	 * Reassigned by open(). close() destroys only the latest controller, so a test that opens a
	 * second screen destroys the first one itself before reopening.
	 */
	private ActivityController<LiveInfoActivity> controller;
	/**
	 * Left null by a test that has already destroyed the service, so close() skips it.
	 */
	private ServiceController<LiveBroadcastService> service;
	private LiveInfoActivity activity;

	@BeforeClass
	public static void startLiveServer() throws Exception {
		// Runs once per class, before any screen tries to connect to the live replacement.
		server("startLive");
	}

	@Before
	public void openLive() {
		// Resets the stub so the vote count of 36 and the message pages start the same in every
		// test, whatever an earlier test sent or voted.
		resetApiServer();
		activity = open("N0006");
		// Waits for all three asynchronous loads together: the score, and a non-empty adapter on
		// each page. Any single check could pass before the other page has arrived.
		waitFor("the live", () -> "1 : 0".equals(text(R.id.scoreView)) && count(0) > 0 && count(1) > 0);
		// the service the screen starts, run as the system would run it
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("N0006", started.getStringExtra(LiveBroadcastService.PARAM_LIVE_ID));
		// the count shown now came with the live info; from here on only the live server sets it
		((TextView) activity.findViewById(R.id.clientTotalView)).setText("");
		// Follows the system order: create first, then a start command with flags 0 and start id
		// 1.
		service = Robolectric.buildService(LiveBroadcastService.class, started).create().startCommand(0, 1);
		// The view was emptied above, so this text can only come from the live server once this
		// client has joined.
		waitFor("joining the live", () -> "1人在线".equals(text(R.id.clientTotalView)));
	}

	@After
	public void close() {
		// Null when the test has already torn the service down.
		if (service != null)
			service.destroy();
		controller.destroy();
	}

	@Test
	public void showsTheLiveItsScoreAndBothMessagePages() {
		assertEquals("直播：贵州队 VS 云南队", text(R.id.bar_title));
		assertEquals("贵州队", text(R.id.anameView));
		assertEquals("直播中", text(R.id.statusView));
		assertEquals("顶 36", text(R.id.agoodView));
		assertEquals(10, count(0)); // a page; the newest first
		// The newest message comes first, so row 0 of page 0 is the latest host report.
		assertEquals("第70分钟，比分仍为1:0。", message(0, 0));
		assertEquals("这个进球漂亮", message(1, 0));

		// The first page's view must hang directly off the pager.
		assertSame(activity.mViewPager, activity.pages[0].view.getParent());
		// Tapping the chat tab moves the pager to item 1 and swaps which tab is selected.
		activity.findViewById(R.id.chatTabView).performClick();
		assertEquals(1, activity.mViewPager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.chatTabView).isSelected());
		assertFalse(activity.findViewById(R.id.liveTabView).isSelected());
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
		// A pull up asks for the next page. The second page adds 2 rows, giving 12, and the oldest
		// message ends up last.
		pull(0, false);
		waitFor("page 2", () -> count(0) == 12);
		assertEquals("比赛开始，贵州队开球。", message(0, 11));

		pull(0, false);
		// Asserted with no wait, so the toast must already be showing when the pull listener
		// returns.
		assertEquals(getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// A pull down reloads page 1 and replaces the list, which brings the count back to 10
		// rather than adding to it.
		pull(0, true);
		waitFor("page 1 again", () -> count(0) == 10);
	}

	@Test
	public void pushedHostReportShowsOnTopOfTheLivePage() throws Exception {
		// Pushed from the stub, this report reaches only the live page: page 0 goes from 10 to 11
		// and the chat page stays at 2.
		server("liveReport", "N0006", "第80分钟，云南队扳平！");
		waitFor("the pushed report", () -> count(0) == 11);
		assertEquals("第80分钟，云南队扳平！", message(0, 0));
		assertEquals(2, count(1));
	}

	@Test
	public void voteIsCountedOncePerDevice() {
		activity.findViewById(R.id.agoodView).performClick();
		// One vote raises the count by one, from 36 to 37.
		waitFor("the vote", () -> "顶 37".equals(text(R.id.agoodView)));

		// The other side's vote is refused too, because the device has already voted once.
		activity.findViewById(R.id.bgoodView).performClick();
		waitFor("the refusal", () -> "您已经顶过了".equals(ShadowToast.getTextOfLatestToast()));
		// a new screen on this device is told so by the server, which counted one vote
		controller.destroy();
		activity = open("N0006");
		waitFor("the live again", () -> "顶 37".equals(text(R.id.agoodView)) && activity.isGood);
		// The other side's count is unchanged, so the refused vote was never counted.
		assertEquals("顶 12", text(R.id.bgoodView));
	}

	@Test
	public void sentChatMessageReachesEveryoneThroughThePush() throws Exception {
		TextView edit = (TextView) activity.findViewById(R.id.textMsgEdit);
		edit.setText("好球！");
		activity.findViewById(R.id.sendButton).performClick();
		// While logged out, send opens LoginActivity instead of sending, and the text stays in the
		// box.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Logs in directly against the API and stores the session with saveLogin, so the second
		// tap finds a user without going through LoginActivity.
		JSONObject session = post("postLogin.action", "userName=13800000001&userPswd=e10adc3949ba59abbe56e057f20f883e");
		LoginModel.saveLogin(session.getString("user_id"), session.getString("ssn_id"), "13800000001");
		activity.findViewById(R.id.sendButton).performClick();
		// The box is cleared and the chat page grows from 2 to 3 only once the message comes back
		// through the push.
		waitFor("the message sent and pushed", () -> edit.getText().length() == 0 && count(1) == 3);
		assertEquals("好球！", message(1, 0));
		assertEquals(1, activity.mViewPager.getCurrentItem());
	}

	@Test
	public void unknownLiveShowsTheServersError() {
		// Destroys the service and nulls the field so close() does not destroy it a second time;
		// the old screen goes too before N9999 is opened.
		service.destroy();
		service = null;
		controller.destroy();
		activity = open("N9999");
		// The failure is shown in the base show container, with the server's message as its hint.
		waitFor("the error", () -> activity.findViewById(R.id.base_show_container).getVisibility() == View.VISIBLE);
		assertEquals("直播不存在", ((TextView) activity.findViewById(R.id.show_hint_text)).getText().toString());
	}

	// ------------------------------------------------------------------------------------------------

	private LiveInfoActivity open(String newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class).putExtra("news_id", newsId);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// first loads begin here.
		controller = Robolectric.buildActivity(LiveInfoActivity.class, intent).setup();
		return controller.get();
	}

	private String text(int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Returns null when the view is absent, so the waitFor conditions keep polling instead of
		// throwing.
		return view == null ? null : view.getText().toString();
	}

	private String getString(int id) {
		return activity.getString(id);
	}

	private ListView list(int page) {
		// listView is the pull-to-refresh wrapper; the real ListView sits under android.R.id.list.
		return (ListView) activity.pages[page].listView.findViewById(android.R.id.list);
	}

	private int count(int page) {
		return list(page).getAdapter().getCount();
	}

	/** The text that a message row of the page shows. */
	private String message(int page, int position) {
		ListAdapter adapter = list(page).getAdapter();
		// Builds a fresh row with no view to reuse, so the text comes from the adapter data
		// whatever is scrolled into view.
		View row = adapter.getView(position, null, list(page));
		return ((TextView) row.findViewById(R.id.msgTextView)).getText().toString();
	}

	/** A pull on the page's list, as the pull-to-refresh widget reports it. */
	@SuppressWarnings("unchecked")
	private void pull(int page, boolean down) {
		// Read from the widget's private field. assertNotNull fails plainly if the screen never
		// set a listener.
		Object listener = ReflectionHelpers.getField(activity.pages[page].listView, "mOnRefreshListener");
		assertNotNull(listener);
		// Down refreshes the first page; up asks for the next one.
		if (down)
			((OnRefreshListener2<ListView>) listener).onPullDownToRefresh(activity.pages[page].listView);
		else
			((OnRefreshListener2<ListView>) listener).onPullUpToRefresh(activity.pages[page].listView);
	}

	/** Calls a method of the API replacement, which runs outside the sandbox (see ApiTestSupport). */
	private static void server(String method, String... args) throws Exception {
		// Every stub method takes only Strings, so the parameter types are String.class, one per
		// argument.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		// invoke(null, ...) calls a static method. The Object[] cast spreads the arguments instead
		// of passing the array as a single argument.
		Class.forName("com.dradelor.stub.ApiServer", true, ClassLoader.getSystemClassLoader())
				.getMethod(method, types).invoke(null, (Object[]) args);
	}

	/** A form POST to the API replacement (through the proxy), outside the app. */
	private static JSONObject post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsportal.example/" + action).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body is written and its stream closed before the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Fails with the whole reply as the message unless rtn_cd is "0".
			assertTrue(reply.toString(), "0".equals(reply.getString("rtn_cd")));
			return reply;
		}
	}
}

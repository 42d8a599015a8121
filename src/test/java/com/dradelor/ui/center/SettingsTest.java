/*
 * Drives the settings screens on Robolectric against the test server: font size, image cache
 * clearing and push toggles, the version check, about, feedback and disclaimer entries, and the
 * per-area push list. Each test opens its activity with the inherited open helper and acts on
 * views by resource id. Because the app answers through queued network requests, each test waits
 * on a view's state or the latest toast before asserting. The tests share global state held by
 * Global, ImageLoader and RequestManager, so fontSizeCacheAndPushToggles builds a fresh image
 * loader before writing into its disk cache.
 */
package com.dradelor.ui.center;

import static com.dradelor.ui.center.LoginAndCentreTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.dradelor.R;
import com.dradelor.init.Global;
import com.dradelor.init.RequestManager;
import com.dradelor.tables.GroupCodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Settings (J12) with version check, about, feedback, disclaimer (J13-J16), and the area push settings (J19). */
public class SettingsTest extends CenterTestSupport {

	@Test
	public void fontSizeCacheAndPushToggles() throws Exception {
		// the image loader on this test's own disk cache, as at the app's start: the image loads that earlier
		// tests left running go on in theirs
		ImageLoader.getInstance().destroy();
		// Global.init must come after destroy, so the getInstance call below returns the new
		// loader, whose disk cache directory the settings screen later measures and clears.
		Global.init(RuntimeEnvironment.getApplication());
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
		// 2048 bytes make the cache non-empty, so the size shown after the first wait cannot read
		// 0kb. The file being gone afterwards proves the clear reached the disk.
		Files.write(cached.toPath(), new byte[2048]);
		SettingsActivity settings = open(SettingsActivity.class, null);
		// Small is checked at this point. Clicking large updates Global's stored text size at
		// once, with no wait.
		assertTrue(((RadioButton) settings.findViewById(R.id.font_small)).isChecked());
		settings.findViewById(R.id.font_large).performClick();
		assertEquals(Global.SaveTextSize.TextSize_LARGE.getValue(), Global.getInstance().getTextSize());

		// The size label is filled in later, so the test waits for any text before comparing it
		// with 0kb.
		waitFor("the cache size", () -> !text(settings, R.id.cache_size).isEmpty());
		assertNotEquals("0kb", text(settings, R.id.cache_size));
		settings.findViewById(R.id.clear_cache_rl).performClick();
		// Clearing asks for confirmation first; only the positive button starts it.
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("the cache cleared", () -> "0kb".equals(text(settings, R.id.cache_size)));
		assertFalse(cached.exists());

		// the five toggles, each sent to the server as pushTag / isPush
		ViewGroup toggles = (ViewGroup) settings.findViewById(R.id.settingListLay);
		// Row 0 carries the news tag and row 4 the credit tag, as the isPushReceive checks on
		// tag_news and tag_crdt below show.
		assertEquals(5, toggles.getChildCount());
		ToggleButton news = (ToggleButton) toggles.getChildAt(0).findViewById(R.id.mButton);
		assertTrue(news.isChecked());
		news.performClick();
		// The toggle stays disabled while its request is in flight, so becoming enabled again is
		// the sign that the server has answered.
		assertFalse(news.isEnabled());
		waitTicking("the server's answer", news::isEnabled);
		assertFalse(Global.getInstance().isPushReceive("tag_news"));
		assertFalse(news.isChecked());
		// Turning news off leaves every other tag as it was.
		assertTrue(Global.getInstance().isPushReceive("tag_crdt"));
		// a change the server did not take leaves the toggle as stored
		ToggleButton credit = (ToggleButton) toggles.getChildAt(4).findViewById(R.id.mButton);
		// The wait stays inside offline, so the request fails while nothing can reach the server,
		// and the button is re-enabled without any stored change.
		offline(() -> {
			credit.performClick();
			waitTicking("the failure", credit::isEnabled);
		});
		assertTrue(credit.isChecked());
		assertTrue(Global.getInstance().isPushReceive("tag_crdt"));
	}

	@Test
	public void entriesVersionCheckAboutAndDisclaimer() {
		SettingsActivity settings = open(SettingsActivity.class, null);
		// The test server reports no newer version, so the check ends with the already-latest
		// toast.
		settings.findViewById(R.id.version_update).performClick();
		waitFor("the version check", () -> "当前已是最新版本".equals(toast()));
		// entries and screens are parallel arrays: clicking the entry at index i must start the
		// activity class at the same index.
		int[] entries = { R.id.about_us, R.id.feed_back, R.id.free_statement };
		Class<?>[] screens = { AboutUsActivity.class, FeedBackActivity.class, FreeStatementActivity.class };
		for (int i = 0; i < entries.length; i++) {
			settings.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(settings));
		}
		// The about screen shows the app's version name, and its customer service entry starts an
		// activity with a tel URI.
		AboutUsActivity about = open(AboutUsActivity.class, null);
		assertEquals("当前版本：1.0", text(about, R.id.version_info));
		about.findViewById(R.id.customer_service).performClick();
		assertEquals("tel:0851-88888888", shadowOf(about).getNextStartedActivity().getData().toString());
		FreeStatementActivity statement = open(FreeStatementActivity.class, null);
		assertEquals(str(R.string.setting_free_statement), text(statement, R.id.bar_title));
	}

	@Test
	public void feedbackRefusesEmptyTextAsksForLoginThenSends() throws Exception {
		FeedBackActivity feedback = open(FeedBackActivity.class, null);
		// Whitespace-only text counts as empty and gets the null-content toast before any login
		// check.
		type(feedback, R.id.feed_back_input, "   ");
		feedback.findViewById(R.id.feed_back_submit).performClick();
		assertEquals(str(R.string.feedback_content_null), toast());
		// Real text while logged out starts LoginActivity instead of sending it.
		type(feedback, R.id.feed_back_input, "希望增加夜间模式");
		feedback.findViewById(R.id.feed_back_submit).performClick();
		assertEquals(LoginActivity.class.getName(), started(feedback));

		// The typed text is still in the field after login, so the second click sends it, and the
		// screen finishes on success.
		loginAs(PHONE_1, "123456");
		feedback.findViewById(R.id.feed_back_submit).performClick();
		waitFor("the feedback sent", feedback::isFinishing);
		assertEquals(str(R.string.feedback_success), toast());
	}

	@Test
	public void areaPushSettingsAreSentWhenLeaving() {
		// The codes are loaded before the screen opens, and the test expects nine area rows built
		// from them.
		GroupCodeUtil.loadLocalMasterCode(RuntimeEnvironment.getApplication());
		MessagePushActivity push = open(MessagePushActivity.class, null);
		waitFor("the areas", () -> rows(push) == 9);
		ListView list = list(push);
		// A row built with getView shares the adapter's state, so position 0 is checked through
		// its box and position 2 through the list's item click.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ck_area).performClick(); // its box
		// Adapter position 2 is mapped to its on-screen child by adding the header count and
		// subtracting the first visible position. With no headers and no scrolling, this is child
		// 2.
		View third = list.getChildAt(2 + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		list.performItemClick(third, list.getPositionForView(third), 2); // its row
		// the BACK key: down, then the system's back on its release; the screen is gone before the
		// request queue gets to the POST (its dispatchers held meanwhile)
		RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
		// The static queue is read by reflection and stopped, then started again only after close,
		// which shows that the save survives the activity's destruction.
		queue.stop();
		push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		push.onBackPressed();
		assertTrue(push.isFinishing());
		close(push);
		queue.start();

		MessagePushActivity again = open(MessagePushActivity.class, null);
		// Reopening loads the saved selection, positions 0 and 2. The all row then checks all
		// nine.
		waitFor("the saved areas", () -> checked(again).equals("[0, 2]"));
		View all = again.findViewById(R.id.ck_all_rl);
		all.performClick();
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8]", checked(again));
	}

	@Test
	public void areaPushAnswerWithoutTheListChecksNoArea() throws Exception {
		GroupCodeUtil.loadLocalMasterCode(RuntimeEnvironment.getApplication());
		// A reply holding only rtn_cd 0, with no list, still gives nine rows, all unchecked.
		answering("{\"rtn_cd\":\"0\"}", () -> {
			MessagePushActivity push = open(MessagePushActivity.class, null);
			waitFor("the answer", () -> rows(push) == 9);
			assertEquals("[]", checked(push));
		});
	}

	/**
	 * Collects the positions whose ckStatusMap entry is true and renders them with List.toString,
	 * for example [0, 2], so assertions compare a single string.
	 */
	private static String checked(MessagePushActivity push) {
		List<Integer> on = new ArrayList<>();
		MessagePushActivity.MessagePushAdapter adapter = (MessagePushActivity.MessagePushAdapter) list(push).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.ckStatusMap.get(i))
				on.add(i);
		return on.toString();
	}
}

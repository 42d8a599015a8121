/*
 * Seeds the local column table with loadLocalColumn, opens the home, and checks the tabs (children
 * of hsContainer) against the columns and against the LocalNewsFragment in base_container. The
 * subscribe test opens ChannelSubscribeActivity itself after the home asks for it, edits the two
 * grids, then hands the channels' result back with receiveResult, since Robolectric does not pass
 * results between activities. Changes are checked in three places: ColumnLoadUtil's custom list,
 * the server's flagged list and the tabs.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dradelor.R;
import com.dradelor.domain.Column;
import com.dradelor.fragment.LocalNewsFragment;
import com.dradelor.tables.ColumnLoadUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The news home: one tab per column of the user's (the local column table, seeded as the welcome screen
 * seeds it), each showing that column's news, and the channel subscribe screen whose changes reach the
 * table, the server and the tabs.
 */
public class NewsHomeActivityTest extends NewsTestSupport {

	NewsHomeActivity home;

	@Before
	public void openHome() {
		resetApiServer();
		// Seeding comes before open() so the home builds its tabs from the table.
		ColumnLoadUtil.loadLocalColumn(RuntimeEnvironment.getApplication());
		home = open(NewsHomeActivity.class);
	}

	@Test
	public void tabsAreTheUsersColumnsAndEachShowsItsNews() {
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.hsContainer);
		assertEquals(15, tabs.getChildCount());
		assertEquals("推荐", title(tabs, 0));
		// The first column shows 4 news.
		waitFor("the first column's news", () -> count(home.findViewById(R.id.base_container)) == 4);
		assertEquals("PKCL2000", shown().getColumnId());

		tabs.getChildAt(1).performClick();
		// The second tab's column shows 11 news.
		waitFor("the local column's news", () -> count(home.findViewById(R.id.base_container)) == 11);
		assertEquals("PKCL3000", shown().getColumnId());
	}

	@Test
	public void subscribedColumnsAreSavedAndTheHomeFollowsTheTappedOne() throws Exception {
		home.findViewById(R.id.add).performClick();
		// Only records the request; the channel screen is opened separately below.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		ChannelSubscribeActivity channels = open(ChannelSubscribeActivity.class);
		GridView mine = (GridView) channels.findViewById(R.id.custom_grid_view);
		GridView more = (GridView) channels.findViewById(R.id.more_grid_view);

		// In edit mode, a tap moves a column out of the user's grid instead of opening it.
		channels.findViewById(R.id.channel_edit).performClick();
		// Position 3 is taken twice because the next column shifts into position 3 after the first
		// removal.
		remove(mine, 3); // 国内
		remove(mine, 3); // 国际
		assertEquals(2, more.getAdapter().getCount());
		more.performItemClick(null, 0, 0); // 国内 back, at the end
		channels.findViewById(R.id.channel_complete).performClick();
		List<String> saved = ids(ColumnLoadUtil.getCustomColumnList());
		assertEquals(14, saved.size());
		// 15 columns, less 2 removed, plus 1 added back, gives 14; the re-added column is last, at
		// index 13.
		assertEquals("PKCL3003", saved.get(13));
		waitFor("the server's list", () -> server().length() == 12);
		// The server keeps 12 own columns for this device, with the re-added one last, at index
		// 11.
		assertEquals("PKCL3003", server().getString(11));

		// Outside edit mode, a tap opens the column and finishes the screen with RESULT_OK.
		mine.performItemClick(null, 13, 0); // out of edit mode: open 国内
		assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.hsContainer);
		assertEquals(14, tabs.getChildCount());
		assertEquals("国内", title(tabs, 13));
		// Lets the pending fragment change commit before the shown fragment is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("PKCL3003", shown().getColumnId());
		// the selected title is scrolled into view (its smooth scroll ended, as a frame draws it)
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View strip = home.findViewById(R.id.horScrollView), selected = tabs.getChildAt(13);
		// Applies the scroller's pending offset so getScrollX reflects where the scroll ended.
		strip.computeScroll();
		// The selected tab must lie wholly inside the visible part of the strip.
		assertTrue(selected.getLeft() >= strip.getScrollX() && selected.getRight() <= strip.getScrollX() + strip.getWidth());
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void columnFurtherDownTheScrolledGridIsTakenOutInEditMode() {
		ChannelSubscribeActivity channels = open(ChannelSubscribeActivity.class);
		GridView mine = (GridView) channels.findViewById(R.id.custom_grid_view);
		channels.findViewById(R.id.channel_edit).performClick();
		// Each try selects the last item and advances the clock by 100 ms, until the grid has
		// scrolled past its first row and its last item is visible.
		waitFor("the grid scrolled to its end", () -> {
			mine.setSelection(mine.getCount() - 1);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return mine.getFirstVisiblePosition() > 0 && mine.getLastVisiblePosition() == mine.getCount() - 1;
		});
		int last = mine.getCount() - 1;
		// The child index is the position minus the first visible position, since only visible
		// rows have children.
		mine.performItemClick(mine.getChildAt(last - mine.getFirstVisiblePosition()), last, 0);
		// The move is animated, so the test waits for the count to drop by one.
		waitFor("the column to move", () -> mine.getCount() == last);
	}

	/** Takes a column out of the user's tabs in edit mode (it flies to "more"). */
	private void remove(GridView mine, int position) {
		int before = mine.getAdapter().getCount();
		// Lets layout and any earlier move finish, so getChildAt returns the row now at that
		// position.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		mine.performItemClick(mine.getChildAt(position), position, 0);
		waitFor("the column to move", () -> mine.getAdapter().getCount() == before - 1);
	}

	private static String title(LinearLayout tabs, int index) {
		return ((TextView) tabs.getChildAt(index)).getText().toString();
	}

	private LocalNewsFragment shown() {
		return (LocalNewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.base_container);
	}

	/** The user's own columns in order, as the server keeps them for this device. */
	private JSONArray server() {
		try {
			// A flag of "1" marks the device's own columns; they are kept in the order the server
			// lists them.
			JSONArray all = api("getColumnSettingList.action").getJSONArray("clm_lst"), own = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if ("1".equals(all.getJSONObject(i).getString("user_cstmzt_flg")))
					own.put(all.getJSONObject(i).getString("clm_id"));
			return own;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> ids(List<Column> columns) {
		List<String> ids = new ArrayList<String>();
		for (Column c : columns)
			ids.add(c.getColumnId());
		return ids;
	}
}

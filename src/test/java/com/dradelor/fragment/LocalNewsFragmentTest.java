/*
 * Opens NewsHomeActivity through NewsTestSupport, switches to the second column tab and checks the
 * local column's list: row layouts by item type, the wrap-around banner, paging by pull-up,
 * opening detail screens, read marks, the fallback screen for slides, offline replay from the
 * cache, and the retry view after a failed load. Before each test the API server is reset and the
 * local column loaded. openLocalColumn waits until the list holds 11 rows and the banner adapter 5
 * pages, and the helpers row, opened and slide read the row views and the intents that taps start.
 */
package com.dradelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.DataSetObserver;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.domain.RotationNews;
import com.dradelor.tables.ColumnLoadUtil;
import com.dradelor.tables.NewsReadUtil;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.live.LiveInfoActivity;
import com.dradelor.ui.news.AdDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsFeatureLinkListActivity;
import com.dradelor.ui.news.NewsHomeActivity;
import com.dradelor.ui.news.NewsIllustratedActivity;
import com.dradelor.ui.news.NewsTestSupport;
import com.dradelor.ui.news.NewsVideoActivity;
import com.dradelor.ui.news.NewsWebDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The column news list of the local column (PKCL3000: 13 news, 10 a page, 3 rotation news in
 * stubs/server/data.json), opened as a user opens it: the second tab of the news home.
 */
public class LocalNewsFragmentTest extends NewsTestSupport {

	/**
	 * Set by openLocalColumn or by a test; the helpers read both, so a test must open the home
	 * before it calls them.
	 */
	NewsHomeActivity home;
	View root;

	@Before
	public void seedColumns() {
		resetApiServer();
		// Loads the local column so the home shows it as the second tab.
		ColumnLoadUtil.loadLocalColumn(RuntimeEnvironment.getApplication());
	}

	@Test
	public void rowsFollowTheirItemTypeUnderTheBanner() {
		openLocalColumn();
		ViewPager banner = (ViewPager) row(0).findViewById(R.id.viewPager);
		assertEquals(5, banner.getAdapter().getCount()); // 3 slides and the two wrap-around copies
		assertEquals(3, ((LinearLayout) row(0).findViewById(R.id.indictor_container)).getChildCount());
		assertEquals("今年将完成120个老旧小区的水电、道路改造。", text(row(1), R.id.news_breif)); // "01"
		assertNotNull(row(2).findViewById(R.id.news_image_three)); // "08"
		assertEquals("贵州队", text(row(6), R.id.anameView)); // "11" live
		assertNull(row(7).findViewById(R.id.news_image)); // "04" title only

		// offline the cache answers the list and then the banner, in the order they were sent: the list is told
		// of the banner's row too (else it shows no banner and its rows one off)
		home.finish();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		home = open(NewsHomeActivity.class);
		((LinearLayout) home.findViewById(R.id.hsContainer)).getChildAt(1).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		root = home.findViewById(R.id.base_container);
		// The adapter is taken before the replies arrive, so the observer sees every change after
		// that.
		ListAdapter rows = list(root).getAdapter();
		int[] told = { 0 };
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Keeps the count at the latest notification; the list must have been told of all
				// 11 rows, the banner row included.
				told[0] = rows.getCount();
			}
		});
		// 11 rows: the banner row plus the 10 news of page 1.
		waitFor("the local column", () -> count(root) == 11);
		assertEquals(11, told[0]);
	}

	@Test
	public void pullingUpPagesUntilTheLastPageAndKeepsTheBanner() {
		openLocalColumn();
		LocalNewsFragment fragment = (LocalNewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.base_container);
		fragment.paused = true; // no auto-sliding while the test looks at the banner
		ViewPager banner = (ViewPager) row(0).findViewById(R.id.viewPager);
		// Moves to page 3, so that a banner reload, which would change the page, shows up below.
		banner.setCurrentItem(3, false);

		// false pulls up to load the next page.
		pull(root, R.id.pullToRefreshListView, false);
		// 14 = the banner row + the 10 news of page 1 + the last 3 of the 13.
		waitFor("page 2", () -> count(root) == 14); // and every request answered
		assertEquals(AdDetailActivity.class, opened(13, "ADV001")); // the ad of page 2, by its adv_type
		assertEquals(3, banner.getCurrentItem()); // loading more does not reload the banner

		pull(root, R.id.pullToRefreshListView, false);
		// Past the last page, a pull only shows the no-more-data toast and keeps the 14 rows.
		assertEquals(home.getString(R.string.pull_to_no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(14, count(root));

		// true pulls down to refresh from page 1, so the count falls back to 11.
		pull(root, R.id.pullToRefreshListView, true);
		waitFor("page 1 again", () -> count(root) == 11);
	}

	@Test
	public void tappingOpensTheScreenOfTheNewsTypeAndMarksItRead() {
		openLocalColumn();
		// Rows 1 to 6 each open their news type's own screen, and every intent must carry the
		// row's news_id.
		assertEquals(NewsDetailActivity.class, opened(1, "N0001"));
		assertEquals(NewsIllustratedActivity.class, opened(2, "N0002"));
		assertEquals(NewsVideoActivity.class, opened(3, "N0003"));
		assertEquals(NewsFeatureLinkListActivity.class, opened(4, "N0004"));
		assertEquals(NewsWebDetailActivity.class, opened(5, "N0005"));
		assertEquals(LiveInfoActivity.class, opened(6, "N0006"));
		// Opening a row stores its read mark.
		assertTrue(NewsReadUtil.isNewsHasBeenRead("N0001"));

		slide(3, "CVN001").performClick(); // the third slide: an ad for a convenience service
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CityConvenienceDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("CVN001", intent.getStringExtra("conv_id"));

		// the read mark is kept: a new home (the app restarted) greys the read titles only
		home.finish();
		openLocalColumn();
		int grey = home.getResources().getColor(R.color.light_gray);
		// Row 1 was opened before the restart and shows the light grey title; row 7 was never
		// opened and keeps another colour.
		assertEquals(grey, ((TextView) row(1).findViewById(R.id.news_title)).getCurrentTextColor());
		assertTrue(grey != ((TextView) row(7).findViewById(R.id.news_title)).getCurrentTextColor());
	}

	@Test
	public void slideOfANewsTypeWithoutItsOwnScreenOpensTheNewsDetail() {
		// Without a tap on a column tab the first column shows: 4 rows and a banner of 5 pages.
		home = open(NewsHomeActivity.class);
		root = home.findViewById(R.id.base_container);
		waitFor("the first column", () -> count(root) == 4 && ((ViewPager) row(0).findViewById(R.id.viewPager)).getAdapter().getCount() == 5);
		ViewPager banner = (ViewPager) row(0).findViewById(R.id.viewPager);
		((View) banner.getAdapter().instantiateItem(banner, 3)).performClick(); // the third slide, of type 8
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("N0022", intent.getStringExtra("news_id"));
	}

	@Test
	public void failedLoadShowsTheRetryViewAndRetryLoads() throws Exception {
		// Stops the API server so the first load fails; the finally block restarts it so that
		// later steps and tests have a server again.
		stopApiServer();
		try {
			home = open(NewsHomeActivity.class);
			View retry = home.findViewById(R.id.base_show_container);
			waitFor("the failure", () -> retry != null && retry.getVisibility() == View.VISIBLE);
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		} finally {
			startApiServer();
		}
		// With the server back, tapping the retry view loads the list and hides the view again.
		home.findViewById(R.id.base_show_container).performClick();
		waitFor("the list", () -> count(home.findViewById(R.id.base_container)) == 4);
		assertEquals(View.GONE, home.findViewById(R.id.base_show_container).getVisibility());
	}

	// ------------------------------------------------------------------------------------------------

	private void openLocalColumn() {
		home = open(NewsHomeActivity.class);
		((LinearLayout) home.findViewById(R.id.hsContainer)).getChildAt(1).performClick();
		root = home.findViewById(R.id.base_container);
		// Waits for both the list and the banner, which arrive by separate requests.
		waitFor("the local column", () -> count(root) == 11 && ((ViewPager) row(0).findViewById(R.id.viewPager)).getAdapter().getCount() == 5);
	}

	private View row(int position) {
		// Position 0 is the banner row, and news rows start at 1.
		return row((ListView) list(root), position);
	}

	/** Taps a row; the class of the screen it opened, checked to carry the news id. */
	private Class<?> opened(int position, String newsId) {
		// Taps the row, then checks the intent the home started for it.
		tapRow(list(root), position);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(newsId, intent.getStringExtra("news_id"));
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The banner's page at this position, as its adapter builds it, checked to link this item. */
	private View slide(int page, String id) {
		ViewPager banner = (ViewPager) row(0).findViewById(R.id.viewPager);
		// instantiateItem builds the page view the adapter would show, without scrolling the
		// pager; its tag carries the RotationNews it links to.
		View slide = (View) banner.getAdapter().instantiateItem(banner, page);
		assertEquals(id, ((RotationNews) slide.getTag()).getAdOrgnId());
		return slide;
	}
}

/*
 * Checks the favourites list and the message centre against the API replacement: each test logs in
 * with loginAs, seeds data through api, opens the screen and waits for its list to fill before
 * acting. Results are checked on screen and also by reading the server's state back through api,
 * such as the favourite count after a deletion or the unread count after the notices are shown.
 */
package com.dradelor.ui.center;

import static com.dradelor.ui.center.LoginAndCentreTest.str;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dradelor.R;
import com.dradelor.domain.MyFavourite;
import com.dradelor.ui.news.NewsDetailActivity;

import org.junit.Test;

/** My favourites (J10) and the message centre (J11). */
public class FavouriteAndMessageTest extends CenterTestSupport {

	/** Twelve favourites (N1 oldest .. N12 newest; the list shows the newest first, ten a page). */
	private static void favourites() throws Exception {
		// Added one at a time so N12 is the newest; with ten a page the list fills as 10 rows,
		// then 2.
		for (int i = 1; i <= 12; i++)
			api("postFavouriteAdd", "orgnThrdId", "N" + i, "orgnThrdTtl", "收藏" + i, "mdlFlg", "11");
	}

	private static String title(ListView list, int position) {
		return ((MyFavourite) list.getAdapter().getItem(position)).getOriginalMainPostTitle();
	}

	@Test
	public void listsOpensAndDeletesFavourites() throws Exception {
		loginAs(PHONE_1, "123456");
		favourites();
		MyFavouriteActivity fav = open(MyFavouriteActivity.class, null);
		ListView list = list(fav);
		waitFor("the first page", () -> rows(fav) == 10);

		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(fav).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		String first = title(list, 0);
		// A favourite titled 收藏k was added with thread id Nk, so the title maps back to the
		// news_id the detail screen receives.
		assertEquals(first.replace("收藏", "N"), opened.getStringExtra("news_id"));

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.delete_view).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("the deletion", () -> rows(fav) == 9);
		assertEquals(str(R.string.delete_favourite_success), toast());
		// Twelve less the deleted one gives 11, counted over both pages because one page holds
		// ten.
		assertEquals(11, api("getUserFavouriteList", "pageNo", "1").getJSONArray("user_fav_lst").length()
				+ api("getUserFavouriteList", "pageNo", "2").getJSONArray("user_fav_lst").length());
	}

	@Test
	public void pagesUpThenRefreshStartsAgainAtTheFirstPage() throws Exception {
		loginAs(PHONE_1, "123456");
		favourites();
		MyFavouriteActivity fav = open(MyFavouriteActivity.class, null);
		waitFor("the first page", () -> rows(fav) == 10);
		fav.onPullUpToRefresh(null);
		// Page two appends the last two, making 12 rows, with the oldest, 收藏1, at index 11.
		waitFor("the second page", () -> rows(fav) == 12);
		assertEquals("收藏1", title(list(fav), 11));
		fav.onPullUpToRefresh(null);
		// With all 12 shown, a further pull-up shows the no-more-data toast at once, with no
		// request to wait for.
		assertEquals(str(R.string.no_more_data), toast());

		fav.onPullDownToRefresh(null);
		// Refreshing starts again at page one, so the count falls from 12 back to 10.
		waitFor("the refresh", () -> rows(fav) == 10);
		assertEquals(title(list(fav), 0), api("getUserFavouriteList", "pageNo", "1").getJSONArray("user_fav_lst")
				.getJSONObject(0).getString("orgn_thrd_ttl"));
	}

	@Test
	public void repliesAndNoticesMarkedReadAsTheyAreListed() throws Exception {
		loginAs(PHONE_1, "123456");
		MessageCenterActivity messages = open(MessageCenterActivity.class, null);
		View replies = messages.findViewById(R.id.fragment_stub);
		// The replies fragment is placed at fragment_stub and its list may not exist before
		// loading, hence the null check.
		waitFor("the replies", () -> list(replies) != null && rows(replies) > 0);
		ListView list = list(replies);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("回复黔城小李：" + api("getRepliedMessageList", "pageNo", "1").getJSONArray("rpld_msg_lst")
				.getJSONObject(0).getString("cmt_ctt"), text(row, R.id.reply_other));
		// Replies are the open tab, so their counter is hidden while the notices counter still
		// shows 2 unread.
		assertEquals(View.GONE, messages.findViewById(R.id.reply_count).getVisibility());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.notice_count).getVisibility());
		assertEquals("2", text(messages, R.id.notice_count));

		((RadioGroup) messages.findViewById(R.id.radio_group)).check(R.id.message_notice);
		// Checking the notices button swaps the fragment; its counter hides once the notices are
		// listed.
		waitFor("the notices", () -> messages.findViewById(R.id.notice_count).getVisibility() == View.GONE);
		View notices = messages.findViewById(R.id.fragment_stub);
		assertEquals(2, rows(notices));
		assertEquals("您参与随手拍获得50积分。", text(list(notices).getAdapter().getView(0, null, list(notices)),
				R.id.message_notice_title));
		// The server's unread count is back to 0, so listing the notices marked them read there as
		// well.
		assertEquals("0", serverUser().getString("user_urd_cnt"));
	}
}

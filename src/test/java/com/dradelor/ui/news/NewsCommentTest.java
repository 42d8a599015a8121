/*
 * Opens the comment list of N0001 with both fragments loaded, then drives it through row taps,
 * popup items and the post screen reached through follow(). Page 0 is the hot list and page 1 the
 * latest, each taken from mCommentFragmentList. Rows are read with onScreen, so they are the views
 * actually laid out, and each fragment's popup is its private mPopupWindow. After a post or reply,
 * the lists are checked once they have reloaded from the stub.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.dradelor.R;
import com.dradelor.fragment.AbstractNewsCommentFragment;
import com.dradelor.ui.center.LoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The comments of N0001 (stubs/server/data.json: CMT0001 with 5 likes, the newer CMT0002 with 2 and a reply):
 * the hot and latest lists, posting a comment and a reply, liking and copying.
 */
public class NewsCommentTest extends NewsTestSupport {

	/**
	 * Replaced after the recreate test, so the helpers read the new instance.
	 */
	NewsCommentListActivity comments;

	@Before
	public void openComments() {
		resetApiServer();
		comments = open(NewsCommentListActivity.class, "news_id", "N0001", "news_title", "贵阳市启动老旧小区改造工程",
				"comment_flag", "1", "module_flag", "11");
		// Both lists hold the two seeded comments before any test starts.
		waitFor("both lists", () -> count(page(0)) == 2 && count(page(1)) == 2);
	}

	@Test
	public void hotAndLatestListsShowTheNewsComments() {
		assertEquals("贵阳市启动老旧小区改造工程", text(comments.findViewById(android.R.id.content), R.id.news_title));
		assertEquals("终于要改造了，点赞！", content(0, 0)); // most liked first
		assertEquals("希望施工期间注意安全。", content(1, 0)); // newest first
		// CMT0002's reply is shown inside its own row on the latest list.
		assertEquals("同意，还要注意噪音。", text(shown(1, 0), R.id.sub_cmt_content));
		comments.findViewById(R.id.latest_comment).performClick();
		// The latest tab moves the pager to item 1.
		assertEquals(1, comments.viewPager.getCurrentItem());
	}

	@Test
	public void emptyCommentIsRefusedAndPostedCommentAndReplyAreListed() throws Exception {
		// While logged out, the comment button opens LoginActivity first.
		comments.findViewById(R.id.btn_my_comment).performClick();
		follow(comments, LoginActivity.class);
		login();
		comments.findViewById(R.id.btn_my_comment).performClick();
		NewsCommentActivity post = follow(comments, NewsCommentActivity.class);
		// Submitting an empty comment only shows a toast; the post screen stays open.
		post.findViewById(R.id.comment_submit).performClick();
		assertEquals(post.getString(R.string.news_comment_content_null), ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());

		((EditText) post.findViewById(R.id.comment_edit)).setText("支持改造");
		post.findViewById(R.id.comment_submit).performClick();
		// The post screen finishes once the server has accepted the comment.
		waitFor("the comment to be posted", () -> post.isFinishing());
		assertEquals(post.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		// The latest list grows from 2 to 3, with the new comment first as the newest.
		waitFor("the lists to reload", () -> count(page(1)) == 3);
		assertEquals("支持改造", content(1, 0));

		shown(0, 0).performClick(); // CMT0001's popup: reply
		popup(0).getContentView().findViewById(R.id.comment_reply).performClick();
		NewsCommentActivity reply = follow(comments, NewsCommentActivity.class);
		assertEquals(reply.getString(R.string.comment_reply_title), text(reply.findViewById(android.R.id.content), R.id.comment_title));
		// The hint names the author of the comment being replied to.
		assertEquals("回复 花溪阿梅：", ((EditText) reply.findViewById(R.id.comment_edit)).getHint().toString());
		((EditText) reply.findViewById(R.id.comment_edit)).setText("说得对");
		reply.findViewById(R.id.comment_submit).performClick();
		// The reply block of the hot list's first row becomes visible only after the lists reload
		// with the reply.
		waitFor("the reply under its comment", () -> shown(0, 0).findViewById(R.id.original_info_layout).getVisibility() == View.VISIBLE);
		assertEquals("说得对", text(shown(0, 0), R.id.sub_cmt_content));
	}

	@Test
	public void likeCountsOnceAndCopyTakesTheComment() {
		shown(1, 0).findViewById(R.id.agrement_image).performClick();
		// CMT0002 goes from 2 likes to 3.
		waitFor("the like", () -> "3".equals(text(shown(1, 0), R.id.agrement_count)));
		List<String> events = StatService.getEvents();
		assertEquals("002:点赞", events.get(events.size() - 1)); // reported as a like
		// A second like on the same comment is refused with a toast.
		shown(1, 0).findViewById(R.id.agrement_image).performClick();
		assertEquals("已点过", ShadowToast.getTextOfLatestToast());

		// Row 1 of the hot list is CMT0002, which has fewer likes than CMT0001, so copy puts its
		// text on the clipboard.
		shown(0, 1).performClick();
		popup(0).getContentView().findViewById(R.id.comment_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("希望施工期间注意安全。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void backFirstClosesTheShownPagesPopup() {
		shown(0, 0).performClick();
		assertTrue(popup(0).isShowing());
		// The first back press only closes the popup; the activity does not finish.
		comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup(0).isShowing());
		assertFalse(comments.isFinishing());
	}

	@Test
	public void turnedScreenShowsTheTwoPagesOnce() {
		ActivityController<NewsCommentListActivity> c = Robolectric.buildActivity(NewsCommentListActivity.class,
				comments.getIntent()).setup();
		c.recreate();
		comments = c.get();
		waitFor("both lists again", () -> count(page(0)) == 2 && count(page(1)) == 2);
		// Exactly two pager children, so recreation does not add the fragments again.
		assertEquals(2, comments.viewPager.getChildCount());
		// This extra controller is torn down here because it is not tracked elsewhere.
		c.pause().stop().destroy();
	}

	// ------------------------------------------------------------------------------------------------

	private AbstractNewsCommentFragment fragment(int page) {
		return comments.mCommentFragmentList.get(page);
	}

	private View page(int page) {
		return fragment(page).getView();
	}

	private PopupWindow popup(int page) {
		// Read by reflection from the fragment's private field.
		return ReflectionHelpers.getField(fragment(page), "mPopupWindow");
	}

	/** The row on screen for the comment at this position of the page's list. */
	private View shown(int page, int position) {
		return onScreen(list(page(page)), position);
	}

	private String content(int page, int position) {
		return text(shown(page, position), R.id.comment_cotent);
	}
}

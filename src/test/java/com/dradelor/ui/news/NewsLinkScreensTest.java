/*
 * Opens three screens that load their content from the API replacement by news id: the feature
 * list, the web news detail and the ad detail. Each is checked once its asynchronous load has
 * landed. The web news and the page ad both end by loading PAGE into their WebView, while a text
 * ad loads its title and text as data. An unknown ad shows the server's error in the base show
 * container.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradelor.R;

import org.junit.Before;
import org.junit.Test;

/** Feature news N0004 with its columns of news, web link news N0005 and the ads ADV001 (text) and ADV002 (a page). */
public class NewsLinkScreensTest extends NewsTestSupport {

	/**
	 * The page that both N0005 and ADV002 must load.
	 */
	static final String PAGE = "http://api.newsportal.example/files/page.html";

	@Before
	public void reset() {
		resetApiServer();
	}

	@Test
	public void featureListShowsItsColumnsAndHotCommentsWithTheMoreRow() throws Exception {
		login();
		// A comment is posted first, so the feature list has a hot comment row and a comment count
		// of 1.
		assertEquals("0", api("postComment.action", "orgnThrdId", "N0004", "cmtCtt", "关注民生", "mdlFlg", "14").getString("rtn_cd"));
		NewsFeatureLinkListActivity feature = open(NewsFeatureLinkListActivity.class, "news_id", "N0004");
		View root = feature.findViewById(android.R.id.content);
		// 11 rows: the brief first, then the columns with their news, the hot comment and the more
		// row last.
		waitFor("the columns and the hot comment", () -> count(root) == 11);
		ListView list = list(root);
		assertEquals("聚焦教育、医疗、住房等民生话题。", text(row(list, 0), R.id.news_breif));
		assertEquals("教育", text(row(list, 1), R.id.feature_title));
		assertEquals("城市建设", text(row(list, 4), R.id.feature_title));
		assertEquals("关注民生", text(row(list, 9), R.id.comment_cotent));
		assertEquals(feature.getString(R.string.news_comment_list_comment), text(row(list, 10), R.id.itemMoreCommentView));
		assertEquals("1", text(root, R.id.comment_count));

		row(list, 2).performClick();
		// Row 2 is a news under the first column; tapping it opens N0007.
		assertEquals("N0007", shadowOf(feature).getNextStartedActivity().getStringExtra("news_id"));
	}

	@Test
	public void webNewsShowsItsLinkedPage() {
		NewsWebDetailActivity web = open(NewsWebDetailActivity.class, "news_id", "N0005");
		WebView page = (WebView) web.findViewById(R.id.mWebView);
		waitFor("the page", () -> PAGE.equals(shadowOf(page).getLastLoadedUrl()));
	}

	@Test
	public void adShowsItsTitleAndTextOrItsPage() {
		AdDetailActivity ad = open(AdDetailActivity.class, "news_id", "ADV001");
		WebView body = (WebView) ad.findViewById(R.id.mWebView);
		// Waits for any data load, since the text ad is loaded as data rather than as a URL.
		waitFor("the ad", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("国际会展中心"));
		assertEquals("春季家居建材展", text(ad.findViewById(android.R.id.content), R.id.bar_title));

		AdDetailActivity web = open(AdDetailActivity.class, "news_id", "ADV002");
		WebView page = (WebView) web.findViewById(R.id.mWebView);
		waitFor("the ad page", () -> PAGE.equals(shadowOf(page).getLastLoadedUrl()));

		// An unknown id, for which the server answers with an error.
		AdDetailActivity gone = open(AdDetailActivity.class, "news_id", "ADV404");
		waitFor("the server's answer", () -> gone.findViewById(R.id.base_show_container).getVisibility() == View.VISIBLE);
		assertEquals("广告不存在", text(gone.findViewById(android.R.id.content), R.id.show_hint_text));
	}
}

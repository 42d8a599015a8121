/*
 * Opens the detail of N0001 and waits until its list has 9 rows and the comment count shows 2.
 * Tests then address rows by position: 0 the title, 1 the WebView body, 3 a recommended news, 5
 * the hot comment header, 6 and 7 comments, and 8 the more-comments row. Started activities are
 * popped from the shadow in order through next(). Popups come from the private mPopupWindow of
 * each popup holder. Effects on the server, such as favourites and the share count, are checked by
 * querying the stub API.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradelor.R;
import com.dradelor.init.Global;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.ui.center.MyFavouriteActivity;
import com.tencent.tauth.Tencent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The news detail of N0001 (stubs/server/data.json: 2 linked news, 2 comments and a reply) with its bottom
 * bar: font size, favourite and the share popup.
 */
public class NewsDetailActivityTest extends NewsTestSupport {

	NewsDetailActivity detail;
	View root;

	@Before
	public void openDetail() {
		resetApiServer();
		ReflectionHelpers.setStaticField(Tencent.class, "sInstance", null); // no QQ session of an earlier test
		detail = open(NewsDetailActivity.class, "news_id", "N0001");
		root = detail.findViewById(android.R.id.content);
		// Waits for both loads: the detail with its recommended news filling the rows, and the hot
		// comments setting the count.
		waitFor("detail, recommended news and hot comments", () -> count(root) == 9 && "2".equals(text(root, R.id.comment_count)));
	}

	@Test
	public void showsContentRecommendedNewsAndHotComments() {
		assertEquals("贵阳市启动老旧小区改造工程", text(row(0), R.id.news_title));
		WebView body = (WebView) row(1);
		// The body is given as data with a base URL, so the check looks at the last data loaded.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("今年将完成120个老旧小区的水电、道路改造。"));
		assertEquals("花果园片区新建停车场投用", text(row(3), R.id.news_title));
		assertEquals(detail.getString(R.string.news_hot_comment_title), text(row(5), R.id.detail_recommed_title));
		assertEquals("终于要改造了，点赞！", text(row(6), R.id.comment_cotent)); // most liked first
		assertEquals("同意，还要注意噪音。", text(row(7), R.id.sub_cmt_content));

		row(3).performClick();
		// Tapping the recommended row opens that news in a new detail screen.
		assertEquals("N0011", next(NewsDetailActivity.class).getStringExtra("news_id"));
		row(8).findViewById(R.id.itemMoreCommentView).performClick();
		Intent comments = next(NewsCommentListActivity.class);
		assertEquals("N0001", comments.getStringExtra("news_id"));
		// The module flag of the news is passed on to the comment list.
		assertEquals("11", comments.getStringExtra("module_flag"));
	}

	@Test
	public void recommendedRowWithNoItemModeOpensItsNews() {
		// N0010 has 4 rows; its recommended row at position 3 must still open its own news, N0014.
		detail = open(NewsDetailActivity.class, "news_id", "N0010");
		root = detail.findViewById(android.R.id.content);
		waitFor("the detail and its recommended news", () -> count(root) == 4);
		row(3).performClick();
		assertEquals("N0014", next(NewsDetailActivity.class).getStringExtra("news_id"));
	}

	@Test
	public void chosenFontSizeIsAppliedToTheContent() {
		detail.findViewById(R.id.comment_setting).performClick();
		// mSettingPopupWindow holds the actual PopupWindow in its private field.
		PopupWindow popup = popup(detail.mSettingPopupWindow);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.size_large).performClick();
		// The chosen size is stored globally as well as applied.
		assertEquals(Global.SaveTextSize.TextSize_LARGE.getValue(), Global.getInstance().getTextSize());
		// the body is restyled by script with the size's em values
		assertEquals("1.5em", ReflectionHelpers.getField(detail.mWebViewUtil, "textSize"));
		// The restyle arrives as a javascript: URL rather than a reload of the body.
		assertTrue(shadowOf((WebView) row(1)).getLastLoadedUrl().startsWith("javascript:"));
		// Choosing a size also closes the popup.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void favouriteAsksForLoginThenIsStored() throws Exception {
		share(R.id.share_collect);
		// While logged out, favourite opens LoginActivity.
		next(LoginActivity.class);

		login();
		share(R.id.share_collect);
		waitFor("the answer", () -> detail.getString(R.string.add_favourite_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server's first favourite is this news, stored with its module flag of 11.
		JSONObject favourite = api("getUserFavouriteList.action").getJSONArray("user_fav_lst").getJSONObject(0);
		assertEquals("N0001", favourite.getString("orgn_thrd_id"));
		assertEquals("11", favourite.getString("mdl_flg"));
	}

	@Test
	public void favouriteOfABreakingNewsTipOpensTheNewsDetail() throws Exception {
		login();
		// Added straight through the API with module flag 19, so the favourites list must turn
		// that flag into a news detail.
		api("postFavouriteAdd.action", "orgnThrdId", "N0007", "orgnThrdTtl", "爆料", "mdlFlg", "19");
		MyFavouriteActivity favourites = open(MyFavouriteActivity.class);
		waitFor("the favourite", () -> count(favourites.findViewById(android.R.id.content)) == 1);
		tapRow(list(favourites.findViewById(android.R.id.content)), 0);
		assertEquals("N0007", next(favourites, NewsDetailActivity.class).getStringExtra("news_id"));
	}

	@Test
	public void sharesGoThroughQQWeiboAndWeChatAndAreCounted() throws Exception {
		share(R.id.share_sina);
		Intent weibo = shadowOf(detail).getNextStartedActivity();
		Uri page = weibo.getData();
		assertEquals("service.weibo.com", page.getHost());
		// The share link travels in the url parameter of a browser intent to the Weibo service.
		assertEquals("http://m.newsapp.example/down.html?id=N0001", page.getQueryParameter("url"));

		share(R.id.share_qq); // QQ signs in first, then shares; both answers come back as activity results
		// answer() pops the requests in the order they were started: login first, then the share.
		answer(Tencent.ACTION_LOGIN, "{\"access_token\":\"t1\",\"expires_in\":3600}");
		Intent qq = answer(Tencent.ACTION_SHARE_TO_QQ, "{\"ret\":0}");
		assertEquals("贵阳市启动老旧小区改造工程", qq.getStringExtra("title"));
		assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		share(R.id.share_weixin);
		// Before WeChat is installed, the share only shows a not-installed toast.
		assertEquals(detail.getString(R.string.not_install_weixin_text), ShadowToast.getTextOfLatestToast());
		installWeChat();
		share(R.id.share_weixin); // "微信": to a friend
		Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
		assertEquals("http://m.newsapp.example/down.html?id=N0001", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
		// Scene 0 sends to a friend.
		assertEquals(0, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		share(R.id.share_weixin_circle); // "朋友圈": to the moments
		weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Scene 1 sends to the moments.
		assertEquals(1, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		// Five share taps were made above, one of them refused. The server's count is polled until
		// it reaches five.
		waitFor("5 shares counted", () -> shares() == 5);
	}

	@Test
	public void sharingFromACommentSharesTheNews() throws Exception {
		login();
		onScreen(list(root), 7).performClick(); // CMT0002's popup: share
		detail.mPopupWindow.getContentView().findViewById(R.id.comment_share).performClick();
		// Share in the comment popup opens the same share popup as the bottom bar.
		assertTrue(popup(detail.mSharePopupWindow).isShowing());
		popup(detail.mSharePopupWindow).getContentView().findViewById(R.id.share_sina).performClick();
		Uri page = shadowOf(detail).getNextStartedActivity().getData();
		assertEquals("http://m.newsapp.example/down.html?id=N0001", page.getQueryParameter("url"));
	}

	// ------------------------------------------------------------------------------------------------

	private View row(int position) {
		return row((ListView) list(root), position);
	}

	private Intent next(Class<? extends Activity> screen) {
		return next(detail, screen);
	}

	private static Intent next(Activity from, Class<? extends Activity> screen) {
		// Each call consumes one recorded start, so the calls must follow the order of the starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static PopupWindow popup(Object owner) {
		return ReflectionHelpers.getField(owner, "mPopupWindow");
	}

	/** Taps share on the bottom bar, then the popup's item. */
	private void share(int item) {
		detail.findViewById(R.id.comment_share).performClick();
		PopupWindow popup = popup(detail.mSharePopupWindow);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
	}

	/** QQ's answer to the request it was started with; that request. */
	private Intent answer(String action, String response) {
		// Pops the next start made for a result, checks its action, then feeds back RESULT_OK with
		// the response JSON under KEY_RESPONSE, as the QQ app would.
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, response));
		return asked.intent;
	}

	/** Installs "WeChat": its package, signed with the certificate that the WeChat SDK checks for. */
	private static void installWeChat() throws Exception {
		String sdk;
		try (InputStream in = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getResourceAsStream("WXApiImplComm.class")) {
			// ISO-8859-1 maps each byte to one char, so indexes into the string match byte offsets
			// in the class file.
			sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		// Finds the first occurrence of the marker and extends the range to the end of that run of
		// hex digits. The run becomes the signature. If the marker is absent, indexOf gives -1 and
		// charAt throws.
		int from = sdk.indexOf("308202eb"), to = from;
		while (Character.digit(sdk.charAt(to), 16) >= 0)
			to++;
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.signatures = new Signature[] { new Signature(sdk.substring(from, to)) };
		// Installed through the shadow package manager, so the WeChat SDK's lookup finds the
		// package with this signature.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	private static int shares() {
		try {
			return api("getNewsDetail.action", "newsId", "N0001").getJSONObject("news_dtl").getInt("shr_cnt");
		} catch (Exception e) {
			// Wrapped as an AssertionError so the method can be used inside waitFor lambdas, which
			// take no checked exceptions.
			throw new AssertionError(e);
		}
	}
}

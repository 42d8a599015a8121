/*
 * Exercises the convenience tab against the API test server: the home entries and its unread
 * broadcast, the main tab badge, notice read marking, the city convenience list with its filters,
 * paging and detail, discounts, and posting a comment. Each test starts from a reset server,
 * logged out, with master codes loaded. Activities are opened through open, which records each
 * controller so that close can take them down after the test. Results arrive asynchronously, so
 * assertions follow a waitFor on a list size, a text or a toast. Activities started for a result
 * are built by hand from the captured intent, and their results are fed back through
 * receiveResult.
 */
package com.dradelor.ui.convience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiTestSupport;
import com.dradelor.ApiUrlConstants;
import com.dradelor.MainTabActivity;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.domain.Comment;
import com.dradelor.domain.NotificationLink;
import com.dradelor.event.NotificationReadEvent;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.map.LocationOverlay;
import com.dradelor.response.LoginResponse;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.ui.news.ImgListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quavenor.json.JSONParse;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The convenience tab against the API replacement (seed: stubs/server/data.json, four unread notices,
 * six conveniences, four discounts, page size 10).
 */
public class ConvenienceTest extends ApiTestSupport {
	/**
	 * The action of the broadcast that carries the unread notice count; unreadBroadcast looks for
	 * it.
	 */
	private static final String UNREAD_ACTION = "duoshibao.unread.important.notice.action";

	/**
	 * Every controller a test creates, kept so that close can tear them all down and no activity
	 * runs into the next test.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void seed() {
		// The order matters: the server is reset first, then the login is dropped, then the codes
		// are loaded, so every test starts logged out against fresh seed data.
		resetApiServer();
		LoginModel.logOff();
		// the master codes, as the start (WelcomeActivity) stores them
		GroupCodeUtil.loadLocalMasterCode(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		// The controllers were taken to resumed, so they are brought down in lifecycle order:
		// pause, stop, then destroy.
		for (ActivityController<?> c : controllers)
			c.pause().stop().destroy();
	}

	@Test
	public void homeOpensTheEntriesAndBroadcastsTheUnreadCount() {
		ConvenienceActivity home = open(ConvenienceActivity.class, null);
		int[] entries = { R.id.convience_notice, R.id.convience_city, R.id.convience_discount_info };
		Class<?>[] screens = { ImportantNoticeActivity.class, CityConvenienceListActivity.class, DiscountActiveListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// The read event makes the home ask the server for the count, show it, and broadcast it.
		// Four is the seed's number of unread notices.
		RequestManager.mEventBus.post(new NotificationReadEvent());
		waitFor("the unread count", () -> unreadBroadcast() != null);
		// A default of -1 tells a missing extra apart from a real count of 0.
		assertEquals(4, unreadBroadcast().getIntExtra("com.dradelor.unread.tag", -1));
		assertEquals("4", text(home, R.id.convience_notice_count));
	}

	@Test
	public void mainTabBadgeShowsAndHidesWithTheUnreadCount() {
		MainTabActivity main = open(MainTabActivity.class, null);
		TabHost tabs = main.getTabHost();
		// Tab 1 holds the convenience badge. It stays hidden until the tab is selected and the
		// count has loaded.
		TextView badge = (TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.convience_new);
		assertEquals(View.GONE, badge.getVisibility());
		tabs.setCurrentTabByTag("conv");
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("4", badge.getText().toString());

		// Opening a notice's detail marks it read on the server. Switching to home and back to
		// conv makes the tab fetch the count again.
		readNotice("NTF002", "0");
		tabs.setCurrentTabByTag("home");
		tabs.setCurrentTabByTag("conv");
		waitFor("the badge after reading", () -> "3".equals(badge.getText().toString()));

		// Once the other three are read the count is 0, and the badge is hidden rather than
		// showing 0.
		for (String id : new String[] { "NTF001", "NTF003", "NTF004" })
			readNotice(id, "0");
		tabs.setCurrentTabByTag("home");
		tabs.setCurrentTabByTag("conv");
		waitFor("the badge hidden", () -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void openingAnUnreadNoticeMarksItReadAndTheCountDrops() {
		ConvenienceActivity home = open(ConvenienceActivity.class, null);
		ImportantNoticeActivity list = open(ImportantNoticeActivity.class, null);
		waitFor("the notices", () -> list.notificationList.size() == 4);
		waitFor("the unread count", () -> "4".equals(text(home, R.id.convience_notice_count)));
		// The first row is NTF001 and still unread, with read flag 0.
		NotificationLink first = list.notificationList.get(0);
		assertEquals("NTF001", first.getNotificationId());
		assertEquals("0", first.getReadFlag());

		click(list, 0);
		// The detail is started for a result, carrying the notice id and its current read flag as
		// extras.
		Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("NTF001", opened.getStringExtra("conv_id"));
		assertEquals("0", opened.getStringExtra("read_flag"));
		// The detail is built from the captured intent. Once loaded, it sets RESULT_OK, and
		// handing that result back to the list sets the row's flag to 1 without a reload.
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
		waitFor("the notice", () -> "云岩区部分路段停水通知".equals(text(detail, R.id.detail_notice_title)));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("1", first.getReadFlag());

		// the next load of the list tells the home, which asks the server again
		list.onPullDownToRefresh(null);
		waitFor("the unread count after reading", () -> "3".equals(text(home, R.id.convience_notice_count)));
	}

	@Test
	public void noticeDetailHasTheMapLinkFontSizeAndFavourite() {
		// Logs in first, so the favourite at the end is posted as this user.
		login();
		Intent intent = new Intent().putExtra("conv_id", "NTF001");
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, intent);
		// The location row becomes visible only after the notice loads, so it serves as the load
		// signal.
		waitFor("the notice", () -> detail.findViewById(R.id.location_layout).getVisibility() == View.VISIBLE);
		assertEquals("[贵阳市]", text(detail, R.id.detail_notice_area));

		detail.findViewById(R.id.location_image).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(LocationOverlay.class.getName(), map.getComponent().getClassName());
		// The coordinates are passed to the map as string extras.
		assertEquals("26.578", map.getStringExtra("lat"));
		assertEquals("106.713", map.getStringExtra("lng"));

		TextView content = (TextView) detail.findViewById(R.id.detail_notice_content_detail);
		// The content starts at the small text dimension. Choosing large in the settings popup
		// applies the large dimension at once; 0.01 absorbs float rounding.
		assertEquals(detail.getResources().getDimension(R.dimen.text_size_small), content.getTextSize(), 0.01);
		detail.findViewById(R.id.iv_conv_setting).performClick();
		popup().getContentView().findViewById(R.id.size_large).performClick();
		assertEquals(detail.getResources().getDimension(R.dimen.text_size_large), content.getTextSize(), 0.01);

		detail.findViewById(R.id.iv_conv_share).performClick();
		popup().getContentView().findViewById(R.id.share_collect).performClick();
		waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cityListFiltersPagesAndOpensTheDetail() {
		CityConvenienceListActivity list = open(CityConvenienceListActivity.class, null);
		waitFor("the conveniences", () -> list.convLinkList.size() == 6);
		Spinner types = (Spinner) list.findViewById(R.id.convience_city_service_type_spinner);
		assertEquals(6, types.getCount()); // DSBCAT02 with 全部
		assertEquals("C00", list.mAreaFlag);
		assertEquals("C00", list.mSortType);
		assertEquals("C00", list.mConvType);
		ViewFlipper banner = (ViewFlipper) list.findViewById(R.id.view_flipper);
		// The banner flipper receives two advertisement children from the server.
		waitFor("the banner", () -> banner.getChildCount() == 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.advertise_container).getVisibility());
		assertEquals(6, listView(list).getCount()); // the banner is not a row

		// the last page stops paging
		list.onPullUpToRefresh(null);
		// Six items at a page size of 10 fit on one page, so a pull-up only shows this toast, with
		// no wait for a request.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// 遵义市 (C03) has one
		((Spinner) list.findViewById(R.id.convience_city_area_spinner)).setSelection(3);
		waitFor("the filtered list", () -> list.convLinkList.size() == 1);
		assertEquals("CVN004", list.convLinkList.get(0).getConvenienceId());
		// The row is built directly from the adapter to read its type label.
		assertEquals("类型：交通", text(listView(list).getAdapter().getView(0, null, null), R.id.conv_type));

		click(list, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(CityConvenienceDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("CVN004", opened.getStringExtra("conv_id"));

		// The close button hides the whole advertisement container.
		list.findViewById(R.id.advertise_close).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.advertise_container).getVisibility());
	}

	@Test
	public void cityDetailShowsImagesCommentsMapAndDial() {
		CityConvenienceDetailActivity detail = open(CityConvenienceDetailActivity.class,
				new Intent().putExtra("conv_id", "CVN001"));
		View header = detail.mDetailHeader;
		waitFor("the detail and its comments", () -> "安心家政 上门保洁".equals(text(header, R.id.title))
				&& detail.mCommentList.size() == 2);
		assertEquals("地区：贵阳市 南明区", text(header, R.id.area));
		assertEquals("1", text(header, R.id.good_comment));
		assertEquals("1", text(header, R.id.normal_comment));
		assertEquals("0", text(header, R.id.bad_comment));

		View image = ((ViewGroup) header.findViewById(R.id.horize_layout)).getChildAt(0);
		// 100 x 75 dp at xhdpi
		assertEquals(200, image.getLayoutParams().width);
		assertEquals(150, image.getLayoutParams().height);
		image.performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImgListActivity.class.getName(), gallery.getComponent().getClassName());
		// The comment count, 2, is passed to the gallery as a string.
		assertEquals("2", gallery.getStringExtra(ImgListActivity.EXTRA_TOTAL_COMMENT_COUNT));

		header.findViewById(R.id.location_image).performClick();
		assertEquals("26.518", shadowOf(detail).getNextStartedActivity().getStringExtra("lat"));
		header.findViewById(R.id.telephone_image).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:085180019998", dial.getDataString());
	}

	@Test
	public void discountListAndDetail() {
		DiscountActiveListActivity list = open(DiscountActiveListActivity.class, null);
		waitFor("the discounts", () -> list.discountLinkList.size() == 4);
		// The discount type spinner holds five entries.
		assertEquals(5, ((Spinner) list.findViewById(R.id.convience_city_service_type_spinner)).getCount());
		View row = listView(list).getAdapter().getView(0, null, null);
		assertEquals("老字号肠旺面 全场八折", text(row, R.id.discount_title));
		assertEquals("类型：餐饮美食", text(row, R.id.discount_type));
		((Spinner) list.findViewById(R.id.convience_city_level_spinner)).setSelection(1); // 浏览量最多
		// Sorted by views, EVT002 comes first, and the count stays at four.
		waitFor("the list by views", () -> list.discountLinkList.size() == 4
				&& "EVT002".equals(list.discountLinkList.get(0).getPromotionId()));
		click(list, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(DiscountDetailActivity.class.getName(), opened.getComponent().getClassName());

		// Only create is run, so the loading view can be checked before start, resume and visible
		// let the detail load. The controller is kept so that close tears it down.
		ActivityController<DiscountDetailActivity> created = Robolectric.buildActivity(DiscountDetailActivity.class, opened).create();
		controllers.add(created);
		DiscountDetailActivity detail = created.get();
		// the initial load shows the loading view until the detail arrives
		assertEquals(View.VISIBLE, detail.findViewById(R.id.base_loading_container).getVisibility());
		created.start().resume().visible();
		waitFor("the detail", () -> "影城周二半价".equals(text(detail.mDetailHeader, R.id.detail_title)));
		assertEquals(View.GONE, detail.findViewById(R.id.base_loading_container).getVisibility());
		// The browse count comes from the loaded detail.
		assertEquals("浏览 401 次", text(detail.mDetailHeader, R.id.browse_count));
	}

	@Test
	public void postingACommentShowsItInTheDetailList() {
		CityConvenienceDetailActivity detail = open(CityConvenienceDetailActivity.class,
				new Intent().putExtra("conv_id", "CVN001"));
		waitFor("the comments", () -> detail.mCommentList.size() == 2);
		detail.mDetailHeader.findViewById(R.id.comment_image).performClick();
		// Commenting while logged out starts LoginActivity instead of the compose screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login();
		detail.mDetailHeader.findViewById(R.id.comment_image).performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();

		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, compose).setup().get();
		comment.findViewById(R.id.btn_comment_publish).performClick();
		// With empty input, publishing shows a toast and the compose screen stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
		comment.findViewById(R.id.comment_service_bad).performClick();
		comment.findViewById(R.id.comment_dilly_dally).performClick();
		// Each quick tag appends its text and two spaces to the input, which is why trailing
		// spaces are expected here and the text is trimmed when checked later.
		assertEquals("服务差  拖拖拉拉  ", text(comment, R.id.edit_input));
		// The bad rating is saved as comment type 3 and raises the header's bad count to 1.
		comment.findViewById(R.id.rb_comment_bad).performClick();
		comment.findViewById(R.id.btn_comment_publish).performClick();
		waitFor("the comment posted", comment::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// A pull-down reloads the comments. The new one comes first, making three in all.
		detail.onPullDownToRefresh(null);
		waitFor("the new comment", () -> detail.mCommentList.size() == 3);
		Comment newest = detail.mCommentList.get(0);
		assertEquals("服务差  拖拖拉拉", newest.getCommentContent().trim());
		assertEquals("3", newest.getCommetnType());
		assertEquals("1", text(detail.mDetailHeader, R.id.bad_comment));
	}

	// ------------------------------------------------------------------ helpers

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through to resumed and visible. The controller is recorded for
		// close.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** Opens and loads a notice detail as the list would, so the server marks it read. */
	private void readNotice(String id, String readFlag) {
		// A read flag of 0 marks the notice as unread when opened. Loading the detail then reports
		// it read, and RESULT_OK is set once that is done.
		Intent intent = new Intent().putExtra("conv_id", id).putExtra("read_flag", readFlag);
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		waitFor("notice " + id, () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
	}

	private static Intent unreadBroadcast() {
		// Searches from the newest broadcast backwards so the latest count wins. Returns null
		// while no such broadcast has been sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (UNREAD_ACTION.equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	private static ListView listView(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void click(Activity activity, int position) {
		ListView list = listView(activity);
		// A null view and id 0 still reach the activity's item listener with the given position.
		list.performItemClick(null, position, 0);
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting it is showing fails straight away if the preceding click did not open the
		// popup.
		assertTrue(popup.isShowing());
		return popup;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Logs in as 13800000001 (password 123456) through the app's login request. */
	private static void login() {
		// Posts through the app's own request queue and waits for a reply, then parses it into a
		// LoginResponse and stores it with the phone number. The error listener is null, so a
		// failed login shows only as a wait that is never met.
		String[] reply = new String[1];
		RequestManager.addRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_LOGIN_URL,
				response -> reply[0] = response, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams().with("userName", "13800000001").with("userPswd", "e10adc3949ba59abbe56e057f20f883e");
			}
		}, "login");
		waitFor("the login", () -> reply[0] != null);
		LoginModel.saveLogin(JSONParse.parse(reply[0], LoginResponse.class), "13800000001");
	}
}

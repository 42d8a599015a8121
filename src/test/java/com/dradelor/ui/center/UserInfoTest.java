/*
 * Exercises the user info screen against the test server: avatar upload from the camera and the
 * gallery through the crop step, nickname checks and changes, gender and city updates, the city
 * picker's letter index, and failures when offline or after the session token is replaced. Before
 * each test, the master codes are loaded and PhoneStore is registered for the media authority, so
 * a gallery pick can resolve to a file path. Most tests log in, open the screen, wait for the seed
 * nickname, then act through the screen's popup windows and its started-for-result intents.
 * Afterwards they read the user record the server stored.
 */
package com.dradelor.ui.center;

import static com.dradelor.ui.center.LoginAndCentreTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.init.UserInfoModel;
import com.dradelor.tables.CityUtil;
import com.dradelor.tables.GroupCodeUtil;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** User info: avatar, nickname, gender (J8) and the city through CitySelectedActivity (J9). */
public class UserInfoTest extends CenterTestSupport {

	@Before
	public void codesAndMediaStore() {
		GroupCodeUtil.loadLocalMasterCode(RuntimeEnvironment.getApplication());
		Robolectric.setupContentProvider(PhoneStore.class, "media");
	}

	/**
	 * Returns only after the seed nickname is shown, so later actions start from a loaded profile.
	 */
	private UserInfoActivity openLoggedIn() throws Exception {
		loginAs(PHONE_1, "123456");
		UserInfoActivity info = open(UserInfoActivity.class, null);
		waitFor("the user's info", () -> "黔城小李".equals(text(info, R.id.tv_nick_name)));
		return info;
	}

	/**
	 * Popup buttons sit in the popup's content view, not the activity's, so they are looked up
	 * there.
	 */
	private static void tap(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	/** The photo, cropped by the phone's crop screen into the file the app names. */
	private static void cropped(UserInfoActivity info) throws Exception {
		// Takes the crop request the previous step started. The output file must be written before
		// the result is delivered, because the upload that follows RESULT_OK reads it.
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Files.write(new File(info.pictureUtils.getCutPicUri().getPath()).toPath(), "jpeg-bytes".getBytes());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void avatarFromCameraThenGenderChangeKeepsNicknameAndAvatar() throws Exception {
		UserInfoActivity info = openLoggedIn();
		// The avatar URL the server holds before the upload; a different URL afterwards shows the
		// upload stored a new one.
		String seedAvatar = serverUser().getString("ava_url");
		info.findViewById(R.id.rl_photo).performClick();
		tap(info.photoPopupWindow, R.id.tack_photo);
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera result carries an empty intent; the screen goes on to start the crop step,
		// which cropped picks up.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		cropped(info);
		waitFor("the avatar upload", () -> str(R.string.uploading_photo_success).equals(toast()));
		String avatar = serverUser().getString("ava_url");
		assertNotEquals(seedAvatar, avatar);

		// Changing gender resends the profile. The checks below confirm the nickname is kept and
		// the avatar field still holds the URL just uploaded.
		info.findViewById(R.id.rl_gender).performClick();
		tap(info.genderPopupWindow, R.id.gender_female);
		waitFor("the gender change", () -> str(R.string.uploading_info_success).equals(toast()));
		JSONObject user = serverUser();
		assertEquals("2", user.getString("user_sexy"));
		assertEquals("黔城小李", user.getString("user_nknm"));
		assertEquals("the old avatar is not sent again", avatar, user.getString("ava_url"));
		// The gender label changes only after the screen reloads from the server.
		waitFor("the reload", () -> str(R.string.gender_femal).equals(text(info, R.id.tv_gender)));
	}

	@Test
	public void avatarFromTheGallery() throws Exception {
		UserInfoActivity info = openLoggedIn();
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/photo.jpg");
		Uri picked = info.getContentResolver().insert(Uri.parse("content://media/external/images/media"), picture);
		info.findViewById(R.id.rl_photo).performClick();
		tap(info.photoPopupWindow, R.id.local_photo);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked URI is resolved through the media store to its DATA path, which is passed to
		// crop as a file URI.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("file:///sdcard/DCIM/photo.jpg",
				shadowOf(info).peekNextStartedActivityForResult().intent.getData().toString());
		cropped(info);
		waitFor("the avatar upload", () -> str(R.string.uploading_photo_success).equals(toast()));
	}

	@Test
	public void nicknameIsCheckedThenChanged() throws Exception {
		UserInfoActivity info = openLoggedIn();
		info.findViewById(R.id.rl_nick).performClick();
		TextView input = (TextView) info.nickNamePopupWindow.getContentView().findViewById(R.id.nick_name_input);
		// Each pair holds an input and its expected toast. A blank gets the invalid toast, while
		// one character and fifteen characters both get the length hint, so an accepted name lies
		// between those lengths.
		String[][] cases = { { " ", str(R.string.unvalid_nick_name) }, { "李", str(R.string.hint_register_nick_name) },
				{ "一二三四五六七八九十一二三四五", str(R.string.hint_register_nick_name) } };
		for (String[] c : cases) {
			input.setText(c[0]);
			tap(info.nickNamePopupWindow, R.id.nick_ok);
			assertEquals(c[1], toast());
		}
		input.setText("黔城老李");
		tap(info.nickNamePopupWindow, R.id.nick_ok);
		waitFor("the new nickname shown", () -> "黔城老李".equals(text(info, R.id.tv_nick_name)));
		assertEquals("黔城老李", serverUser().getString("user_nknm"));
		// Gender stays 1, the seed value, so the nickname change does not overwrite other fields.
		assertEquals("1", serverUser().getString("user_sexy"));
	}

	@Test
	public void nicknameBeforeTheUserInfoHasLoaded() throws Exception {
		loginAs(PHONE_1, "123456");
		// With the stored user info cleared and the network off, the nickname is submitted with no
		// profile loaded. The expected outcome is the failure toast.
		UserInfoModel.saveUserInfo(null);
		offline(() -> {
			UserInfoActivity info = open(UserInfoActivity.class, null);
			info.findViewById(R.id.rl_nick).performClick();
			((TextView) info.nickNamePopupWindow.getContentView().findViewById(R.id.nick_name_input)).setText("黔城老李");
			tap(info.nickNamePopupWindow, R.id.nick_ok);
			waitFor("the upload's end", () -> str(R.string.uploading_info_failure).equals(toast()));
		});
	}

	@Test
	public void cityChosenFromTheListIsSaved() throws Exception {
		UserInfoActivity info = openLoggedIn();
		info.findViewById(R.id.rl_address).performClick();
		IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
		// Robolectric does not launch the picker, so it is opened by hand with the captured
		// intent.
		CitySelectedActivity cities = open(CitySelectedActivity.class, choose.intent);
		assertEquals(View.GONE, cities.findViewById(R.id.current_city).getVisibility());
		((ListView) cities.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("遵义市", CityUtil.getCurrentCity().getCityName());

		// The result intent is empty, so the screen takes the city from CityUtil, shows it, and
		// saves it as area code C03 while leaving the nickname alone.
		shadowOf(info).receiveResult(choose.intent, Activity.RESULT_OK, new Intent());
		assertEquals("遵义市", text(info, R.id.tv_address));
		waitFor("the city saved", () -> str(R.string.uploading_info_success).equals(toast()));
		assertEquals("C03", serverUser().getString("dst_flg"));
		assertEquals("黔城小李", serverUser().getString("user_nknm"));
	}

	@Test
	@Config(qualifiers = "w360dp-h240dp")
	public void letterIndexJumpsToTheFirstCityOfThatLetter() {
		CitySelectedActivity cities = open(CitySelectedActivity.class, null);
		View index = cities.findViewById(R.id.index_scroller);
		ListView list = (ListView) cities.findViewById(R.id.listView);
		// The index spreads 26 letters over its height, so a touch at cell / 2 falls in the middle
		// of the first cell, A. The short screen from the qualifier keeps the list scrollable.
		float cell = index.getHeight() / 26f;
		long t = SystemClock.uptimeMillis();
		// "A": 安顺市, the fourth city
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, cell / 2, 0));
		assertEquals("A", text(cities, R.id.tv_store_float_letter));
		assertEquals(View.VISIBLE, cities.findViewById(R.id.tv_store_float_letter).getVisibility());
		index.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, cell / 2, 0));
		// The list jumps only after the release, so the main looper is advanced 200 ms before
		// reading the first visible position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(3, list.getFirstVisiblePosition());
		assertEquals("安顺市", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	public void failedRefreshStopsTheSpinner() throws Exception {
		UserInfoActivity info = openLoggedIn();
		// Offline, a drag starts the refresh, shown by a non-zero scroll. The failed request must
		// bring the scroll back to 0.
		View ptr = info.findViewById(R.id.pull_to_refresh_scroll_view);
		offline(() -> {
			drag(ptr, true);
			assertNotEquals("refreshing", 0, ptr.getScrollY());
			waitFor("the spinner to stop", () -> ptr.getScrollY() == 0);
		});
	}

	@Test
	public void lostSessionEndsTheUploadWithAnError() throws Exception {
		loginAs(PHONE_1, "123456");
		// Replacing the token with a value the server does not accept makes the gender upload
		// fail. The progress dialog must still close, and the screen stays open.
		LoginModel.saveLogin(LoginModel.getUserId(), "ended", PHONE_1);
		UserInfoActivity info = open(UserInfoActivity.class, null);
		info.findViewById(R.id.rl_gender).performClick();
		tap(info.genderPopupWindow, R.id.gender_male);
		waitFor("the failure", () -> str(R.string.uploading_info_failure).equals(toast()));
		waitFor("the progress dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(info.isFinishing());
	}
}

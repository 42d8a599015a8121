/*
 * Checks the personal centre home and the login screen: logging in through the form, the field
 * checks and the server's refusal, logging out against a failing and then a working server, and
 * which entries need a login. The centre is opened first and learns of a login only through the
 * event the login sends, so tests wait on its nickname instead of assuming an order. str reads
 * string resources from the application and is shared by the other centre tests.
 */
package com.dradelor.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.init.UserInfoModel;
import com.dradelor.util.LoseLoginUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Centre home (J1) and login (J2). */
public class LoginAndCentreTest extends CenterTestSupport {

	@Test
	public void loginWithPhoneAndPasswordShowsTheUserInTheCentre() throws Exception {
		PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
		// With no login the nickname field shows the not-logged-in text.
		assertEquals(str(R.string.login_unlogin_text), text(centre, R.id.center_nick_name));
		centre.findViewById(R.id.center_info_rl).performClick();
		LoginActivity login = follow(centre, LoginActivity.class);
		type(login, R.id.user_name_input, PHONE_1);
		type(login, R.id.user_password_input, "123456");
		login.findViewById(R.id.btn_login).performClick();

		// Both must hold: the login saved and the login screen finishing; the centre stays the
		// same instance throughout.
		waitFor("the login", () -> LoginModel.isLogin() && login.isFinishing());
		assertEquals(PHONE_1, LoginModel.getAccount());
		waitFor("the centre to show the user (LoginEvent)", () -> "黔城小李".equals(text(centre, R.id.center_nick_name)));
		assertEquals("等级：LV3", text(centre, R.id.center_user_level));
		// unread replies to the user's comments and notices
		assertEquals(View.VISIBLE, centre.findViewById(R.id.center_message_count).getVisibility());
		// The badge is compared with the server's unread count read back through getUserInfo, not
		// with a fixed number.
		assertEquals(serverUser().getString("user_urd_cnt"), text(centre, R.id.center_message_count));
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() {
		LoginActivity login = open(LoginActivity.class, null);
		// Each row is name, password and expected toast; a seven-digit name is refused with the
		// same toast as an empty one.
		String[][] cases = { { "", "123456", str(R.string.valid_null_user_name) },
				{ "1380000", "123456", str(R.string.valid_null_user_name) },
				{ PHONE_1, "", str(R.string.valid_null_password) } };
		for (String[] c : cases) {
			type(login, R.id.user_name_input, c[0]);
			type(login, R.id.user_password_input, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], toast());
		}
		// The name is still PHONE_1 from the last case, so only the wrong password is left for the
		// server to refuse.
		type(login, R.id.user_password_input, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
		assertFalse(LoginModel.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutClearsTheLoginAndTheScreen() throws Exception {
		loginAs(PHONE_1, "123456");
		PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
		waitFor("the user", () -> "黔城小李".equals(text(centre, R.id.center_nick_name)));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.center_message_count).getVisibility());
		String user = LoginModel.getUserId(), session = LoginModel.getSessionId();
		// An empty reply with status 200 counts as a failed logout: the login is kept and the
		// failure toast shown.
		answering("", () -> {
			centre.findViewById(R.id.center_logoff).performClick();
			answer(AlertDialog.BUTTON_POSITIVE);
			waitFor("the failed logout", () -> str(R.string.logoff_failure).equals(toast()));
		});
		assertTrue(LoginModel.isLogin());
		// With the proxy port restored, this second attempt reaches the API replacement and
		// succeeds.
		centre.findViewById(R.id.center_logoff).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);

		waitFor("the logout", () -> !LoginModel.isLogin());
		assertEquals(str(R.string.logoff_success), toast());
		assertNull(UserInfoModel.getUserInfo());
		assertEquals(str(R.string.login_unlogin_text), text(centre, R.id.center_nick_name));
		// After logout the level, gender and badge are INVISIBLE, not GONE, so the header keeps
		// its layout.
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.center_user_level).getVisibility());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.center_gender).getVisibility());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.center_message_count).getVisibility());
		// the server ended the session
		assertEquals("2", api("getUserInfo", "userId", user, "ssnId", session).getString("rtn_cd"));
	}

	@Test
	public void entriesOpenTheirScreensOrTheLogin() throws Exception {
		PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
		// Without a login these four each start the login screen, while the integral list and
		// settings open regardless.
		int[] needLogin = { R.id.center_message, R.id.center_my_favourite, R.id.center_password_modified, R.id.center_logoff };
		for (int id : needLogin) {
			centre.findViewById(id).performClick();
			// started pops the intent, so each loop pass sees only the start its own click made.
			assertEquals(LoginActivity.class.getName(), started(centre));
		}
		centre.findViewById(R.id.center_integral_active).performClick();
		assertEquals(IntegralActiveListActivity.class.getName(), started(centre));
		centre.findViewById(R.id.center_setting).performClick();
		assertEquals(SettingsActivity.class.getName(), started(centre));

		loginAs(PHONE_1, "123456");
		// Once logged in, the same entries open their own screens, and the info area opens user
		// info instead of the login.
		Class<?>[] screens = { MessageCenterActivity.class, MyFavouriteActivity.class, ModifyPasswordActivity.class, UserInfoActivity.class };
		int[] entries = { R.id.center_message, R.id.center_my_favourite, R.id.center_password_modified, R.id.center_info_rl };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(centre));
		}
		assertTrue(LoginModel.isLogin());
	}

	@Test
	public void lostLoginSeenOutsideAScreenOpensTheLoginInANewTask() {
		// Given the application rather than an activity, the login intent must carry
		// FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context requires.
		LoseLoginUtil.startLoginAgain(RuntimeEnvironment.getApplication());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertFalse(LoginModel.isLogin());
	}

	static String str(int id) {
		// Read from the application, so it works with no screen open and from the other centre
		// tests.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

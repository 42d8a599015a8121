/*
 * Saves a login and a user profile, re-initialises LoginModel and UserInfoModel on the same
 * application to act as a restart, and checks that every field comes back. It then logs off,
 * checks that the change shows at once, restarts again, and checks that the ids and the cached
 * profile read back as null.
 */
package com.dradelor.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dradelor.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginSurvivesRestartAndLogOffClearsIt() {
		LoginModel.saveLogin("u1", "s1", "13800000000");
		UserInfo info = new UserInfo();
		info.setNickName("昵称");
		UserInfoModel.saveUserInfo(info);

		restart();
		assertTrue(LoginModel.isLogin());
		assertEquals("u1", LoginModel.getUserId());
		assertEquals("s1", LoginModel.getSessionId());
		assertEquals("13800000000", LoginModel.getAccount());
		assertEquals("昵称", UserInfoModel.getUserInfo().getNickName());

		LoginModel.logOff();
		assertFalse(LoginModel.isLogin());
		restart();
		assertFalse(LoginModel.isLogin());
		assertNull(LoginModel.getUserId());
		assertNull(LoginModel.getSessionId());
		assertNull("the previous user's data must not show after log-off", UserInfoModel.getUserInfo());
	}

	/**
	 * Both models are re-initialised together, so the profile check after log-off reads the same
	 * restarted state as the login check.
	 */
	private void restart() {
		LoginModel.init(app);
		UserInfoModel.init(app);
	}
}

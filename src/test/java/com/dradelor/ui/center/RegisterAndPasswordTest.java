/*
 * Checks registration, password reset and password change against the API replacement, with the
 * SMS inbox played by PhoneStore registered under the sms authority before each test. In the SMS
 * flows the screen asks for a code, the test reads the code the server sent and inserts a text
 * holding it into the inbox, and the screen fills its code field from the text it observes. When a
 * flow ends, the tests check that the screen dropped its inbox observers and that the server
 * accepts the new password.
 */
package com.dradelor.ui.center;

import static com.dradelor.ui.center.LoginAndCentreTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;

import com.dradelor.R;
import com.dradelor.init.LoginModel;

import org.junit.Before;
import org.junit.Test;
import org.quavenor.util.MD5;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Register in two steps with the SMS code (J3, J4), reset password (J6), modify password (J7). */
public class RegisterAndPasswordTest extends CenterTestSupport {
	/**
	 * Not among the seeded users, so it is free to register.
	 */
	private static final String NEW_PHONE = "13900000009";

	@Before
	public void smsInbox() {
		// Registered afresh before every test, so the inbox starts empty each time.
		Robolectric.setupContentProvider(PhoneStore.class, "sms");
	}

	@Test
	public void registersWithTheCodeFilledInFromTheSms() {
		Register_step1 step1 = open(Register_step1.class, null);
		type(step1, R.id.account_edit, NEW_PHONE);
		Button codeButton = (Button) step1.findViewById(R.id.verify_btn);
		codeButton.performClick();
		// sentCode gives null until the server has sent a code for that number.
		waitFor("the code sent by SMS", () -> sentCode(NEW_PHONE) != null);
		// While the countdown runs the button cannot be clicked and its text ends with the
		// seconds-left suffix.
		assertFalse(codeButton.isClickable());
		assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
		String code = sentCode(NEW_PHONE);

		// The code sits inside surrounding text, so the screen has to pick it out before filling
		// the field.
		receiveSms(step1, "【本地新闻】您的注册验证码为" + code + "，30分钟内有效。");
		waitFor("the code filled in", () -> code.equals(text(step1, R.id.verifycode_edit)));
		step1.findViewById(R.id.next_step).performClick();
		// The success toast shows once the server accepts the code, before step two is opened.
		waitFor("step 2", () -> str(R.string.success_verify_code).equals(toast()));

		// Step two gets the phone and code through the intent step one started it with.
		Register_step2 step2 = follow(step1, Register_step2.class);
		type(step2, R.id.nick_name, "新用户");
		type(step2, R.id.password, "abc123");
		type(step2, R.id.confirm_password, "abc123");
		step2.findViewById(R.id.submit_btn).performClick();
		waitFor("the registration", () -> LoginModel.isLogin() && step2.isFinishing());
		assertEquals(NEW_PHONE, LoginModel.getAccount());
		assertEquals(str(R.string.register_success), toast());
		// Step one watched the inbox; closing it must leave no observer behind on the sms uri.
		close(step1);
		assertEquals(0, smsObservers());
	}

	private static int smsObservers() {
		// Counts observers registered on the sms root uri as the shadow resolver records them.
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
	}

	@Test
	public void stepOneChecksThePhoneAndTheCode() {
		Register_step1 step1 = open(Register_step1.class, null);
		// Asking for a code with an empty phone is refused with a toast at once.
		step1.findViewById(R.id.verify_btn).performClick();
		assertEquals(str(R.string.valid_null_user_name), toast());
		type(step1, R.id.account_edit, NEW_PHONE);
		step1.findViewById(R.id.next_step).performClick();
		assertEquals(str(R.string.valid_null_verify_code), toast());
		// A code the server did not send is refused by the server, and step two is not started.
		type(step1, R.id.verifycode_edit, "000000");
		step1.findViewById(R.id.next_step).performClick();
		waitFor("the refusal", () -> "验证码错误或已过期".equals(toast()));
		assertEquals(null, started(step1));
	}

	@Test
	public void stepTwoChecksNickPasswordAndAgreement() {
		// Opened directly with a phone and code in the extras, skipping step one; every refusal
		// below shows at once, with no wait.
		Intent intent = new Intent().putExtra(Register_step2.EXTRA_ACCOUNT_NAME, NEW_PHONE).putExtra(Register_step2.VRF_CD, "1");
		Register_step2 step2 = open(Register_step2.class, intent);
		CheckBox deal = (CheckBox) step2.findViewById(R.id.deal_ck);
		// Rows are nick, password, confirmation and expected toast, each breaking one rule, e.g. a
		// one-character nick or the five-character abc12.
		String[][] cases = { { "", "abc123", "abc123", str(R.string.valid_null_nick_name) },
				{ "新", "abc123", "abc123", str(R.string.hint_register_nick_name_length) },
				{ "新用户", "", "", str(R.string.valid_null_password) },
				{ "新用户", "abc12", "abc12", str(R.string.valid_password_length) },
				{ "新用户", "abc123", "", str(R.string.valid_null_confirm_password) },
				{ "新用户", "abc123", "abc124", str(R.string.valid_different_password) },
				{ "新用户", "abc123", "abc123", str(R.string.deniy_deal_hint) } };
		for (int i = 0; i < cases.length; i++) {
			// The agreement is ticked for all rows but the last, whose fields are all valid, so
			// that row alone tests the agreement.
			deal.setChecked(i < cases.length - 1);
			type(step2, R.id.nick_name, cases[i][0]);
			type(step2, R.id.password, cases[i][1]);
			type(step2, R.id.confirm_password, cases[i][2]);
			step2.findViewById(R.id.submit_btn).performClick();
			assertEquals(cases[i][3], toast());
		}
		step2.findViewById(R.id.register_deal).performClick();
		assertEquals(DealActivity.class.getName(), started(step2));
		// The agreement screen is opened on its own to check its title, not followed from step
		// two's intent.
		DealActivity deal2 = open(DealActivity.class, null);
		assertEquals(str(R.string.register_deal_title), text(deal2, R.id.bar_title));
		assertFalse(LoginModel.isLogin());
	}

	@Test
	public void resetsAForgottenPasswordWithTheSmsCode() throws Exception {
		String phone = "13800000002";
		RestPasswordActivity reset = open(RestPasswordActivity.class, null);
		type(reset, R.id.reset_userName, phone);
		reset.findViewById(R.id.reset_verify_code_btn).performClick();
		waitFor("the code sent by SMS", () -> sentCode(phone) != null);
		// Worded differently from the registration text; the code must still be found inside it.
		receiveSms(reset, "验证码" + sentCode(phone) + "，用于找回密码。");
		waitFor("the code filled in", () -> sentCode(phone).equals(text(reset, R.id.reset_verify_code_input)));
		type(reset, R.id.reset_new_password_input, "newpass1");
		// Differing passwords are refused locally, with the toast shown at once and no request
		// sent.
		type(reset, R.id.reset_conform_password_input, "newpass2");
		reset.findViewById(R.id.reset_submit).performClick();
		assertEquals(str(R.string.valid_different_password), toast());
		type(reset, R.id.reset_conform_password_input, "newpass1");
		reset.findViewById(R.id.reset_submit).performClick();

		waitFor("the reset", reset::isFinishing);
		assertEquals(str(R.string.reset_password_success), toast());
		close(reset);
		assertEquals(0, smsObservers());
		// The reset took effect on the server: postLogin accepts the new password.
		assertEquals("0", api("postLogin", "userName", phone, "userPswd", MD5.md5("newpass1")).getString("rtn_cd"));
	}

	@Test
	public void modifiesThePasswordThenAsksForLoginAgain() throws Exception {
		loginAs(PHONE_1, "123456");
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, null);
		// With every field empty, the missing-password toast comes first.
		modify.findViewById(R.id.modify_submit).performClick();
		assertEquals(str(R.string.valid_null_password), toast());
		type(modify, R.id.old_password_input, "000000");
		type(modify, R.id.new_password_input, "654321a");
		type(modify, R.id.conform_password_input, "654321b");
		modify.findViewById(R.id.modify_submit).performClick();
		assertEquals(str(R.string.valid_different_password), toast());
		type(modify, R.id.conform_password_input, "654321a");
		modify.findViewById(R.id.modify_submit).performClick();
		// The wrong old password passes the local checks and is refused by the server.
		waitFor("the wrong old password refused", () -> "原密码错误".equals(toast()));

		type(modify, R.id.old_password_input, "123456");
		modify.findViewById(R.id.modify_submit).performClick();
		waitFor("the change", modify::isFinishing);
		// A successful change finishes the screen and starts the login, so the user logs in again
		// with the new password.
		assertEquals(LoginActivity.class.getName(), started(modify));
		assertEquals("0", api("postLogin", "userName", PHONE_1, "userPswd", MD5.md5("654321a")).getString("rtn_cd"));
	}
}

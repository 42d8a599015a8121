/*
 * Signs a user in with a phone-number user name and a password, and also routes to registration
 * and password reset. Each click re-reads the three inputs. login validates them, and loginAction
 * posts them with the password MD5-hashed. The response goes through the SubmitActivity handling,
 * and on success onSubmitSuccess stores the login, runs any pending notification callback,
 * broadcasts login events and finishes with RESULT_OK. A registration completed from here also
 * closes this screen with RESULT_OK, so callers see either route as a login.
 */
package com.dradelor.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.constant.StatConf;
import com.dradelor.event.LoginEvent;
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.LoginResponse;

import java.util.Map;

import org.quavenor.json.JSONParse;
import org.quavenor.util.MD5;

public class LoginActivity extends SubmitActivity {

	/**
	 * Request code for the registration screen, matched again in onActivityResult.
	 */
	public static final int REQUEST_LOGIN_REQUEST_REGISTER = 100;

	Button verifyCode;
	EditText userNameInput, passwordInput, verifyCodeInput;

	String userName;
	String password;
	String Code;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_login);
		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(getString(R.string.login));

		verifyCode = (Button) findViewById(R.id.btn_verify_code);
		Button login = (Button) findViewById(R.id.btn_login);
		TextView register = (TextView) findViewById(R.id.register);
		TextView resetPassword = (TextView) findViewById(R.id.forget_password);

		userNameInput = (EditText) findViewById(R.id.user_name_input);
		passwordInput = (EditText) findViewById(R.id.user_password_input);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);

		verifyCode.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		resetPassword.setOnClickListener(this);
                                        
		String registerContent = getResources().getString(R.string.register);
		SpannableString ss=new SpannableString(registerContent);
		// Colors the register label red from character index 5 to its end. The resource string
		// must have at least five characters, or setSpan throws.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, registerContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
		register.setText(ss);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		// All inputs are read on every click before dispatch, so login and the request parameters
		// use the text present at the moment of the click.
		userName = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		Code = verifyCodeInput.getText().toString().trim();

		if (id == R.id.register) {
			startActivityForResult(new Intent(this, Register_step1.class), REQUEST_LOGIN_REQUEST_REGISTER);
		} else if (id == R.id.forget_password) {
			startActivity(new Intent(this, RestPasswordActivity.class));
		} else if (id == R.id.btn_login) {
			login();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the registration screen closes login. Any other result
		// leaves this screen open.
		if(resultCode ==  RESULT_OK && requestCode == REQUEST_LOGIN_REQUEST_REGISTER) {
			setResult(RESULT_OK);
			finish();
		}
	}

	// 登录
	private void login() {

		// The user name must be non-empty and pass LoginModel.isPhoneNumber. If it fails, the
		// user-name error is shown and that field gets focus, before the password is checked at
		// all.
		if (!TextUtils.isEmpty(userName) && LoginModel.isPhoneNumber(userName)) {
			if (TextUtils.isEmpty(password)) {
				showErrorMsg(getString(R.string.valid_null_password));
				passwordInput.requestFocus();
				return;
			}

			loginAction();
		} else {
			showErrorMsg(getString(R.string.valid_null_user_name));
			userNameInput.requestFocus();
			return;
		}
	}

	private void loginAction() {
		StatConf.StatEvent se = StatConf.StatEvent.user_login;
		StatService.onEvent(this, se.getId(), se.getLabel());
		mProgressUtil.showProgressDialog(getString(R.string.loging));
		// getParams is called when Volley sends the POST, so the body reflects the userName and
		// password fields at that moment. The password is sent only as the MD5 hash of its trimmed
		// text.
		StringRequest request = new StringRequest(Request.Method.POST, ApiUrlConstants.POST_LOGIN_URL, stringListener(),
							errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams().with("userName", userName)
									.with("userPswd", MD5.md5(password))
									.with("ssnId", LoginModel.getSessionId())
									.with("cltId",
														Global.getInstance()
																			.getTimestampAesClientId())
									.with("verNo", cvUpdate.getCurrentVersion())
									.with("userId", LoginModel.getUserId())
									.with("cltType", "1");
			};
		};
		executeRequest(request);
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		// After the base class dismisses loading, showSubmitMessage receives this screen's success
		// and failure texts.
		super.onJsonResoonseDismissLoading(stringResponse);

		showSubmitMessage(stringResponse,
							getString(R.string.login_success), getString(R.string.login_failure));
	}

	@Override
	protected void onSubmitSuccess(String responString) {
		LoginResponse loginResponse = JSONParse.parse(responString,
							LoginResponse.class);
		// The login is saved before the events below are posted, so any listener that reads
		// LoginModel sees the new login.
		LoginModel.saveLogin(loginResponse, userName);
		// mNotificationClicker is set only by startLoginActivity. The callback runs after the
		// login is saved.
		if (mNotificationClicker != null) {
			mNotificationClicker.onNotificationClick();
		}

		setResult(RESULT_OK);
		RequestManager.mEventBus.post(new LoginEvent());
		RequestManager.mEventBus.post(new NewsCommentEvent());
		finish();
	}

	/**
	 * This screen has no list data to load, so the base loading hook does nothing here.
	 */
	@Override
	protected void loadData(boolean initlizal, boolean isManual, boolean isLoadMore) {
	}

	public static void buildStartThis(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * This field is static, so it outlives any single LoginActivity instance. It is written only
	 * in startLoginActivity.
	 */
	private static OnNotificationClicker mNotificationClicker;

	public static void startLoginActivity(Context context, OnNotificationClicker notificationClicker) {
		mNotificationClicker = notificationClicker;
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public interface OnNotificationClicker {
		public void onNotificationClick();
	}
}

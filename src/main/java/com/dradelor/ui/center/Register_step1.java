/*
 * First step of phone-number registration: it collects a phone number, asks the server to send an
 * SMS verification code, and checks that code before moving to step two. Requesting a code starts
 * a 60-second countdown on the button and blocks repeat taps until it ends. A content observer on
 * the SMS provider fills the code field automatically when a message arrives. A successful check
 * opens Register_step2 for a result, and this screen finishes with RESULT_OK only when step two
 * returns RESULT_OK.
 */
package com.dradelor.ui.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.constant.StatConf;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.util.LogUtil;
import com.dalrerio.sms.SMSContent;
import com.dalrerio.sms.SMSHandler;
import com.dalrerio.sms.SMSHandlerCallback;

import java.util.Map;

public class Register_step1 extends SubmitActivity implements View.OnClickListener {

	/**
	 * Request code for launching Register_step2, matched in onActivityResult.
	 */
	private final int REQUEST_STEP_TWO = 0xca;

	// -------------UI start ---------------

	EditText accountEdit;
	EditText verifyCodeEdit;
	Button verifyBtn;
	Button nextStepBtn;

	// ------------UI end-----------------

	// =--------get verify code start -----------

	CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setText(getString(R.string.vercode_time_remind,
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			verifyBtn.setClickable(true);
			verifyBtn.setText(getString(R.string.verify_code));
		}
	};

	// =--------get verify code end -----------
	String account;
	/**
	 * Observer created and registered in onCreateSetContentView and unregistered in onDestroy.
	 */
	SMSContent smsContent;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreateSetContentView, so the content
		// resolver drops this observer when the activity is destroyed.
		getContentResolver().unregisterContentObserver(smsContent);
	}

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.register_step1);
		StatConf.StatEvent se = StatConf.StatEvent.user_reg;
		StatService.onEvent(this, se.getId(), se.getLabel());
		accountEdit = (EditText) findViewById(R.id.account_edit);
		verifyBtn = (Button) findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(this);
		verifyCodeEdit = (EditText) findViewById(R.id.verifycode_edit);

		nextStepBtn = (Button) findViewById(R.id.next_step);
		nextStepBtn.setOnClickListener(this);

		// 获取验证码相关start：监听短信并自动填入验证码
		smsContent = new SMSContent(new SMSHandler(

		new SMSHandlerCallback() {

			@Override
			public void setValue(String value) {
				verifyCodeEdit.setText(value);

			}

			@Override
			public void setBody(String body) {

			}
		}), this);

		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsContent);

		// 获取验证码相关end----------------------------

		TextView titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText(getString(R.string.register_title));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Both fields are read on every click. account is kept in a field because onSubmitSuccess
		// needs it later.
		account = accountEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();

		int id = v.getId();
		if (id == R.id.verify_btn) {
			// An empty or non-phone account blocks the code request and moves focus back to the
			// account field.
			if (TextUtils.isEmpty(account) || !LoginModel.isPhoneNumber(account)) {
				showErrorMsg(getString(R.string.valid_null_user_name));
				accountEdit.requestFocus();
			} else {
				// not null phone number
				getVerifyCode(account, verifyCode);
			}
		} else if (id == R.id.next_step) {
			// The checks run in order: account first, then the code, so only the first failing
			// field gets the message and focus.
			if (TextUtils.isEmpty(account) || !LoginModel.isPhoneNumber(account)) {
				showErrorMsg(getString(R.string.valid_null_user_name));
				accountEdit.requestFocus();
			} else if (TextUtils.isEmpty(verifyCode)) {
				showErrorMsg(getString(R.string.valid_null_verify_code));
				verifyCodeEdit.requestFocus();
			} else {
				postVerifyCode(account, verifyCode);

			}
		}
	}

	private void postVerifyCode(final String account, final String verCode) {
		StatConf.StatEvent se = StatConf.StatEvent.user_regSubmitCode;
		StatService.onEvent(this, se.getId(), se.getLabel());
		mProgressUtil.showProgressDialog(getString(R.string.verify_subimting_code));
		// The response goes through the base class stringListener. This class handles it in
		// onJsonResoonseDismissLoading.
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_VERIFICATION_CODE_URL, stringListener(),
				errorListener()

		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()

				.with("userName", account)
						.with("vrfCd", verCode)
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getTimestampAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("userId", LoginModel.getUserId()).with("cltType",
								"1");
			}
		});
	}

	/**
	 * The code request only logs its response and has no error listener. The countdown starts and
	 * the button is disabled right after the request is queued, whether or not it succeeds.
	 */
	private void getVerifyCode(final String account, final String verifyCode) {
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.VERIFICATION_CODE_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtil.I(response);

					}
				}, null

		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()

				.with("vrfCd", verifyCode)
						.with("userName", account)
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1")
						.with("verType", "1");
			}
		});
		timer.start();
		verifyBtn.setClickable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK from step two leaves this screen open so the user can
		// try again.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_STEP_TWO) {
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		super.onJsonResoonseDismissLoading(stringResponse);

		// Every code-check response is turned into a success or invalid-code message through
		// showSubmitMessage.
		showSubmitMessage(stringResponse, getString(R.string.success_verify_code),
				getString(R.string.invalid_verify_code));

	}

	@Override
	protected void onSubmitSuccess(String responString) {
		super.onSubmitSuccess(responString);
		Intent intent = new Intent(this, Register_step2.class);
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		intent.putExtra("account_value", account);
		intent.putExtra("vrfCd", verifyCode);
		startActivityForResult(intent, REQUEST_STEP_TWO);

	}

}

/*
 * Password reset screen: the user enters a phone-number account, requests an SMS verification
 * code, then types a new password twice and submits. Requesting a code disables the code button
 * and starts a 60-second countdown that re-enables it. A content observer on the SMS provider,
 * registered in onCreateSetContentView and unregistered in onDestroy, writes a received code
 * straight into the code field. Submitting posts the code and the MD5 hash of the new password; on
 * success the screen simply closes, with no login state stored.
 */
package com.dradelor.ui.center;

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
import com.dalrerio.sms.SMSContent;
import com.dalrerio.sms.SMSHandler;
import com.dalrerio.sms.SMSHandlerCallback;

import java.util.Map;

import org.quavenor.util.MD5;

public class RestPasswordActivity extends SubmitActivity implements View.OnClickListener {
    EditText userNameEdit,newPasswordEdit, confirmPasswordEdit, verifyCodeEdit;
    Button submitBtn, verifyCodeBtn;
    /**
     * Refreshed from the input on every click, and read later by both requests' getParams when
     * Volley builds the body.
     */
    String userName;

    /**
     * Runs 60000 ms with a tick every 1000 ms. The label shows whole seconds by integer division,
     * so 45300 ms remaining shows 45.
     */
    CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeBtn.setText(getString(R.string.vercode_time_remind, millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            // Clickability comes back only when the countdown ends, so a new code can be requested
            // only after the full minute.
            verifyCodeBtn.setClickable(true);
            verifyCodeBtn.setText(getString(R.string.get_vercode));

        }
    };

    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.user_rest_password);
        StatConf.StatEvent se = StatConf.StatEvent.center_modifyPwd;
        StatService.onEvent(this, se.getId(), se.getLabel());
        TextView title = (TextView) findViewById(R.id.bar_title);
        title.setText(getString(R.string.forget_password));
        // The back control goes through the same onClick, where it finishes the activity.
        findViewById(R.id.bar_left).setOnClickListener(this);
        verifyCodeBtn = (Button) findViewById(R.id.reset_verify_code_btn);
        verifyCodeBtn.setOnClickListener(this);
        userNameEdit = (EditText) findViewById(R.id.reset_userName);
        verifyCodeEdit = (EditText) findViewById(R.id.reset_verify_code_input);
        newPasswordEdit = (EditText) findViewById(R.id.reset_new_password_input);
        confirmPasswordEdit = (EditText) findViewById(R.id.reset_conform_password_input);
        submitBtn = (Button) findViewById(R.id.reset_submit);
        submitBtn.setOnClickListener(this);
        
        // Fill in the verification code automatically from incoming SMS
        smsContent = new SMSContent(new SMSHandler(new SMSHandlerCallback() {

            @Override
            public void setValue(String code) {
                verifyCodeEdit.setText(code);
            }

            @Override
            public void setBody(String body) {
            }

        }), activity);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    /**
     * Assigned in onCreateSetContentView, and onDestroy relies on that.
     */
    SMSContent smsContent;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer from writing into the field after the activity is gone.
        getContentResolver().unregisterContentObserver(smsContent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read and trimmed before the switch, so both the code and submit branches validate the
        // same value.
        userName = userNameEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.reset_verify_code_btn:
                // An empty entry and a non-phone entry show the same message.
                if (TextUtils.isEmpty(userName) || !LoginModel.isPhoneNumber(userName)) {
                    showErrorMsg(getString(R.string.valid_null_user_name));
                } else {
                    // The button is disabled and the countdown starts before the request is sent,
                    // and the countdown runs whatever the request returns.
                    verifyCodeBtn.setClickable(false);
                    timer.start();
                    getVerifyCode();
                }

                break;
            case R.id.reset_submit:
                if (TextUtils.isEmpty(userName) || !LoginModel.isPhoneNumber(userName)) {
                    showErrorMsg(getString(R.string.valid_null_user_name));
                } else {
                    // All three inputs are trimmed here, so "pass1 " and "pass1" match. There is
                    // no length check on the new password.
                    String newPwd = newPasswordEdit.getText().toString().trim();
                    String conPwd = confirmPasswordEdit.getText().toString().trim();
                    String verCode = verifyCodeEdit.getText().toString().trim();
                    // If either password field is empty, the confirm-password message is shown.
                    if (TextUtils.isEmpty(conPwd) || TextUtils.isEmpty(newPwd)) {
                        showErrorMsg(getString(R.string.valid_null_confirm_password));
                    } else {
                        if (!newPwd.equals(conPwd)) {
                            showErrorMsg(getString(R.string.valid_different_password));
                        } else if (TextUtils.isEmpty(verCode)) {
                            showErrorMsg(getString(R.string.valid_null_verify_code));
                        } else {
                            resetPasword(verCode, newPwd);
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    private void resetPasword(final String verCode, final String newPwd) {
        StatConf.StatEvent se = StatConf.StatEvent.user_resetPwd;
        StatService.onEvent(this, se.getId(), se.getLabel());
        mProgressUtil.showProgressDialog(getString(R.string.reset_password_loading));
        // Sends the account, the entered code and the MD5 hash of the new password, plus the
        // current session, client and version fields.
        executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_PASSWOR_RESET_URL, stringListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ApiParams()
                        .with("userName", userName)
                        .with("vrfCd", verCode)
                        .with("userNewPswd", MD5.md5(newPwd))
                        .with("ssnId", LoginModel.getSessionId())
                        .with("cltId", Global.getInstance().getTimestampAesClientId())
                        .with("verNo", cvUpdate.getCurrentVersions())
                        .with("userId", LoginModel.getUserId())
                        .with("cltType", "1");
            }
        });
    }

    private void getVerifyCode() {
        // The response body is ignored; only the server's SMS sending matters here.
        executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.VERIFICATION_CODE_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new ApiParams()
                        .with("userName", userName)
                        .with("ssnId", LoginModel.getSessionId())
                        .with("cltId", Global.getInstance().getTimestampAesClientId())
                        .with("verNo", cvUpdate.getCurrentVersions())
                        .with("userId", LoginModel.getUserId())
                        .with("cltType", "1")
                        .with("verType", "2");
            }
        });

    }

    @Override
    protected void onJsonResoonseDismissLoading(String stringResponse) {
        // Supplies the texts shown for a successful or failed reset.
        showSubmitMessage(stringResponse, getString(R.string.reset_password_success),
                getString(R.string.reset_password_failure));
    }

    @Override
    protected void onSubmitSuccess(String responString) {
        // The only success action is closing the screen; no result code or login data is set.
        finish();
    }

}

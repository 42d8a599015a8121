/*
 * Second registration screen: collects a nickname, a password and its confirmation, checks them on
 * the device and only then posts a registration request. The account name and verification code
 * are not typed here; they arrive as Intent extras and are sent unchanged with the form values.
 * The response is passed to showSubmitMessage with success and failure texts. onSubmitSuccess then
 * parses the user and session ids, stores them with the account through LoginModel, returns
 * RESULT_OK, broadcasts a LoginEvent and closes the screen.
 */
package com.dradelor.ui.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.RegisterResponse;

import java.util.Map;

import org.quavenor.json.JSONParse;
import org.quavenor.util.MD5;

public class Register_step2 extends SubmitActivity implements View.OnClickListener{
    /**
     * Keys the caller must use for the verification code and account name; both are read once
     * during onCreateSetContentView.
     */
    public static final String VRF_CD = "vrfCd";
    public static final String EXTRA_ACCOUNT_NAME = "account_value";
    EditText nickNameEdit, passwordEdit, conformEdit;
    CheckBox dealCK;
    Button registerSubmit;
    String account;
    String vrfCd;
    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.register_step2);
        nickNameEdit = (EditText) findViewById(R.id.nick_name);
        passwordEdit = (EditText) findViewById(R.id.password);
        conformEdit = (EditText) findViewById(R.id.confirm_password);
        dealCK = (CheckBox) findViewById(R.id.deal_ck);
        registerSubmit = (Button) findViewById(R.id.submit_btn);
        registerSubmit.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.bar_title);
        titleView.setText(getString(R.string.register_title));
        // If the extras are absent, account and vrfCd stay null and are sent as-is by register.
        if(getIntent() != null){
            account = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
            vrfCd = getIntent().getStringExtra(VRF_CD);
        }
        findViewById(R.id.register_deal).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the agreement screen; submit is refused until dealCK is checked.
                DealActivity.buildIntentStartThis(activity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so its behaviour runs for every view before the
        // submit check.
        super.onClick(v);
        // Only the nickname is trimmed; the passwords keep their spaces, so "abc123 " and "abc123"
        // count as different.
        String nickName = nickNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String conformPassword = conformEdit.getText().toString();
        // Checks stop at the first failure, so only one error shows at a time, in this order:
        // nickname, password, confirmation, agreement.
        if(v.getId() == R.id.submit_btn){
            if(TextUtils.isEmpty(nickName)){
                showErrorMsg(getString(R.string.valid_null_nick_name));
            }else if(nickName.length() < 2 || nickName.length() > 14){
                showErrorMsg(getString(R.string.hint_register_nick_name_length));
            }else{
                if(TextUtils.isEmpty(password)){
                    showErrorMsg(getString(R.string.valid_null_password));
                    passwordEdit.requestFocus();
                }else if(password.length() < 6 || password.length() > 18){
                    showErrorMsg(getString(R.string.valid_password_length));
                    passwordEdit.requestFocus();
                }else{
                    if(TextUtils.isEmpty(conformPassword)){
                        showErrorMsg(getString(R.string.valid_null_confirm_password));
                        conformEdit.requestFocus();
                    }else if(!password.equals(conformPassword)){
                        showErrorMsg(getString(R.string.valid_different_password));
                        conformEdit.requestFocus();
                    }else if(!dealCK.isChecked()){
                        showErrorMsg(getString(R.string.deniy_deal_hint));
                    }else{
                        register(nickName,password);
                    }
                }
            }
        }
    }

    private void register(final String nickName, final String passwod) {
        // The analytics event is logged before the progress dialog and the request.
        StatConf.StatEvent se = StatConf.StatEvent.user_regPushUserInfo;
        StatService.onEvent(this, se.getId(), se.getLabel());
        mProgressUtil.showProgressDialog(getString(R.string.register_loading_hint));
        executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_REGISTER_URL, stringListener(), errorListener()) {
            // Volley calls getParams when it builds the POST body. The password leaves the device
            // only as its MD5 hash. The session and user ids are whatever LoginModel holds at that
            // moment.
            protected java.util.Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                return new ApiParams()
                .with("vrfCd", vrfCd)
                .with("userName", account)
                .with("userPswd", MD5.md5(passwod))
                .with("userNknm", nickName)
                .with("ssnId", LoginModel.getSessionId())
                .with("cltId", Global.getInstance().getTimestampAesClientId())
                .with("verNo", cvUpdate.getCurrentVersions())
                .with("userId", LoginModel.getUserId())
                .with("cltType", "1");
            };
        });
    }

    @Override
    protected void onJsonResoonseDismissLoading(String stringResponse) {
        showSubmitMessage(stringResponse, getString(R.string.register_success), getString(R.string.register_failure));
    }

    @Override
    protected void onSubmitSuccess(String responString) {
        // Login state is saved before LoginEvent is posted, so subscribers reacting to the event
        // read the new ids.
        RegisterResponse resp = JSONParse.parse(responString, RegisterResponse.class);
        LoginModel.saveLogin(resp.getUserId(), resp.getSessionId(),account);
        // The result is set before finish so the launching activity receives RESULT_OK.
        setResult(RESULT_OK);
        RequestManager.mEventBus.post(new LoginEvent());
        finish();
    }
}

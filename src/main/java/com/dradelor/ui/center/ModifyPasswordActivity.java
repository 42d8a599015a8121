/*
 * Checks the old, new and confirmation password fields in that order and posts the old and new
 * passwords, each MD5-hashed, to the password change endpoint. SubmitActivity turns the response
 * into a success or failure message. After a successful change the user is sent to the login
 * screen and this screen is closed.
 */
package com.dradelor.ui.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.util.CheckVersitionUpdate;

import java.util.Map;

import org.quavenor.util.MD5;

/**
 * 修改密码
 * 
 *
 */
public class ModifyPasswordActivity extends SubmitActivity {

	EditText oldPasswdEdit;
	EditText newPasswdEdit;
	EditText confirmPasswdEdit;
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_modify_password);
		((TextView)findViewById(R.id.bar_title)).setText(R.string.password_modify_title);
		findViewById(R.id.bar_left).setOnClickListener(this);
		oldPasswdEdit = (EditText) findViewById(R.id.old_password_input);
		newPasswdEdit = (EditText) findViewById(R.id.new_password_input);
		confirmPasswdEdit = (EditText) findViewById(R.id.conform_password_input);
		findViewById(R.id.modify_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// super handles the click before the ids below are checked.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.bar_left) {
			finish();
		} else if (id == R.id.modify_submit) {
			// Input is trimmed, so a field holding only spaces counts as empty and leading or
			// trailing spaces never reach the hash.
			String oldPwd = oldPasswdEdit.getText().toString().trim();
			String newPwd = newPasswdEdit.getText().toString().trim();
			String conPwd = confirmPasswdEdit.getText().toString().trim();
			// The checks run in field order, so the first empty field gets the error and the
			// focus. The mismatch check comes only after all three fields are filled.
			if (TextUtils.isEmpty(oldPwd)) {
				showErrorMsg(getString(R.string.valid_null_password));
				oldPasswdEdit.requestFocus();
			} else if (TextUtils.isEmpty(newPwd)) {
				showErrorMsg(getString(R.string.valid_null_password));
				newPasswdEdit.requestFocus();
			} else if (TextUtils.isEmpty(conPwd)) {
				showErrorMsg(getString(R.string.valid_null_password));
				confirmPasswdEdit.requestFocus();
			} else if (!newPwd.equals(conPwd)) {
				showErrorMsg(getString(R.string.valid_different_password));
				confirmPasswdEdit.requestFocus();
			} else {
				modifyPwd(oldPwd, newPwd);
			}
		}
	}
	
	/**
	 * The passwords are final because the anonymous request reads them in getParams when the
	 * request is sent.
	 */
	private void modifyPwd(final String oldPwd, final String newPwd) {
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_PASSWORD_MODIFY_URL, 
				stringListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()
							.with("userId", LoginModel.getUserId())
							.with("ssnId", LoginModel.getSessionId())
							.with("userPswd", MD5.md5(oldPwd))
							.with("userNewPswd", MD5.md5(newPwd))
							.with("cltId", Global.getInstance().getTimestampAesClientId())
							.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
							.with("cltType", "1");
			}
		});
	}
	
	/**
	 * Instead of plainly dismissing the loading indicator, the response is routed through
	 * showSubmitMessage, which picks the success or failure text.
	 */
	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		showSubmitMessage(stringResponse, getString(R.string.password_modify_success), 
				getString(R.string.password_modify_failure));
	}

	@Override
	protected void onSubmitSuccess(String responString) {
		// After a successful change the login screen is opened and this screen is closed, so the
		// user signs in again.
		LoginActivity.buildStartThis(activity);
		finish();
	}
}

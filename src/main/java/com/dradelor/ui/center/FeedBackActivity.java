/*
 * Collects feedback text and posts it to the feedback URL as a form request. Empty text shows an
 * error, and without a login the login screen opens instead. Otherwise a progress dialog shows and
 * the request is sent. The response goes through showSubmitMessage with success and failure
 * strings, and onSubmitSuccess closes the screen.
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

/**
 *
 * @Desc 意见反馈
 */
public class FeedBackActivity extends SubmitActivity implements View.OnClickListener{
	
	EditText feedbackEdit;
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.feed_back_layout);
		
		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.setting_face_back);
		
		feedbackEdit = (EditText) findViewById(R.id.feed_back_input);
		findViewById(R.id.bar_left).setOnClickListener(this);
		findViewById(R.id.feed_back_submit).setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if(id == R.id.bar_left){
			finish();
		}else if(id ==R.id.feed_back_submit){
			
			// The trimmed text is kept in a field because getParams reads it later, when Volley
			// builds the request body.
			feedbackContent = feedbackEdit.getText().toString().trim();
			if(TextUtils.isEmpty(feedbackContent)){
				showErrorMsg(getString(R.string.feedback_content_null));
			}else{
				// 提交意见请求
				if(!LoginModel.isLogin()){
					// Nothing is queued here, so after logging in the user has to tap submit
					// again.
					LoginActivity.buildStartThis(activity);
				}else{
					feedBack();
				}
			}
		}
	}
	
	String feedbackContent;
	// 提交意见反馈
	private void feedBack(){
		 mProgressUtil.showProgressDialog(getString(R.string.feedbacking));
		 executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_FEEDBACK_URL, stringListener(), errorListener()){
		 	@Override
		 	protected Map<String, String> getParams() throws AuthFailureError {
		 		// getParams runs when Volley builds the body, so the session values are read at
		 		// send time. cltType is always "1".
		 		ApiParams params = new ApiParams()
		 					   .with("userId", LoginModel.getUserId())
		 					   .with("ssnId", LoginModel.getSessionId())
		 					   .with("fdbkCtt", feedbackContent)
		 					   .with("cltId", Global.getInstance().getTimestampAesClientId())
		 					   .with("verNo",CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
		 					   .with("cltType", "1")
		 					   ;
		 		
		 		
		 		return params;
		 	}
		 });
	}
	
	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		super.onJsonResoonseDismissLoading(stringResponse);
		// The response text decides whether the success or the failure string is shown.
		showSubmitMessage(stringResponse, getString(R.string.feedback_success), getString(R.string.feedback_failure));
	}

	@Override
	protected void onSubmitSuccess(String responString) {
		// Closing happens only on a successful submit; otherwise the typed text stays for another
		// try.
		finish();
	}
}

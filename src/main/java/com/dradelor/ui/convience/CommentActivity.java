/*
 * Comment composer that reads a thread id, a comment-allow flag and a module flag from the
 * launching intent, which buildAndStartThis fills in. The user picks a rating from a radio group
 * and can append preset phrases from six buttons to the text box. Publishing needs non-empty text
 * and a logged-in user; otherwise it shows an error or opens the login screen. The POST response
 * is passed through showSubmitMessage, and a successful submit closes the screen.
 */
package com.dradelor.ui.convience;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.constant.CommentType;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;

import java.util.Map;

/**
 * 评论
 */
public class CommentActivity extends SubmitActivity implements View.OnClickListener {

	/**
	 * These extra keys are shared by buildAndStartThis and onCreateSetContentView, so both sides
	 * must use the same constants.
	 */
	private final static String ORIGNAL_ID = "orignal_id";
	private final static String CMT_ALLOW_FLAG = "cmt_allow_flag";
	private final static String MODULE_FLAG = "module_flag";

	/**
	 * ids and btnContent are parallel arrays: btnContent[i] holds the label of button ids[i],
	 * filled in initView.
	 */
	private int[] ids = { R.id.comment_service_good, R.id.comment_serious_and_responsible, R.id.comment_quick_action,
			R.id.comment_service_bad, R.id.comment_slacking_off, R.id.comment_dilly_dally };
	private String[] btnContent = new String[ids.length];
	private EditText editInpt;
	private Button publishBtn;
	ProgressDialog progressDialog;
	private String origID;// 起始话题ID
	private String cmtAllowFlag;// 评论允许标识
	private String moduleFlag;// 模块标识
	/**
	 * Starts empty, but the initial radio check in initView sets it to GOOD_COMMENT before any
	 * publish can happen.
	 */
	private String cmtType = "";// 评论类型 1_好 2_中 3_差
	private String commentContent; // 评论内容
	private String currentBtnContent = ""; // 大家直接点点按钮中接入的字符串

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.comment_layout);
		// intent
		Intent intent = getIntent();
		// Without the extras these fields stay null and are sent as they are.
		if (intent != null) {
			origID = intent.getStringExtra(ORIGNAL_ID);
			cmtAllowFlag = intent.getStringExtra(CMT_ALLOW_FLAG);
			moduleFlag = intent.getStringExtra(MODULE_FLAG);
		}
		// title
		((TextView) findViewById(R.id.bar_title)).setText(R.string.comment_title);
		// back
		findViewById(R.id.bar_left).setOnClickListener(this);
		initView();
	}

	private void initView() {
		for (int i = 0; i < ids.length; i++) {
			Button btn = (Button) findViewById(ids[i]);
			// Each label is captured once here so onClick can append it without looking the button
			// up again.
			btnContent[i] = btn.getText().toString();
			btn.setOnClickListener(this);
		}
		publishBtn = (Button) findViewById(R.id.btn_comment_publish);
		publishBtn.setOnClickListener(this);
		editInpt = (EditText) findViewById(R.id.edit_input);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_comment_good) {
					cmtType = CommentType.GOOD_COMMENT;
				} else if (checkedId == R.id.rb_comment_normal) {
					cmtType = CommentType.NORMAL_COMMENT;
				} else if (checkedId == R.id.rb_comment_bad) {
					cmtType = CommentType.BAD_COMMENT;
				}
			}
		});
		// The check runs after the listener is attached, so the listener fires and sets cmtType.
		// In the reverse order cmtType would stay empty until the user changed the selection.
		radioGroup.check(R.id.rb_comment_good);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_comment_publish) {// 发布评论
			// The text is stored in a field because getParams reads it later, when the request
			// body is built.
			commentContent = editInpt.getText().toString();
			publishComment();
		} else if (id == R.id.bar_left) {
			this.finish();
		} else {
			// Any other clicked id is matched against the preset buttons. For example, input "ok"
			// plus a button labelled "X" becomes "okX" followed by two spaces.
			for (int i = 0; i < ids.length; i++) {
				if (id == ids[i]) {
					currentBtnContent = btnContent[i];
					String oldInput = editInpt.getText().toString();
					editInpt.setText(oldInput + currentBtnContent + "  ");
					break;
				}
			}
		}
	}

	// 给出参数，启动
	public static void buildAndStartThis(Context context, String orgnThrdId, String commentAllowFlag, String moduleFlag) {
		Intent commentIntent = new Intent(context, CommentActivity.class);
		commentIntent.putExtra(CommentActivity.ORIGNAL_ID, orgnThrdId);
		commentIntent.putExtra(CommentActivity.CMT_ALLOW_FLAG, commentAllowFlag);
		commentIntent.putExtra(CommentActivity.MODULE_FLAG, moduleFlag);
		context.startActivity(commentIntent);
	}

	private void publishComment() {
		// Only zero-length text is rejected. Whitespace-only input passes.
		if (TextUtils.isEmpty(commentContent)) {
			showErrorMsg(getString(R.string.comment_content_invalid));
			editInpt.requestFocus();
		} else {
			if (!LoginModel.isLogin()) {
				// When the user is not logged in, nothing is posted; the user must tap publish
				// again after logging in.
				LoginActivity.buildStartThis(activity);
			} else {
				mProgressUtil.showProgressDialog(getString(R.string.comment_publishing));
				// The parameters are built when Volley prepares the POST body. They use the
				// timestamped client id and the version from getCurrentVersion.
				executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_COMMENT_URL, stringListener(),
						errorListener()) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						return new ApiParams()
								.with("userId", LoginModel.getUserId())
								.with("ssnId", LoginModel.getSessionId())
								.with("orgnThrdId", origID)// 起始话题ID
								.with("cmtCtt", commentContent)// 评论内容
								.with("cmtType", cmtType)// 评论类型
								.with("cmtFlg", cmtAllowFlag)// 评论允许标识
								.with("mdlFlg", moduleFlag)// 模块标识
								.with("cltId", Global.getInstance().getTimestampAesClientId())
								.with("verNo", cvUpdate.getCurrentVersion())
								.with("cltType", "1");
					}

				});
			}
		}
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		// Replaces the base loading hook, so the response is shown as a success or failure message
		// through showSubmitMessage.
		showSubmitMessage(stringResponse, getString(R.string.comment_success), getString(R.string.comment_failure));
	}

	@Override
	protected void onSubmitSuccess(String responString) {
		// Closes the composer once the comment has been accepted.
		finish();
	}
}

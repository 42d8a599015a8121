/*
 * Screen for writing a comment on a news item, or a reply to an existing comment, depending on
 * which buildIntentAndStart overload set the extras. onCreateSetContentView, overriding
 * SubmitActivity, builds the views, reads the extras and sets the title and hint for reply or
 * plain mode. onClick checks login and non-empty text, then posts the comment through
 * executeRequest with a progress dialog showing. The response is turned into a success or failure
 * message in onJsonResoonseDismissLoading, and onSubmitSuccess broadcasts a NewsCommentEvent and
 * closes the screen. Typed text survives recreation through the saved-state bundle.
 */
package com.dradelor.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.ui.center.LoginActivity;

import java.util.Map;

public class NewsCommentActivity extends SubmitActivity implements View.OnClickListener {
    /**
     * 传入新闻ID
     */
    String newsId;
    /**
     * 评论区
     */
    EditText commentEdit;
    /**
     * 顶部标题区
     */
    TextView commentTitle;
    String commentId;
    /**
     * Passed through unchanged to the server as cmtFlg; this screen does not act on its value.
     */
    String cmtAllowFlag; // 评论是否开放开关
    String mModuleFlag;

    private String mCommentContent;
    /**
     * Bundle key under which onSaveInstanceState stores the draft comment text.
     */
    private final String SAVE_CONTENT = "save_content";

    // 回复参数
    private static final String EXTRA_REPLY_FLAG = "is_reply"; // 是否为回复
    private static final String EXTRA_REPLY_NICK_NAME = "original_nick_name"; // 被回复人昵称
    private static final String EXTRA_ORIGINAL_ID = "original_id"; // 原始评论ID
    /**
     * isReply only changes the title and hint. originalId is sent as orgnCmtId with every post and
     * stays null for a plain comment.
     */
    boolean isReply;
    String originalNickName;
    private String originalId;

    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.news_comment);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentTitle = (TextView) findViewById(R.id.comment_title);

        findViewById(R.id.comment_submit).setOnClickListener(this);
        findViewById(R.id.comment_close).setOnClickListener(this);


        Intent intent = getIntent();
        if (intent != null) {
            // The plain keys "news_id", "comment_flag" and "module_flag" are the same ones that
            // ImgListActivity's launcher writes.
            newsId = intent.getStringExtra("news_id");
            cmtAllowFlag = intent.getStringExtra("comment_flag");
            mModuleFlag = intent.getStringExtra("module_flag");

            isReply = intent.getBooleanExtra(EXTRA_REPLY_FLAG, false);
            originalNickName = intent.getStringExtra(EXTRA_REPLY_NICK_NAME);
            originalId = intent.getStringExtra(EXTRA_ORIGINAL_ID);
        }

        if (isReply) {
            commentTitle.setText(getString(R.string.comment_reply_title));
            // The reply hint is a format string with the replied-to user's nickname filled in.
            commentEdit.setHint(getString(R.string.news_comment_reply_hint,originalNickName));

        } else {
            commentTitle.setText(getString(R.string.comment_title));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Trimmed text is saved only when non-empty, so a draft of only whitespace is not kept
        // across recreation.
        mCommentContent = commentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mCommentContent)) {
            outState.putString(SAVE_CONTENT, mCommentContent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores a saved draft into the editor; an absent key or an empty value leaves the
            // field as it is.
            mCommentContent = savedInstanceState.getString(SAVE_CONTENT);
            if (!TextUtils.isEmpty(mCommentContent)) {
                commentEdit.setText(mCommentContent);
            }
        }
    }

    /**
     * 处理按钮事件
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.comment_close) {
            this.finish();

        } else if (i == R.id.comment_submit) {
            // The statistics event is recorded before any validation, so every tap on submit is
            // counted, including those that go to login or fail the empty check.
            StatConf.StatEvent se = StatConf.StatEvent.news_comment;
            StatService.onEvent(NewsCommentActivity.this, se.getId(), se.getLabel());
            mCommentContent = commentEdit.getText().toString().trim();

            // Login is checked before content, so a logged-out user is sent to the login screen
            // even with empty text, and nothing is posted.
            if (!LoginModel.isLogin()) { // 未登录
                LoginActivity.buildStartThis(activity);

            } else if (TextUtils.isEmpty(mCommentContent)) {
                showErrorMsg(getString(R.string.news_comment_content_null));

            } else {
                /**
                 * 提交评论
                 */
                mProgressUtil.showProgressDialog(getString(R.string.progress_public_comment));
                // getParams runs when the request is sent and reads mCommentContent at that
                // moment, so the text used is the trimmed value captured on this tap.
                executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_COMMENT_URL, stringListener(),
                        errorListener()) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sends the user and session from LoginModel, the news ID and optional
                        // original comment ID, the trimmed text, both flags, the client ID, the
                        // app version, and a client type fixed at "1".
                        return new ApiParams()
                                .with("userId", LoginModel.getUserId())
                                .with("ssnId", LoginModel.getSessionId())
                                .with("orgnThrdId", newsId)
                                .with("orgnCmtId", originalId)
                                .with("cmtCtt", mCommentContent)
                                .with("cmtFlg", cmtAllowFlag)
                                .with("mdlFlg", mModuleFlag)
                                .with("cltId", Global.getInstance().getTimestampAesClientId())
                                .with("verNo", cvUpdate.getCurrentVersions())
                                .with("cltType", "1");
                    }
                });
            }
        }
    }

    /**
     * 启动新闻评论 <非回复模式>
     */
    public static void buildIntentAndStart(Context context, String newsId, String cmtAllowFlag,
                                           String moduleFlag) {
        // Sets no reply extras, so isReply reads as false and originalId as null in the started
        // screen.
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("comment_flag", cmtAllowFlag);
        intent.putExtra("module_flag", moduleFlag);
        context.startActivity(intent);
    }

    /**
     * 启动评论回复
     */
    public static void buildIntentAndStart(Context context, String newsId, String cmtAllowFlag,
                                           String moduleFlag, boolean isReply, String orignalNickName, String originalId) {
        // Sets the reply extras in addition to the plain ones; passing false for isReply still
        // sends originalId but keeps the plain title.
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("comment_flag", cmtAllowFlag);
        intent.putExtra("module_flag", moduleFlag);
        intent.putExtra(EXTRA_REPLY_FLAG, isReply);
        intent.putExtra(EXTRA_REPLY_NICK_NAME, orignalNickName);
        intent.putExtra(EXTRA_ORIGINAL_ID, originalId);

        context.startActivity(intent);
    }

    @Override
    protected void onJsonResoonseDismissLoading(String stringResponse) {
        // Hands the raw response to the base class together with the success and failure strings
        // to show.
        this.showSubmitMessage(stringResponse, getString(R.string.comment_success),
                getString(R.string.comment_failure));

    }

    @Override
    protected void onSubmitSuccess(String responString) {
        // Posts the event before finishing so that listening comment lists can refresh.
        RequestManager.mEventBus.post(new NewsCommentEvent()); // 通知列表页面刷新
        this.finish();

    }

}

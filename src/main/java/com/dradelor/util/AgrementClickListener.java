/*
 * Handles a tap on a comment's like control: it records a statistics event, then either shows the
 * "already liked" toast or posts a like request through Volley via RequestManager. The comment ID
 * is taken from the tapped view's tag and sent in the form body built by getParams. A successful
 * reply updates the count text, marks the NewsComment as liked and posts a NewsCommentEvent on the
 * shared event bus.
 */
package com.dradelor.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.base.ApiParams;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.NewsComment;
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.PostAgreementResponse;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 简易拍点赞控件
 *
 */
public class AgrementClickListener implements View.OnClickListener {

    Activity mContext;
    final TextView agreView;
    final ImageView mAgreeView;
    final NewsComment mNewsComment;

    public AgrementClickListener(Activity context, TextView agrementView, ImageView agreeView, NewsComment newsComment) {
        mContext = context;
        agreView = agrementView;
        mAgreeView = agreeView;
        mNewsComment = newsComment;
    }

    @Override
    public void onClick(View v) {
        // The tapped view must carry the comment ID as a String tag, or this cast throws; it is
        // final so getParams can read it when Volley builds the body.
        final String cmtId = (String) v.getTag();
        StatConf.StatEvent se = StatConf.StatEvent.news_setGood;
        // Counted on every tap, including taps that end in the already-liked toast.
        StatService.onEvent(mContext, se.getId(), se.getLabel());

        if ("1".equals(mNewsComment.getAgreementFlag())) {
            ToastUtil.showToastMessage(mContext, "已点过");
        } else {
            // Blocks repeat taps until the response or error listener re-enables it, so one
            // control has at most one request in flight.
            mAgreeView.setClickable(false);
            RequestManager.addRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_AGREEMENT_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mAgreeView.setClickable(true);
                            PostAgreementResponse resp;
                            try {
                                resp = JSONParse.parse(response, PostAgreementResponse.class);
                            } catch (ClassCastException e) {
                                // A parse failure ends the handler with no toast; the control is
                                // already clickable again.
                                return;
                            }
                            // Only return code "0" is success; any other code, or a null result,
                            // is shown as already liked.
                            if (null != resp && "0".equals(resp.getReturnCode())) {
                                agreView.setText(String.valueOf(resp.getAgreeCount()));
                                // Later taps on this NewsComment now stop at the flag check
                                // without a network call.
                                mNewsComment.setAgreementFlag("1");
                                RequestManager.mEventBus.post(new NewsCommentEvent());
                            } else {
                                ToastUtil.showToastMessage(mContext, "已点过");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mAgreeView.setClickable(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // A missing user ID is sent as an empty string; the client type is always "1".
                    String userId = "";
                    if (null != LoginModel.getUserId())
                        userId = LoginModel.getUserId();
                    return new ApiParams().with("userId", userId).with("ssnId",
                            LoginModel.getSessionId()).with("orgnCmtId", cmtId).with("cltId", Global.getInstance()
                            .getTimestampAesClientId()).with("verNo", CheckVersitionUpdate.newInstance(mContext).getCurrentVersions()).with("cltType",
                            "1");
                }
            }, mContext);
        }
    }
}

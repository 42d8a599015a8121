/*
 * Shares content to QQ friends, running the client's OAuth login first when it is not yet
 * authorized. Both the already-authorized path and the post-login path end in realShare. realShare
 * turns the content into a parameter Bundle and hands it to the client together with a listener.
 * The listener then reports the platform's JSON reply or UI error to the caller's ShareCallback.
 */
package com.common.share.util;

import android.app.Activity;
import android.os.Bundle;

import com.common.share.oauth.OAuthCallback;
import com.common.share.oauth.OAuthClient;
import com.common.share.oauth.TencentOAuthClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareUtil {

    private QQShareUtil() {
    }

    /**
     * 分享到好友
     */
    public static void share(final Activity activity, final ShareContent content, final ShareCallback callback, TencentOAuthClient tencentOAuthClient) {

        // When not authorized, sharing resumes inside onComplete with the client passed back.
        // Cancel ends the share with code -1 and a login error with -6, and neither reaches
        // realShare.
        if (!tencentOAuthClient.isAuthorized()) {
            tencentOAuthClient.oauth(activity, new OAuthCallback() {
                @Override
                public void onComplete(Activity activity, OAuthClient oAuthClient) {
                    // Throws ClassCastException if the client handed back is not a
                    // TencentOAuthClient.
                    realShare(activity, content, callback, (TencentOAuthClient) oAuthClient);
                }

                @Override
                public void onCancel() {
                    callback.OnSentFailed(-1, "取消分享");
                }

                @Override
                public void onError(int errCode, String errMsg, Exception e) {
                    callback.OnSentFailed(-6, "授权失败");
                }
            });
        } else {
            realShare(activity, content, callback, tencentOAuthClient);
        }
    }

    /**
     * 只是分享到好友
     */
    private static void realShare(Activity activity, ShareContent content, final ShareCallback callback, TencentOAuthClient tencentOAuthClient) {

        // Null fields are left out of the Bundle rather than stored. Here the link goes under
        // targetUrl and the description under summary.
        Bundle params = new Bundle();
        if (content.getTitle() != null) params.putString("title", content.getTitle());
        if (content.getImageUrl() != null) params.putString("imageUrl", content.getImageUrl());
        if (content.getWebUrl() != null) params.putString("targetUrl", content.getWebUrl());
        if (content.getDescription() != null) params.putString("summary", content.getDescription());

        tencentOAuthClient.shareToQQ(activity, params, new BaseUiListener(callback));
    }

    private static class BaseUiListener implements IUiListener {

        ShareCallback callback;

        public BaseUiListener(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(JSONObject values) {
            try {
                // A reply without ret throws JSONException, which is reported as OnSentFailed(-1,
                // message). msg is optional and stays null when absent, so {"ret":0} completes
                // with a null message.
                int ret = values.getInt("ret");
                String msg = null;
                if (values.has("msg")) msg = values.getString("msg");
                if (callback != null) callback.OnSentComplete(ret, msg);
            } catch (JSONException e) {
                if (callback != null) callback.OnSentFailed(-1, e.getMessage());
            }
        }

        @Override
        public void onError(UiError error) {
            // Passes the platform's own error code and detail straight through to the caller.
            if (callback != null) callback.OnSentFailed(error.errorCode, error.errorDetail);
        }

        @Override
        public void onCancel() {
        }
    }
}

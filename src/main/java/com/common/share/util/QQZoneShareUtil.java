/*
 * Shares content to QQ Zone through a TencentOAuthClient, logging in first when the client is not
 * authorized. realShare maps the content to the Zone parameter names and sends it with an
 * IRequestListener. Each exception callback of that listener funnels into one onError. As a
 * result, every transport and parse failure reaches the ShareCallback the same way: as
 * OnSentFailed with -1 and the exception message.
 */
package com.common.share.util;

import android.app.Activity;
import android.os.Bundle;

import com.common.share.oauth.OAuthCallback;
import com.common.share.oauth.OAuthClient;
import com.common.share.oauth.TencentOAuthClient;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQZoneShareUtil {

    private QQZoneShareUtil() {
    }

    public static void share(final Activity activity, final ShareContent qqShareContent, final ShareCallback callback, TencentOAuthClient tencentOAuthClient) {

        // Unlike the friend share, cancel and login error both report -6 with a null message, so
        // the caller cannot tell them apart.
        if (!tencentOAuthClient.isAuthorized()) {
            tencentOAuthClient.oauth(activity, new OAuthCallback() {
                @Override
                public void onComplete(Activity activity, OAuthClient oAuthClient) {
                    // Throws ClassCastException if the client handed back is not a
                    // TencentOAuthClient.
                    realShare(activity, qqShareContent, callback, (TencentOAuthClient) oAuthClient);
                }

                @Override
                public void onCancel() {
                    callback.OnSentFailed(-6, null);
                }

                @Override
                public void onError(int errCode, String errMsg, Exception e) {
                    callback.OnSentFailed(-6, null);
                }
            });
        } else {
            realShare(activity, qqShareContent, callback, tencentOAuthClient);
        }
    }

    private static void realShare(Activity activity, ShareContent qqShareContent, final ShareCallback callback, TencentOAuthClient tencentOAuthClient) {

        // Null fields are skipped as in the friend share, but the link goes under url and comment
        // is also sent.
        final Bundle params = new Bundle();

        if (qqShareContent.getTitle() != null) params.putString("title", qqShareContent.getTitle());
        if (qqShareContent.getWebUrl() != null) params.putString("url", qqShareContent.getWebUrl());
        if (qqShareContent.getComment() != null) params.putString("comment", qqShareContent.getComment());
        if (qqShareContent.getDescription() != null) params.putString("summary", qqShareContent.getDescription());
        // type is set to 4 only together with images; without an image URL neither key is sent.
        if (qqShareContent.getImageUrl() != null) {
            params.putString("images", qqShareContent.getImageUrl());
            params.putString("type", "4");
        }

        // The outcome arrives later through BaseApiListener, not as a return value.
        tencentOAuthClient.shareToQQZone(activity, params, new BaseApiListener(callback));

    }

    /**
     * A null callback turns every report into a no-op.
     */
    private static class BaseApiListener implements IRequestListener {

        ShareCallback callback;

        public BaseApiListener(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(JSONObject response, Object state) {
            doComplete(response, state);
        }

        /**
         * Both ret and msg are required here: a reply missing either throws JSONException and is
         * reported as OnSentFailed(-1, message) instead of a completion. For example, {"ret":0}
         * alone ends in failure.
         */
        protected void doComplete(JSONObject response, Object state) {
            try {
                int ret = response.getInt("ret");
                String msg = response.getString("msg");
                if (callback != null) callback.OnSentComplete(ret, msg);
            } catch (JSONException e) {
                if (callback != null) callback.OnSentFailed(-1, e.getMessage());
            }
        }

        /**
         * Shared sink for all the typed exception callbacks below. state is ignored and the
         * reported code is always -1.
         */
        protected void onError(Exception e, Object state) {
            if (callback != null) callback.OnSentFailed(-1, e.getMessage());
        }

        @Override
        public void onIOException(final IOException e, final Object state) {
            onError(e, state);
        }

        @Override
        public void onMalformedURLException(final MalformedURLException e, final Object state) {
            onError(e, state);
        }

        @Override
        public void onJSONException(final JSONException e, final Object state) {
            onError(e, state);
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
            onError(e, state);
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
            onError(e, state);
        }

        @Override
        public void onUnknowException(Exception e, Object state) {
            onError(e, state);
        }

        @Override
        public void onHttpStatusException(HttpStatusException e, Object state) {
            onError(e, state);
        }

        @Override
        public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
            onError(e, state);
        }
    }
}

/*
 * Wraps one Tencent SDK instance for signing in to QQ and sharing there. oauth turns the SDK login
 * listener into OAuthCallback calls and hands this client back on success. shareToQQ and
 * shareToQQZone then go through the same instance and its session. Login and QQ share answers
 * reach their listeners only after onSsoAuthReturn passes the Activity result on to the SDK.
 */
package com.common.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ client over the Tencent open SDK. The SDK keeps the session once authorized; its answers
 * (authorization, share to QQ) come back through the Activity's onActivityResult, which the
 * screen hands on to onSsoAuthReturn.
 */
public class TencentOAuthClient implements OAuthClient, OnSsoAuthReturn {

    public static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String SCOPE = "get_simple_userinfo,add_share";

    private final Tencent mTencent;

    public TencentOAuthClient(Activity activity) {
        // The instance gets the application context; an Activity is passed only with each call to
        // login and shareToQQ.
        mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
    }

    public boolean isAuthorized() {
        return mTencent.isSessionValid();
    }

    /**
     * 授权，成功后回调 callback.onComplete(activity, this)
     */
    public void oauth(final Activity activity, final OAuthCallback callback) {
        mTencent.login(activity, SCOPE, new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                // The login response JSON is not read; later calls rely on the session kept in
                // mTencent.
                callback.onComplete(activity, TencentOAuthClient.this);
            }

            @Override
            public void onError(UiError error) {
                callback.onError(error.errorCode, error.errorMessage, null);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * 分享到QQ好友
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        mTencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享到QQ空间（Open API share/add_share）
     */
    public void shareToQQZone(Activity activity, Bundle params, IRequestListener listener) {
        // The answer comes back asynchronously through the IRequestListener, not through the
        // Activity result; SCOPE asks for add_share at login for this path.
        mTencent.requestAsync("share/add_share", params, "POST", listener, null);
    }

    @Override
    public void onSsoAuthReturn(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }
}

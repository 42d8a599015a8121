package com.common.share.oauth;

import android.app.Activity;

/**
 * Callback for authorization. The share utilities cast the client passed to onComplete to
 * TencentOAuthClient.
 */
public interface OAuthCallback {
    /**
     * 授权成功
     */
    void onComplete(Activity activity, OAuthClient oAuthClient);
    /**
     * 取消授权
     */
    void onCancel();
    /**
     * 发生错误
     * @param errCode       错误码
     * @param errMsg        错误信息
     */
    void onError(int errCode, String errMsg, Exception e);
}

/*
 * Receives the requestCode, resultCode and Intent returned after single sign-on authorization.
 */
package com.common.share.oauth;

import android.content.Intent;

public interface OnSsoAuthReturn {
    /**
     * 授权之后的回执消息
     */
    public void onSsoAuthReturn(int requestCode, int resultCode, Intent data);
}

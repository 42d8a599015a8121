/*
 * Stand-in for the Tencent (QQ) open SDK's IUiListener, not the Tencent SDK: how the stand-in
 * Tencent answers a login or a share to QQ.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}

/*
 * Stand-in for the Tencent (QQ) open SDK's Tencent, not the Tencent SDK. There is no QQ app or
 * QQ server here. login and shareToQQ start, for a result, an Intent that the QQ app would
 * answer (ACTION_LOGIN with the app id and scope, ACTION_SHARE_TO_QQ with the share params as
 * extras; if nothing can take it, the listener gets onError). The answer comes back through the
 * activity's onActivityResult, which the app hands to onActivityResult here: RESULT_OK with the
 * JSON text in the extra KEY_RESPONSE goes to onComplete (a login answer's access_token and
 * expires_in become the session), any other result code to onCancel. requestAsync (the Open
 * API over HTTP, such as the QQ Zone share) records the call (lastGraphPath, lastParams) and
 * answers as the Open API answers a success, {"ret":0,"msg":""}. One instance per process keeps
 * the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 10001;
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Stand-in only: the Intents started for the QQ app, and the extra of its answer. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String KEY_RESPONSE = "key_response";

    private static Tencent sInstance;

    /** Stand-in only: the last Open API call (requestAsync), its path and params. */
    public String lastGraphPath;
    public Bundle lastParams;

    private final String mAppId;
    private final Map<Integer, IUiListener> mWaiting = new HashMap<Integer, IUiListener>();
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (sInstance == null || !sInstance.mAppId.equals(appId)) {
            sInstance = new Tencent(appId);
        }
        return sInstance;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra("appid", mAppId).putExtra("scope", scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE_TO_QQ).putExtra("appid", mAppId).putExtras(params);
        start(activity, intent, REQUEST_QQ_SHARE, listener);
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
        lastGraphPath = graphPath;
        lastParams = params;
        try {
            // The listener is called at once, on the caller's thread, before requestAsync returns.
            // The Tencent SDK instead runs the HTTP request on a worker thread and calls the
            // listener from there.
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", ""), state);
        } catch (JSONException e) {
            listener.onJSONException(e, state);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = mWaiting.remove(requestCode);
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        try {
            String text = data == null ? null : data.getStringExtra(KEY_RESPONSE);
            JSONObject response = new JSONObject(text == null ? "" : text);
            if (requestCode == REQUEST_LOGIN) {
                mAccessToken = response.getString("access_token");
                mExpiresAt = System.currentTimeMillis() + response.getLong("expires_in") * 1000;
            }
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            mWaiting.put(requestCode, listener);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }
}

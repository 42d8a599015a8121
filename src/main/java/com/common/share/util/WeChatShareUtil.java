/*
 * Static helper that sends a ShareContent to WeChat as a web page message through the WeChat open
 * SDK. It checks that WeChat is installed, registers APP_ID, builds the message and the request,
 * then reports only whether sendReq accepted it. Any later result from WeChat is not handled here.
 */
package com.common.share.util;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareUtil {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private WeChatShareUtil() {
    }

    /**
     * 以网页形式分享到微信 (link, title, description, thumbnail). The callback reports whether
     * WeChat took the request: OnSentComplete(0, null) or OnSentFailed(-1, null).
     * @param toFriend              true:分享到微信好友, false:分享到朋友圈
     * @param unused                every caller passes false
     * @param notInstalledMsgResId  toasted, with no callback, when WeChat is not installed
     */
    public static void share(Activity activity, ShareContent content, ShareCallback callback,
                             boolean toFriend, boolean unused, int notInstalledMsgResId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // When WeChat is missing, the method returns before registering and the callback gets no
        // call at all, so a caller must not wait on it in that case.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, notInstalledMsgResId, Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration comes before sendReq on the same api object.
        api.registerApp(APP_ID);

        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(content.getWebUrl()));
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        // With a null bitmap the message goes out with no thumbnail.
        if (content.getBitmap() != null) msg.setThumbImage(content.getBitmap());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current milliseconds gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        if (api.sendReq(req)) {
            if (callback != null) callback.OnSentComplete(0, null);
        } else {
            if (callback != null) callback.OnSentFailed(-1, null);
        }
    }
}

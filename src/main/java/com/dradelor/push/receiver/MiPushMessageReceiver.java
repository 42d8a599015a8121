/*
 * Handles a tapped notification by parsing its JSON content into PushMessageResponse and passing
 * the result to MiPushNotificationClickUtil.
 */
package com.dradelor.push.receiver;

import android.content.Context;

import com.dradelor.response.PushMessageResponse;
import com.dradelor.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.quavenor.json.JSONParse;

/**
 * 小米推送消息接收：点击通知时，消息内容（PushMessageResponse 的 JSON）交给
 * MiPushNotificationClickUtil 打开对应页面。
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	static final String TAG = MiPushMessageReceiver.class.getSimpleName();

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		LogUtil.D(TAG, "onNotificationMessageClicked: " + message.getContent());
		PushMessageResponse resp = JSONParse.parse(message.getContent(), PushMessageResponse.class);
		// Content that does not parse, or that has no message type, is only logged, so the tap
		// opens nothing.
		if (resp != null && resp.getMsgType() != null) {
			new MiPushNotificationClickUtil(context).execute(resp);
		}
	}
}

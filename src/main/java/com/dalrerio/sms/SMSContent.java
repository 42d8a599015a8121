/*
 * Each change notification leads to a query of the unread inbox messages and a regex search of the
 * newest body. A found code and the full text go to SMSHandler in a Message. Being built with that
 * handler, the observer gets its onChange calls on the handler's main looper.
 */
package com.dalrerio.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信收件箱监听：有新短信时读最新一条未读短信，取出其中的验证码（第一个 4 到 6 位的数字串），
 * 交给 SMSHandler。需要 READ_SMS 权限。
 */
public class SMSContent extends ContentObserver {

	static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The lookarounds stop the digits from being part of a longer number: "code 4821, valid 5 min"
	 * gives "4821", while "1234567" gives no match.
	 */
	static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private SMSHandler handler;
	private Activity activity;

	public SMSContent(SMSHandler handler, Activity activity) {
		super(handler);
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Only the first row is read, which is the newest unread message and not necessarily
			// the one that caused the change.
			cursor = activity.getContentResolver().query(SMS_INBOX,
					new String[] { "_id", "body" }, "read=?", new String[] { "0" },
					"date desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String body = cursor.getString(cursor.getColumnIndex("body"));
			if (body == null) {
				return;
			}
			Matcher matcher = CODE_PATTERN.matcher(body);
			if (matcher.find()) {
				Message msg = handler.obtainMessage(SMSHandler.MSG_SMS);
				Bundle data = new Bundle();
				data.putString(SMSHandler.KEY_VALUE, matcher.group());
				data.putString(SMSHandler.KEY_BODY, body);
				msg.setData(data);
				msg.sendToTarget();
			}
		} catch (SecurityException e) {
			// 没有 READ_SMS 权限时不自动填写
		} finally {
			// Closed in finally, so every return path also releases the cursor.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}

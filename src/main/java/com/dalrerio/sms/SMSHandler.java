/*
 * Runs on the main looper whichever thread builds it; each MSG_SMS message gives the callback the
 * code first, then the full text.
 */
package com.dalrerio.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把 SMSContent 读到的验证码和短信全文交给回调（主线程）。
 */
public class SMSHandler extends Handler {

	static final int MSG_SMS = 1;
	static final String KEY_VALUE = "value";
	static final String KEY_BODY = "body";

	private SMSHandlerCallback callback;

	public SMSHandler(SMSHandlerCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and so is every message when the callback is null.
		if (msg.what == MSG_SMS && callback != null) {
			Bundle data = msg.getData();
			callback.setValue(data.getString(KEY_VALUE));
			callback.setBody(data.getString(KEY_BODY));
		}
	}
}

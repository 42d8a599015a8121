package com.dalrerio.sms;

/**
 * 收到短信后的回调，在主线程调用。
 */
public interface SMSHandlerCallback {

	/** 短信中的验证码 */
	public void setValue(String value);

	/** 短信全文 */
	public void setBody(String body);
}

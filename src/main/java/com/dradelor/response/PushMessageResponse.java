/*
 * Models a push payload: the type code ("ctt_type"), the content ("push_ctt") and the news type
 * ("news_type"). MiPushNotificationClickUtil.execute matches the type against MsgType codes,
 * passes the content on as the target id, and parses the news type as an integer for news
 * messages.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

public class PushMessageResponse extends DSBResponse {

	@JSONField("ctt_type")
	private String msgType;

	@JSONField("push_ctt")
	private String msgContent;

	@JSONField("news_type")
	private String newsType;
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public enum MsgType {
		/** { Null } */
		NULL("00"),
		/** {新闻详情页 } */
		NEWS_DETAIL("01"),
		/** {政府告示} */
		NOTICE("02"),
		/** {便民详情页} */
		CONV("03"),
		/** {商家优惠详情页} */
		DISCOUNT("04"),
		/** {积分管理页} */
		INTEGRAL("05");

		/** { 值 } */
		String value;

		private MsgType(String value) {
			this.value = value;
		}

		/**
		 * Returns the two-digit code; for example, CONV yields "03", which execute compares with
		 * ctt_type.
		 */
		@Override
		public String toString() {
			return value.toString();
		};
	}


}

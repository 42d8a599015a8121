/*
 * Holds a notification list response: the same two unread-count keys as RepliedMsgListResponse,
 * plus the "user_ntf_lst" array mapped to UserNotification items.
 */
package com.dradelor.response;

import com.dradelor.domain.UserNotification;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class UserNotificationListResponse extends DSBResponse {
	/**
	 * Both counts are raw strings with no "0" default, so a caller must handle null before showing
	 * or parsing them.
	 */
	@JSONField("rpld_msg_urd_cnt")
	private String replyUnreadCount;
	@JSONField("user_ntf_urd_cnt")
	private String noticeUnreadCount;
	@JSONField("user_ntf_lst")
	private List<UserNotification> userNotificationList;

	public String getReplyUnreadCount() {
		return replyUnreadCount;
	}

	public void setReplyUnreadCount(String replyUnreadCount) {
		this.replyUnreadCount = replyUnreadCount;
	}

	public String getNoticeUnreadCount() {
		return noticeUnreadCount;
	}

	public void setNoticeUnreadCount(String noticeUnreadCount) {
		this.noticeUnreadCount = noticeUnreadCount;
	}

	public List<UserNotification> getUserNotificationList() {
		return userNotificationList;
	}

	public void setUserNotificationList(List<UserNotification> userNotificationList) {
		this.userNotificationList = userNotificationList;
	}

}

/*
 * Holds one user notification as four String fields keyed by @JSONField, with plain getters,
 * setters and a toString. Values pass through unchanged and read back as null when unset.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class UserNotification {

	@JSONField("user_ntf_id")
	private String userNotificationId;

	@JSONField("user_ntf_ttl")
	private String userNotificationTitle;

	@JSONField("user_ntf_ctt")
	private String userNotificationContent;

	/**
	 * Uses the same cre_date key as RepliedMsg, and the value is returned as a raw String with no
	 * date parsing.
	 */
	@JSONField("cre_date")
	private String createDate;

	public String getUserNotificationTitle() {
		return userNotificationTitle;
	}

	public void setUserNotificationTitle(String userNotificationTitle) {
		this.userNotificationTitle = userNotificationTitle;
	}

	public String getUserNotificationContent() {
		return userNotificationContent;
	}

	public void setUserNotificationContent(String userNotificationContent) {
		this.userNotificationContent = userNotificationContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUserNotificationId() {
		return userNotificationId;
	}

	public void setUserNotificationId(String userNotificationId) {
		this.userNotificationId = userNotificationId;
	}

	@Override
	public String toString() {
		// Concatenation prints unset fields as the text "null", and all four fields are included.
		return "UserNotification [userNotificationId=" + userNotificationId + ", userNotificationTitle=" + userNotificationTitle + ", userNotificationContent=" + userNotificationContent + ", createDate=" + createDate + "]";
	}

}

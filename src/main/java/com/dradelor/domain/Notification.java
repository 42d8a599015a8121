/*
 * Wraps a notification list: a list of NotificationLink entries plus unreadNotificationList, which
 * is a single String rather than a list; both are stored unchanged and may be null.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class Notification {
	@JSONField("ntf_lst")
	private List<NotificationLink> notificationList;
	@JSONField("ntf_urd_lst")
	private String unreadNotificationList;

	public List<NotificationLink> getNotificationList() {
		return notificationList;
	}

	public void setNotificationList(List<NotificationLink> notificationList) {
		this.notificationList = notificationList;
	}

	public String getUnreadNotificationList() {
		return unreadNotificationList;
	}

	public void setUnreadNotificationList(String unreadNotificationList) {
		this.unreadNotificationList = unreadNotificationList;
	}

}

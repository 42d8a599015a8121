/*
 * Holds the notification link list mapped from "ntf_lst", plus the base return fields.
 */
package com.dradelor.response;

import com.dradelor.domain.NotificationLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class NotificationListResponse extends DSBResponse {

	@JSONField("ntf_lst")
	private List<NotificationLink> notificationLinkList;

	public List<NotificationLink> getNotificationLinkList() {
		return notificationLinkList;
	}

	public void setNotificationLinkList(
			List<NotificationLink> notificationLinkList) {
		this.notificationLinkList = notificationLinkList;
	}

}

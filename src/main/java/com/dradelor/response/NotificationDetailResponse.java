/*
 * Carries one notification's detail from the ntf_dtl key and its share URL from shr_url. It has
 * the same shape as the news detail reply but a different payload type.
 */
package com.dradelor.response;

import com.dradelor.domain.NotificationDetail;

import org.quavenor.mapping.JSONField;

public class NotificationDetailResponse extends DSBResponse {

	@JSONField("ntf_dtl")
	private NotificationDetail notificationDetail;
	// 分享链接
	@JSONField("shr_url")
	private String shareUrl;

	public NotificationDetail getNotificationDetail() {
		return notificationDetail;
	}

	public void setNotificationDetail(NotificationDetail notificationDetail) {
		this.notificationDetail = notificationDetail;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}

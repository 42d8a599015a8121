/*
 * Wraps the unread notification count read from "ntf_urd_cnt".
 */
package com.dradelor.response;

import android.text.TextUtils;

import org.quavenor.mapping.JSONField;

public class UnReadNotificationResponse extends DSBResponse {
	
	@JSONField("ntf_urd_cnt")
	private String unReadNotificationCount;

	public String getUnReadNotificationCount() {
		// TextUtils.isEmpty is true for both null and "", so a missing count reads as "0" while
		// the field keeps its raw value.
		if (TextUtils.isEmpty(unReadNotificationCount)) {
			return "0";
		} else {
			return unReadNotificationCount;
		}
	}

	public void setUnReadNotificationCount(String unReadNotificationCount) {
		this.unReadNotificationCount = unReadNotificationCount;
	}
	
	
}

/*
 * Holds the push setting list from "push_stng_lst" as plain strings.
 */
package com.dradelor.response;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class PushSettingListResponse extends DSBResponse {

	@JSONField("push_stng_lst")
	private List<String> msgPushSettingList;

	public List<String> getMsgPushSettingList() {
		return msgPushSettingList;
	}

	public void setMsgPushSettingList(List<String> msgPushSettingList) {
		this.msgPushSettingList = msgPushSettingList;
	}

}

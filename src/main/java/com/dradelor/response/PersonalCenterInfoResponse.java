/*
 * Carries the unread message count ("user_urd_cnt") and user info ("user_info"). It redeclares
 * "rtn_cd" and "rtn_msg" as its own private fields and overrides the matching accessors, so
 * getReturnCode and getReturnMessage read these copies; getDataFlag still reads the DSBResponse
 * field.
 */
package com.dradelor.response;

import com.dradelor.domain.UserInfo;

import org.quavenor.mapping.JSONField;

public class PersonalCenterInfoResponse extends DSBResponse {

	@JSONField("rtn_cd")
	private String returnCode;
	@JSONField("rtn_msg")
	private String returnMessage;
	
	/**
	 * An int field, so it reads 0 until a value is assigned.
	 */
	@JSONField("user_urd_cnt")
	private int userUnreadMessageCount;
	
	@JSONField("user_info")
	private UserInfo userInfo;

	@Override
	public String getReturnCode() {
		return returnCode;
	}

	@Override
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public String getReturnMessage() {
		return returnMessage;
	}

	@Override
	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public int getUserUnreadMessageCount() {
		return userUnreadMessageCount;
	}

	public void setUserUnreadMessageCount(int userUnreadMessageCount) {
		this.userUnreadMessageCount = userUnreadMessageCount;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	

}

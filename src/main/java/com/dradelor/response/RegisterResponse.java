/*
 * Holds the user id and session id from a registration reply, read from the same user_id and
 * ssn_id keys that the login reply uses.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

/**
 * 注册结果
 */
public class RegisterResponse extends DSBResponse {

	@JSONField("user_id")
	private String userId;
	@JSONField("ssn_id")
	private String sessionId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}

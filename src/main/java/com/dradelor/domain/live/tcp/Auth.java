/*
 * Carries the identity sent on a live connection, written to JSON under user_id, ssn_id and
 * clt_id. The three-argument constructor fills all three in one step, while the no-argument
 * constructor leaves them null for the setters to fill.
 */
package com.dradelor.domain.live.tcp;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;

/**
 * 直播连接的身份：用户（未登录时为空）、会话和客户端 id，与 HTTP 接口的 userId、ssnId、cltId 相同。
 */
public class Auth implements Serializable {

	private static final long serialVersionUID = 5021843117690234561L;

	@JSONField("user_id")
	private String userId;
	@JSONField("ssn_id")
	private String sessionId;
	@JSONField("clt_id")
	private String clientId;


	public Auth() {}

	/**
	 * Stores the values as given, null included, with no validation.
	 */
	public Auth(String userId, String sessionId, String clientId) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.clientId = clientId;
	}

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
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}

/*
 * Describes the sender of a live message, read from JSON with head_url mapped to the avatar field.
 * The setters store "" for null, but the getters apply no default, so a field that was never set
 * still reads as null.
 */
package com.dradelor.domain.live;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;

/**
 * 直播消息的发送人（LiveMessage 的 "user"）。String setters turn null into "".
 */
public class LiveUser implements Serializable {

	/**
	 * Fixed so that serialized copies keep matching this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2836154069514720457L;

	private String id;
	private String nickname;
	@JSONField("head_url")
	private String headUrl;
	/** 身份，如主持人、嘉宾、网友 */
	private String role;


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = null == id ? "" : id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = null == nickname ? "" : nickname;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = null == headUrl ? "" : headUrl;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = null == role ? "" : role;
	}
}

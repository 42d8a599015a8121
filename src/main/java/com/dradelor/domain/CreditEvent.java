/*
 * Holds one credit activity entry with its title, image URL, content text and ID. All four are
 * strings tagged with @JSONField keys, and plain getters and setters pass them through unchanged.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 참여도 증대를 위한 활동(정기이벤트, 임시의 이벤트 등)
 * */
public class CreditEvent {

	/**
	 * 참여증대 활동의 제목
	 */
	@JSONField("crdt_ttl")
	private String integrationActivityTitle;

	/**
	 * 참여 증대활동의 이미지 URL
	 */
	@JSONField("crdt_img_url")
	private String integrationActivityImageUrl;

	/**
	 * 참여증대 활동의 내용
	 */
	@JSONField("crdt_ctt")
	private String integrationActivityContent;

	/**
	 * 참여활동 ID
	 */
	@JSONField("crdt_id")
	private String integrationActivityId;

	public String getIntegrationActivityTitle() {
		return integrationActivityTitle;
	}

	public void setIntegrationActivityTitle(String integrationActivityTitle) {
		this.integrationActivityTitle = integrationActivityTitle;
	}

	public String getIntegrationActivityImageUrl() {
		return integrationActivityImageUrl;
	}

	public void setIntegrationActivityImageUrl(
			String integrationActivityImageUrl) {
		this.integrationActivityImageUrl = integrationActivityImageUrl;
	}

	public String getIntegrationActivityContent() {
		return integrationActivityContent;
	}

	public void setIntegrationActivityContent(
			String integrationActivityContent) {
		this.integrationActivityContent = integrationActivityContent;
	}

	/**
	 * Returns the ID as stored, or null if it was never set. Nothing here substitutes a default.
	 */
	public String getIntegrationActivityId() {
		return integrationActivityId;
	}

	public void setIntegrationActivityId(String integrationActivityId) {
		this.integrationActivityId = integrationActivityId;
	}

}

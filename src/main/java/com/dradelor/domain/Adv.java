/*
 * Holder for one advertisement, filled from JSON through the keys named in the JSONField
 * annotations, for example adv_ttl into title. The class only carries values; it does not check
 * that the type is valid or that the URL or HTML content are present.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 广告详情
 */
public class Adv {

	// 广告标题
	@JSONField("adv_ttl")
	private String title;
	// 广告类型（AdType的值）
	@JSONField("adv_type")
	private String advType;
	// 外部链接广告的URL
	@JSONField("adv_url")
	private String advUrl;
	// 广告内容（HTML）
	@JSONField("adv_ctt")
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdvType() {
		return advType;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

/*
 * Holds one rotation entry as eight String fields tied to @JSONField keys. Getters and setters
 * pass values through except in three places. getRotationType turns null or empty into "0", and
 * the setters for tag text and tag colour turn null into an empty string.
 */
package com.dradelor.domain;

import android.text.TextUtils;

import org.quavenor.mapping.JSONField;

public class RotationNews {

	@JSONField("lnkd_news_id")
	private String linkNewsId;

	@JSONField("lnkd_img_url")
	private String linkImageUrl;

	@JSONField("rtt_ttl")
	private String rotationTitle;

	@JSONField("news_type")
	private String rotationType;

	@JSONField("flg_txt")
	private String tagTxt;

	@JSONField("flg_clr")
	private String tagColor;

	@JSONField("adv_type")
	private String advType;

	@JSONField("orgn_thrd_id")
	private String adOrgnId;

	public String getLinkNewsId() {
		return linkNewsId;
	}

	public void setLinkNewsId(String linkNewsId) {
		this.linkNewsId = linkNewsId;
	}

	public String getLinkImageUrl() {
		return linkImageUrl;
	}

	public void setLinkImageUrl(String linkImageUrl) {
		this.linkImageUrl = linkImageUrl;
	}

	public String getRotationTitle() {
		return rotationTitle;
	}

	public void setRotationTitle(String rotationTitle) {
		this.rotationTitle = rotationTitle;
	}

	/**
	 * For example, a stored "" or null gives "0", while "2" comes back as "2". Only the getter
	 * applies this default, so the field may still be null.
	 */
	public String getRotationType() {
		if (TextUtils.isEmpty(rotationType)) {
			return "0";
		}
		return rotationType;
	}

	public void setRotationType(String rotationType) {
		this.rotationType = rotationType;
	}

	public String getTagColor() {
		return tagColor;
	}

	public void setTagColor(String tagColor) {
		// The null-to-"" swap runs only when this setter is called. If the field is never set,
		// getTagColor still returns null, and the same holds for getTagTxt.
		if (tagColor == null) {
			tagColor = "";
		}
		this.tagColor = tagColor;
	}

	public String getTagTxt() {
		return tagTxt;
	}

	public void setTagTxt(String tagTxt) {
		if (tagTxt == null) {
			tagTxt = "";
		}
		this.tagTxt = tagTxt;
	}

	public String getAdvType() {
		return advType;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

	public String getAdOrgnId() {
		return adOrgnId;
	}

	public void setAdOrgnId(String adOrgnId) {
		this.adOrgnId = adOrgnId;
	}
}

/*
 * Holds the short form of a convenience entry, with ID, title, type, level, two flags and a
 * thumbnail URL, each field tagged with a @JSONField key and exposed through plain accessors. It
 * has no toString override, so logging an instance shows only the default class name and hash.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 편리정보 링크 정보
 * */
public class ConvenienceLink {

	/** 편리정보 ID */
	@JSONField("cvn_id")
	private String convenienceId;

	/** 편리정보 제목 */
	@JSONField("cvn_ttl")
	private String convenienceTitle;

	/** 편리정보 종류 */
	@JSONField("cvn_type")
	private String convenienceType;

	/** 편리정보 참여수 */
	@JSONField("shop_lvl")
	private int commentLevel;

	/** 지역 구분 플랙 */
	@JSONField("dst_flg")
	private String areaFlag;

	/** 지역(구) 구분 플랙 */
	@JSONField("area_flg")
	private String districtFlag;

	/** 섬네일 URL */
	@JSONField("thbnl_url")
	private String thumbnailUrl;

	public String getConvenienceId() {
		return convenienceId;
	}

	public void setConvenienceId(String convenienceId) {
		this.convenienceId = convenienceId;
	}

	public String getConvenienceTitle() {
		return convenienceTitle;
	}

	public void setConvenienceTitle(String convenienceTitle) {
		this.convenienceTitle = convenienceTitle;
	}

	public String getConvenienceType() {
		return convenienceType;
	}

	public void setConvenienceType(String convenienceType) {
		this.convenienceType = convenienceType;
	}

	/**
	 * This is the only int value here. An unset level therefore reads as 0, not null, and cannot
	 * be told apart from a real zero.
	 */
	public int getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getDistrictFlag() {
		return districtFlag;
	}

	public void setDistrictFlag(String districtFlag) {
		this.districtFlag = districtFlag;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}

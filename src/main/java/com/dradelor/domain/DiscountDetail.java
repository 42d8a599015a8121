/*
 * Holds one discount record whose fields carry @JSONField key names: shop data, registration and
 * area flags, location, contact, the active date range, counters, attachments and timestamps.
 * Every value except the attachment list is a string, so callers parse counts, coordinates and
 * dates themselves. Setters store what they receive without checks, and toString renders the whole
 * record for logging.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 할인 정보 상세내용
 * */
public class DiscountDetail {

	/** 할인정보 ID */
	@JSONField("evnt_id")
	private String promotionId;

	/** 할인정보 제목 */
	@JSONField("evnt_ttl")
	private String promotionTitle;

	/** 할인정보 종류 */
	@JSONField("evnt_type")
	private String promotionType;

	/** 업체명 */
	@JSONField("shop_name")
	private String shopName;

	/** 업체 등급 */
	@JSONField("shop_lvl")
	private String shopLevel;

	/** 등록구분 플랙 0: 상인등록, 1: 회원등록 */
	@JSONField("dst_flg")
	private String desFlag;

	/** 지역구분 플랙 0:본지, 1:기타 */
	@JSONField("area_flg")
	private String areaFlag;

	/** 위치 정보 (주소) */
	@JSONField("evnt_addr")
	private String disscountAddress;

	/** 할인정보가 있는 곳의 경도 */
	@JSONField("evnt_lgtd")
	private String Longitude;

	/** 할인정보가 있는 곳의 위도 */
	@JSONField("evnt_lttd")
	private String Latitude;

	/** 할인정보 전화번호 */
	@JSONField("evnt_tel_no")
	private String disscountTel;

	/** 할인정보 소개 */
	@JSONField("evnt_intro")
	private String disscountIntroduction;

	/** 할인 활동이 시작하는 날짜(월식) */
	@JSONField("evnt_bgn_date")
	private String beginTime;

	/** 할인 활동이 종료하는 날짜(월식) */
	@JSONField("evnt_end_date")
	private String endTime;

	/** 열람수 */
	@JSONField("brws_cnt")
	private String browseCount;

	/** 공유 수 */
	@JSONField("shr_cnt")
	private String shareCount;

	/**
	 * 코멘트 허가여부 플랙
	 * 
	 * @see 0:코멘트 불가,1:코멘트 가능
	 */
	@JSONField("cmt_flg")
	private String commentAllowFlag;

	/** 생성일시 */
	@JSONField("cre_date")
	private String createTime;

	/** 최종 업데이트 일시 */
	@JSONField("upd_date")
	private String updateTime;

	/** 할인정보 첨부파일 */
	@JSONField("attm_lst")
	private List<Attachment> attachList;

	/**
	 * Getters return the stored strings unchanged with no default for null, unlike the "0"
	 * fallback in AdvertisingImg and Column.
	 */
	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getShopLevel() {
		return shopLevel;
	}

	public void setShopLevel(String shopLevel) {
		this.shopLevel = shopLevel;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	/**
	 * The browse count is text, so parse it before comparing or incrementing. String order would
	 * put "9" after "10".
	 */
	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * The registration flag is compared as text, so use "0".equals or "1".equals; an unset flag is
	 * null and matches neither.
	 */
	public String getDesFlag() {
		return desFlag;
	}

	public void setDesFlag(String desFlag) {
		this.desFlag = desFlag;
	}

	public String getDisscountAddress() {
		return disscountAddress;
	}

	public void setDisscountAddress(String disscountAddress) {
		this.disscountAddress = disscountAddress;
	}

	/**
	 * Longitude is kept as a string, and Double.parseDouble on it throws on null or on non-numeric
	 * text. Check it before placing a map marker.
	 */
	public String getLongitude() {
		return Longitude;
	}

	/**
	 * No "this." is needed because the field name starts with a capital letter and the parameter
	 * does not. setLatitude follows the same pattern.
	 */
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getDisscountTel() {
		return disscountTel;
	}

	public void setDisscountTel(String disscountTel) {
		this.disscountTel = disscountTel;
	}

	public String getDisscountIntroduction() {
		return disscountIntroduction;
	}

	public void setDisscountIntroduction(String disscountIntroduction) {
		this.disscountIntroduction = disscountIntroduction;
	}

	/**
	 * The begin and end dates are raw text. Deciding whether a promotion is active means parsing
	 * both. Plain string comparison orders them correctly only if every value uses the same
	 * fixed-width format.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * Use "1".equals(flag) to allow commenting, so that a null flag is treated as disallowed
	 * rather than causing a NullPointerException.
	 */
	public String getCommentAllowFlag() {
		return commentAllowFlag;
	}

	public void setCommentAllowFlag(String commentAllowFlag) {
		this.commentAllowFlag = commentAllowFlag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Hands back the stored list itself, so edits made by the caller change this record. It is
	 * null until set.
	 */
	public List<Attachment> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<Attachment> attachList) {
		this.attachList = attachList;
	}

	/**
	 * Concatenates every field, printing nulls as "null" and the attachments through the list's
	 * own toString.
	 */
	@Override
	public String toString() {
		return "DiscountDetail [promotionId=" + promotionId
				+ ", promotionTitle=" + promotionTitle + ", promotionType="
				+ promotionType + ", shopName=" + shopName + ", shopLevel="
				+ shopLevel + ", desFlag=" + desFlag + ", areaFlag=" + areaFlag
				+ ", disscountAddress=" + disscountAddress + ", Longitude="
				+ Longitude + ", Latitude=" + Latitude + ", disscountTel="
				+ disscountTel + ", disscountIntroduction="
				+ disscountIntroduction + ", beginTime=" + beginTime
				+ ", endTime=" + endTime + ", browseCount=" + browseCount
				+ ", shareCount=" + shareCount + ", commentAllowFlag="
				+ commentAllowFlag + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", attachList=" + attachList
				+ "]";
	}

}

/*
 * Holds one convenience-information record whose fields carry @JSONField key names, with plain
 * getters and setters and a toString for logging. Every value except the attachment list is a
 * string, including counts, flags, coordinates and timestamps. Callers that need numbers or dates
 * must parse them and handle text that does not parse. No method checks or converts anything, so a
 * getter returns exactly what was last set, or null if nothing was.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 편리정보 상세내용
 * */
public class ConvenienceDetail {

	/** 편리정보 ID **/
	@JSONField("cvn_id")
	private String convenienceId;

	/** 편리정보 제목 **/
	@JSONField("cvn_ttl")
	private String convenienceTitle;

	/** 편리정보 종류 **/
	@JSONField("cvn_type")
	private String convenienceType;

	/** 편리정보 등급 **/
	@JSONField("cvn_lvl")
	private String covnLevel;

	/** 지역구분 플랙 0:본지, 1:기타 **/
	@JSONField("area_flg")
	private String areaFlag;

	/** 지역(구) 구분 플랙 ,1-10 에서 관련구분, 기타는 0 **/
	@JSONField("dst_flg")
	private String districtFlag;

	/** 편리정보가 있는 곳의 주소 **/
	@JSONField("cvn_addr")
	private String covnAddress;

	/** 편리정보가 있는 곳의 경도 **/
	@JSONField("cvn_lgtd")
	private String Longitude;

	/** 편리정보가 있는 곳의 위도 **/
	@JSONField("cvn_lttd")
	private String Latitude;

	/** 편리정보 전화번호 **/
	@JSONField("cvn_tel_no")
	private String covnTel;

	/** 편리정보 소개 **/
	@JSONField("cvn_intro")
	private String convIntroduction;

	/** 열람수 **/
	@JSONField("brws_cnt")
	private String browseCount;

	/** 공유 수 **/
	@JSONField("shr_cnt")
	private String shareCount;

	/**
	 * 코멘트 허가여부 플랙 0:코멘트 불가,1:코멘트 가능
	 */
	@JSONField("cmt_flg")
	private String commentAllowFlag;

	/** 생성일시 **/
	@JSONField("cre_date")
	private String createTime;

	/** 최종 업데이트 일시 **/
	@JSONField("upd_date")
	private String updateTime;

	/** 편리정보 첨부파일 **/
	@JSONField("attm_lst")
	private List<Attachment> attachList;

	/**
	 * Every getter here returns the stored value unchanged. There is no "0" fallback like the one
	 * in AdvertisingImg or Column, so callers must handle null.
	 */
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

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	/**
	 * The district flag is text, and as text "10" sorts before "2". Convert it to an int before
	 * any range check against 1 to 10.
	 */
	public String getDistrictFlag() {
		return districtFlag;
	}

	public void setDistrictFlag(String districtFlag) {
		this.districtFlag = districtFlag;
	}

	public String getCovnLevel() {
		return covnLevel;
	}

	public void setCovnLevel(String covnLevel) {
		this.covnLevel = covnLevel;
	}

	public String getCovnAddress() {
		return covnAddress;
	}

	public void setCovnAddress(String covnAddress) {
		this.covnAddress = covnAddress;
	}

	/**
	 * Longitude stays a string. Double.parseDouble on it throws NumberFormatException for
	 * non-numeric text and NullPointerException when it was never set, so guard before map or
	 * distance math.
	 */
	public String getLongitude() {
		return Longitude;
	}

	/**
	 * The assignment needs no "this." because the capitalized field name differs in case from the
	 * lowercase parameter. setLatitude works the same way.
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

	public String getCovnTel() {
		return covnTel;
	}

	public void setCovnTel(String covnTel) {
		this.covnTel = covnTel;
	}

	public String getConvIntroduction() {
		return convIntroduction;
	}

	public void setConvIntroduction(String convIntroduction) {
		this.convIntroduction = convIntroduction;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * Test it with "1".equals(flag): null then counts as not allowed, whereas flag.equals("1")
	 * would throw when the flag is unset.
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
	 * Returns the stored list reference, not a copy, so a caller that edits it changes this object
	 * too. It is null until set.
	 */
	public List<Attachment> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<Attachment> attachList) {
		this.attachList = attachList;
	}

	/**
	 * Builds one log line from every field; null fields print as "null", and the attachment list
	 * prints through its own toString.
	 */
	@Override
	public String toString() {
		return "ConvenienceDetail [convenienceId=" + convenienceId
				+ ", convenienceTitle=" + convenienceTitle
				+ ", convenienceType=" + convenienceType + ", covnLevel="
				+ covnLevel + ", areaFlag=" + areaFlag + ", districtFlag="
				+ districtFlag + ", covnAddress=" + covnAddress
				+ ", Longitude=" + Longitude + ", Latitude=" + Latitude
				+ ", covnTel=" + covnTel + ", convIntroduction="
				+ convIntroduction + ", browseCount=" + browseCount
				+ ", shareCount=" + shareCount + ", commentAllowFlag="
				+ commentAllowFlag + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", attachList=" + attachList
				+ "]";
	}

}

/*
 * Holds the full record of one notification as a mutable bean tagged with JSON keys: a title, two
 * sources, a brief, the content, counts, dates and a location made of longitude, latitude and
 * address. All values are Strings that the setters store unchanged, with no defaults, so any value
 * that is never set stays null. The location values are not parsed into numbers here, so code that
 * needs numbers must parse them and handle null or malformed text.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class NotificationDetail {

	@JSONField("ntf_id")
	private String notificationId;
	// 公告标题
	@JSONField("ntf_ttl")
	private String notificationTitle;
	// 公告来源1
	@JSONField("ntf_src1")
	private String notificationSource1;
	// 公告来源2
	@JSONField("ntf_src2")
	private String notificationSource2;
	// 公告摘要
	@JSONField("ntf_rsm")
	private String notificationBrief;
	// 地区标识
	@JSONField("dst_flg")
	private String areaFlag;
	/**
	 * The dates are kept as raw text; no format is assumed or checked.
	 */
	@JSONField("cre_date")
	private String createDate;
	// 详细内容
	@JSONField("ntf_ctt")
	private String notificationContent;
	/**
	 * The browse and share counts are Strings as received, so parse them before doing any
	 * arithmetic.
	 */
	@JSONField("brws_cnt")
	private String browseCount;
	@JSONField("shr_cnt")
	private String shareCount;
	@JSONField("upd_date")
	private String updateDate;

	/**
	 * Longitude, Latitude and Address start with capital letters, unlike the other fields. Their
	 * setters can assign them without this. because the lowercase parameter names do not hide the
	 * fields.
	 */
	@JSONField("ntf_lgtd")
	private String Longitude;
	@JSONField("ntf_lttd")
	private String Latitude;
	@JSONField("addr")
	private String Address;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationSource1() {
		return notificationSource1;
	}

	public void setNotificationSource1(String notificationSource1) {
		this.notificationSource1 = notificationSource1;
	}

	public String getNotificationSource2() {
		return notificationSource2;
	}

	public void setNotificationSource2(String notificationSource2) {
		this.notificationSource2 = notificationSource2;
	}

	public String getNotificationBrief() {
		return notificationBrief;
	}

	public void setNotificationBrief(String notificationBrief) {
		this.notificationBrief = notificationBrief;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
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

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getLongitude() {
		return Longitude;
	}

	/**
	 * Any text is accepted here, including values outside the valid longitude range.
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

}

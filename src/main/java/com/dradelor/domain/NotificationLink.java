/*
 * Holds one row of a notification list as a mutable bean tagged with JSON keys. The setters store
 * values unchanged; the only default is in getReadFlag, which reports "0" when the read flag is
 * null.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class NotificationLink {

	@JSONField("ntf_id")
	private String notificationId;
	// 公告标题
	@JSONField("ntf_ttl")
	private String notificationTitle;
	// 公告来源1
	@JSONField("ntf_src1")
	private String notificationSource1;
	// 公告摘要
	@JSONField("ntf_rsm")
	private String notificationBrief;
	// 地区标识
	@JSONField("dst_flg")
	private String areaFlag;
	// 公告创建时间
	@JSONField("cre_date")
	private String createDate;
	// 是否已读，为空时视为 "0"
	@JSONField("read_flg")
	private String readFlag;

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

	/**
	 * Example: after setReadFlag(null) this returns "0", and after setReadFlag("") it returns "".
	 * The field itself still holds null or "", so the default exists only in this getter.
	 */
	public String getReadFlag() {
		return readFlag == null ? "0" : readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

}

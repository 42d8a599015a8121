/*
 * Holds the server's answer to a version check, mapped from ver_no, upd_type, upd_ttl, upd_ctt and
 * ver_url. According to the field notes, an empty version number means there is no newer version,
 * and upd_type chooses between no update, a normal update and a forced update. Nothing here
 * interprets these values, which stay strings.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 版本信息
 */
public class VersionInfo {

	// 最新版本号，空表示没有新版本
	@JSONField("ver_no")
	private String versNomber;
	// 更新类型（VersionUpdate：0不更新 1普通 2强制）
	@JSONField("upd_type")
	private String updateType;
	@JSONField("upd_ttl")
	private String updateTitle;
	@JSONField("upd_ctt")
	private String updateContent;
	// APK下载地址
	@JSONField("ver_url")
	private String versionUrl;

	/**
	 * Returns ver_no as received, whether null, empty or set.
	 */
	public String getVersNomber() {
		return versNomber;
	}

	public void setVersNomber(String versNomber) {
		this.versNomber = versNomber;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

}

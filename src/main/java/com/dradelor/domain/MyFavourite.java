/*
 * Holds one favourite entry: the post ID and title, the time it was added and a module flag. All
 * are strings tagged with @JSONField keys and passed through unchanged by plain accessors, with a
 * toString for logging.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 내 즐겨찾기
 * */
public class MyFavourite {

	/** 게시글 ID */
	@JSONField("orgn_thrd_id")
	private String originalMainPostId;

	/** 제목 */
	@JSONField("orgn_thrd_ttl")
	private String originalMainPostTitle;

	/** 추가한 날짜 및 시간 */
	@JSONField("fav_date")
	private String favouriteDate;

	/** 모듈 구분 */
	@JSONField("mdl_flg")
	private String moduleFlag;

	public String getOriginalMainPostId() {
		return originalMainPostId;
	}

	public void setOriginalMainPostId(String originalMainPostId) {
		this.originalMainPostId = originalMainPostId;
	}

	public String getOriginalMainPostTitle() {
		return originalMainPostTitle;
	}

	public void setOriginalMainPostTitle(String originalMainPostTitle) {
		this.originalMainPostTitle = originalMainPostTitle;
	}

	/**
	 * The date is unparsed text, so sorting favourites by time needs parsing or a fixed-width
	 * format.
	 */
	public String getFavouriteDate() {
		return favouriteDate;
	}

	public void setFavouriteDate(String favouriteDate) {
		this.favouriteDate = favouriteDate;
	}

	public String getModuleFlag() {
		return moduleFlag;
	}

	public void setModuleFlag(String moduleFlag) {
		this.moduleFlag = moduleFlag;
	}

	/**
	 * Joins all four fields into one log line, printing unset values as "null".
	 */
	@Override
	public String toString() {
		return "MyFavourite [originalMainPostId=" + originalMainPostId
				+ ", originalMainPostTitle=" + originalMainPostTitle
				+ ", favouriteDate=" + favouriteDate + ", moduleFlag="
				+ moduleFlag + "]";
	}

}

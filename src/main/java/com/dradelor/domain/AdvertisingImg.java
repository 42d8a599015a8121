package com.dradelor.domain;

import android.text.TextUtils;

import org.quavenor.mapping.JSONField;

/**
 * 아래쪽 롤메뉴 관고
 * */
public class AdvertisingImg {

	/** 이 광고가 링크하고 있는 게시글의 ID */
	@JSONField("orgn_thrd_id")
	private String originalId;

	/** 광고 화상의 URL */
	@JSONField("lnkd_img_url")
	private String linkImageUrl;

	/** 해당 링크 게시글의 종류(0: 내용, 2: 온라인, 4: 리코멘드) */
	@JSONField("news_type")
	private String newsType;

	/**
	 * 광고의 종류(0: 내부 게시글로 이동 1: 외부 URL로 이동2: 대응하는 게시글 없음 검색으로 이동. 이때 orgn_thrd_id는 키워드의 문자렬이다.)
	 */
	@JSONField("adv_type")
	private String advType;

	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	public String getLinkImageUrl() {
		return linkImageUrl;
	}

	public void setLinkImageUrl(String linkImageUrl) {
		this.linkImageUrl = linkImageUrl;
	}

	/**
	 * Falls back to "0" when the mapped value is null or an empty string. The field itself keeps
	 * the raw value, so only this getter applies the default.
	 */
	public String getNewsType() {
		return TextUtils.isEmpty(newsType) ? "0" : newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getAdvType() {
		return advType;
	}

	public void setAdvType(String advType) {
		this.advType = advType;
	}

}

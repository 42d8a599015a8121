/*
 * Pairs a feature column title with the list of news links filed under it. Both are set through
 * @JSONField-keyed fields and plain accessors.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 정보선 특집 칼럼
 * */
public class FeatrueColumn {

	/** 특집 칼럼 제목 */
	@JSONField("ftr_clm_ttl")
	private String featureColumnTitle;

	/** 각 특집 칼럼에 등록된 결선리스트 */
	@JSONField("news_lnk_lst")
	private List<NewsLink> newsLinkList;

	public String getFeatureColumnTitle() {
		return featureColumnTitle;
	}

	public void setFeatureColumnTitle(String featureColumnTitle) {
		this.featureColumnTitle = featureColumnTitle;
	}

	public List<NewsLink> getNewsLinkList() {
		return newsLinkList;
	}

	public void setNewsLinkList(List<NewsLink> newsLinkList) {
		this.newsLinkList = newsLinkList;
	}

	/**
	 * The link list is printed through its own toString, and a null list or title appears as
	 * "null".
	 */
	@Override
	public String toString() {
		return "FeatrueColumn [featureColumnTitle=" + featureColumnTitle
				+ ", newsLinkList=" + newsLinkList + "]";
	}

}

/*
 * Bundles one news detail with the feature columns attached to it, each read through
 * @JSONField-keyed fields.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 정보선의 첨부 링크
 * */
public class FeatureLink {

	/** 정보선 게시물의 상세내용 */
	@JSONField("news_dtl")
	private NewsDetail newsDetail;

	/** 정보선, 첨부 링크 */
	@JSONField("ftr_clm_lst")
	private List<FeatrueColumn> FeatrueColumnList;

	public NewsDetail getNewsDetail() {
		return newsDetail;
	}

	public void setNewsDetail(NewsDetail newsDetail) {
		this.newsDetail = newsDetail;
	}

	public List<FeatrueColumn> getFeatrueColumnList() {
		return FeatrueColumnList;
	}

	/**
	 * The field name is capitalized, so the plain assignment reaches the field without "this.".
	 */
	public void setFeatrueColumnList(List<FeatrueColumn> featrueColumnList) {
		FeatrueColumnList = featrueColumnList;
	}

}

/*
 * Carries a special-topic page on top of the DSBResponse fields: the news detail under news_dtl,
 * its topic columns under ftr_clm_lst as FeatrueColumn items, and a share link. None of these is
 * defaulted, so a missing key leaves its field null and the list is never replaced with an empty
 * one.
 */
package com.dradelor.response;

import com.dradelor.domain.FeatrueColumn;
import com.dradelor.domain.NewsDetail;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 专题新闻：新闻详情和专题栏目列表
 */
public class FeatureLinkListResponse extends DSBResponse {

	@JSONField("news_dtl")
	private NewsDetail newsDetail;
	// 专题栏目
	@JSONField("ftr_clm_lst")
	private List<FeatrueColumn> featureColumnList;
	// 分享链接
	@JSONField("shr_url")
	private String shareUrl;

	public NewsDetail getNewsDetail() {
		return newsDetail;
	}

	public void setNewsDetail(NewsDetail newsDetail) {
		this.newsDetail = newsDetail;
	}

	public List<FeatrueColumn> getFeatureColumnList() {
		return featureColumnList;
	}

	public void setFeatureColumnList(List<FeatrueColumn> featureColumnList) {
		this.featureColumnList = featureColumnList;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}

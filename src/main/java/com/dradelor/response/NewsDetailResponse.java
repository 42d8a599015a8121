/*
 * Carries one news item's detail from the news_dtl key and its share URL from shr_url, as a
 * DSBResponse subclass that a JSON reply is parsed into.
 */
package com.dradelor.response;

import com.dradelor.domain.NewsDetail;

import org.quavenor.mapping.JSONField;

public class NewsDetailResponse extends DSBResponse {

	@JSONField("news_dtl")
	private NewsDetail newsDetail;
	// 分享链接
	@JSONField("shr_url")
	private String shareUrl;

	public NewsDetail getNewsDetail() {
		return newsDetail;
	}

	public void setNewsDetail(NewsDetail newsDetail) {
		this.newsDetail = newsDetail;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}

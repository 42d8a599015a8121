/*
 * Carries the news links read from the news_lnk_lst key of a server reply, as a DSBResponse
 * subclass.
 */
package com.dradelor.response;

import com.dradelor.domain.NewsLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class NewsListResponse extends DSBResponse {

	@JSONField("news_lnk_lst")
	private List<NewsLink> newsLinkList;

	public List<NewsLink> getNewsLinkList() {
		return newsLinkList;
	}

	public void setNewsLinkList(List<NewsLink> newsLinkList) {
		this.newsLinkList = newsLinkList;
	}

}

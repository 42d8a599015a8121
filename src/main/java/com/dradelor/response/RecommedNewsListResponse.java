/*
 * Holds the recommended news links mapped from "news_lnk_lst", alongside the base return fields.
 */
package com.dradelor.response;

import com.dradelor.domain.NewsLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class RecommedNewsListResponse extends DSBResponse {

	@JSONField("news_lnk_lst")
	private List<NewsLink> recommedNewsList;

	public List<NewsLink> getRecommedNewsList() {
		return recommedNewsList;
	}

	public void setRecommedNewsList(List<NewsLink> recommedNewsList) {
		this.recommedNewsList = recommedNewsList;
	}

}

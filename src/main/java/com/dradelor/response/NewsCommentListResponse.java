/*
 * Holds the news comments from "cmt_lst", the same key that CommentListResponse maps to a
 * different element type.
 */
package com.dradelor.response;

import com.dradelor.domain.NewsComment;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class NewsCommentListResponse extends DSBResponse {

	@JSONField("cmt_lst")
	private List<NewsComment> newsCommentList;

	public List<NewsComment> getNewsCommentList() {
		return newsCommentList;
	}

	public void setNewsCommentList(List<NewsComment> newsCommentList) {
		this.newsCommentList = newsCommentList;
	}

}

/*
 * Returns a page of comments from "cmt_lst" together with counts of good, normal and bad comments.
 */
package com.dradelor.response;

import com.dradelor.domain.Comment;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class CommentListResponse extends DSBResponse {

	/**
	 * Elements are Comment domain objects; the list is null until the mapper or the setter assigns
	 * it.
	 */
	@JSONField("cmt_lst")
	private List<Comment> commentList;

	/**
	 * The three counts arrive as strings under "cmt_cnt_good", "cmt_cnt_nrml" and "cmt_cnt_bad",
	 * so callers must parse them before doing arithmetic.
	 */
	@JSONField("cmt_cnt_good")
	private String goodCommentCount;
	@JSONField("cmt_cnt_nrml")
	private String normalCommentCount;
	@JSONField("cmt_cnt_bad")
	private String badCommentCount;
	

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getGoodCommentCount() {
		return goodCommentCount;
	}

	public void setGoodCommentCount(String goodCommentCount) {
		this.goodCommentCount = goodCommentCount;
	}

	public String getNormalCommentCount() {
		return normalCommentCount;
	}

	public void setNormalCommentCount(String normalCommentCount) {
		this.normalCommentCount = normalCommentCount;
	}

	public String getBadCommentCount() {
		return badCommentCount;
	}

	public void setBadCommentCount(String badCommentCount) {
		this.badCommentCount = badCommentCount;
	}

	

}

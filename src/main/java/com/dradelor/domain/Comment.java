/*
 * Carries one convenience or discount comment mapped from user_nknm, cre_date, cmt_ctt and
 * cmt_type, with every value, the date and rating code included, kept as the string received.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 便民/优惠的评论
 */
public class Comment {

	@JSONField("user_nknm")
	private String userNickName;
	// 评论时间
	@JSONField("cre_date")
	private String createDate;
	// 评论内容
	@JSONField("cmt_ctt")
	private String commentContent;
	// 评价类型（CommentType：1好评 2中评 3差评）
	@JSONField("cmt_type")
	private String commentType;

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * Returns the raw cmt_type code with no conversion or default, so it is null when the key was
	 * absent.
	 */
	public String getCommetnType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

}

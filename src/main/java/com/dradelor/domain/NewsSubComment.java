/*
 * Holds one comment as a mutable bean whose fields are tagged with JSON keys: an id, a nickname, a
 * time, the content, a count and several flags, all kept as Strings. Each setter stores its
 * argument unchanged, so a missing key leaves null and no defaults are applied.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class NewsSubComment {

	@JSONField("cmt_id")
	private String commentId;
	@JSONField("user_nknm")
	private String userNickName;
	// 评论时间
	@JSONField("cre_date")
	private String createTime;
	@JSONField("dst_flg")
	private String distFlag;
	// 顶数量
	@JSONField("agrm_cnt")
	private String agrementCount;
	// 评论内容
	@JSONField("cmt_ctt")
	private String commentContent;
	// 是否顶过
	@JSONField("agrm_flg")
	private String agreFlag;
	
	/**
	 * delFlag, like agreFlag and distFlag, is a plain String; this class defines no allowed values
	 * or defaults for it, so compare it with equals and expect null.
	 */
	@JSONField("del_flg")
	private String delFlag;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDistFlag() {
		return distFlag;
	}

	public void setDistFlag(String distFlag) {
		this.distFlag = distFlag;
	}

	public String getAgrementCount() {
		return agrementCount;
	}

	public void setAgrementCount(String agrementCount) {
		this.agrementCount = agrementCount;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getAgreFlag() {
		return agreFlag;
	}

	public void setAgreFlag(String agreFlag) {
		this.agreFlag = agreFlag;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

}

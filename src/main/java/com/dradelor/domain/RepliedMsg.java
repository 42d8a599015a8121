/*
 * Holds one reply record as ten String fields bound through @JSONField keys, with getters, setters
 * and a toString for logging. No getter applies a default, so any field left unset reads back as
 * null. Several keys match ones used elsewhere in this package. ava_url, user_nknm and dst_flg
 * also appear on UserInfo, cre_date appears on UserNotification, and orgn_thrd_id appears on
 * RotationNews.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 回复我的信息类
 */
public class RepliedMsg {

	@JSONField("cmt_id")
	private String commentId;

	@JSONField("user_id")
	private String userId;

	@JSONField("user_nknm")
	private String userNickName;

	@JSONField("ava_url")
	private String photoUrl;

	@JSONField("cre_date")
	private String createDate;

	@JSONField("dst_flg")
	private String areaFlag;

	@JSONField("cmt_ctt")
	private String commentContent;

	@JSONField("orgn_cmt_ctt")
	private String originalCommentContent;

	@JSONField("orgn_thrd_id")
	private String originalMainPostId;

	/**
	 * Kept as a String with no default or check, and it is the only field that toString leaves
	 * out.
	 */
	@JSONField("mdl_flg")
	private String moduleFlag;

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getOriginalCommentContent() {
		return originalCommentContent;
	}

	public void setOriginalCommentContent(String originalCommentContent) {
		this.originalCommentContent = originalCommentContent;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOriginalMainPostId() {
		return originalMainPostId;
	}

	public void setOriginalMainPostId(String originalMainPostId) {
		this.originalMainPostId = originalMainPostId;
	}

	public String getModuleFlag() {
		return moduleFlag;
	}

	public void setModuleFlag(String moduleFlag) {
		this.moduleFlag = moduleFlag;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the text "null". Nine of the ten fields
		// appear here, so moduleFlag has to be read through its getter when debugging.
		return "RepliedMsg [commentId=" + commentId + ", userId=" + userId + ", userNickName=" + userNickName + ", photoUrl=" + photoUrl + ", createDate=" + createDate + ", areaFlag=" + areaFlag + ", commentContent=" + commentContent + ", originalCommentContent=" + originalCommentContent + ", originalMainPostId=" + originalMainPostId + "]";
	}

}

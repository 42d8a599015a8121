/*
 * Models one news comment with its replies, mapped from JSON: the top-level keys give the author,
 * avatar, area, time, text and agreement state, and sub_cmt_lst becomes a list of NewsSubComment.
 * Values stay as the strings received. The setter stores the reply list it is given and the getter
 * returns that same object, so the caller and this comment share one list.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 新闻评论（带回复列表）
 */
public class NewsComment {

	@JSONField("cmt_id")
	private String commentId;
	@JSONField("user_nknm")
	private String userNickName;
	// 头像
	@JSONField("ava_url")
	private String photoUrl;
	// 地区标识
	@JSONField("dst_flg")
	private String areaFlag;
	// 评论时间
	@JSONField("cre_date")
	private String createDate;
	// 评论内容
	@JSONField("cmt_ctt")
	private String commentContent;
	// 顶数量
	@JSONField("agrm_cnt")
	private String supportCount;
	// 是否顶过（"1"顶过）
	@JSONField("agrm_flg")
	private String agreementFlag;
	// 回复列表
	@JSONField("sub_cmt_lst")
	private List<NewsSubComment> subNewsComList;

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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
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
	 * Returns agrm_cnt as text; nothing here parses it, so null or non-digit text passes through
	 * unchanged.
	 */
	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getAgreementFlag() {
		return agreementFlag;
	}

	public void setAgreementFlag(String agreementFlag) {
		this.agreementFlag = agreementFlag;
	}

	/**
	 * Nothing defaults the list, so it is null when sub_cmt_lst is absent and callers must check
	 * before iterating.
	 */
	public List<NewsSubComment> getSubNewsComList() {
		return subNewsComList;
	}

	public void setSubNewsComList(List<NewsSubComment> subNewsComList) {
		this.subNewsComList = subNewsComList;
	}

}

/*
 * Holds the full record of one news item as a mutable bean whose fields are tagged with JSON keys
 * through JSONField, so a mapping step can fill it and callers read it back through the getters.
 * Every scalar value, counts and dates included, is kept as a String. Each setter stores its
 * argument unchanged, with no checks or defaults, so any value that is never set stays null.
 * Attachments are held as a list of Attachment objects, and toString joins the fields into one
 * readable line.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class NewsDetail {

	/**
	 * The id is kept as a String with no format check, so compare ids with equals rather than as
	 * numbers.
	 */
	@JSONField("news_id")
	private String newsId;
	@JSONField("news_ttl")
	private String newsTitle;
	@JSONField("clm_id")
	private String columnId;
	// 新闻类型
	@JSONField("news_type")
	private String newsType;

	// 新闻摘要
	@JSONField("news_rsm")
	private String newsBrief;

	// 新闻缩略图1
	@JSONField("news_thbnl_url1")
	private String newsThumbnailUrl1;
	// 新闻缩略图2
	@JSONField("news_thbnl_url2")
	private String newsThumbnailUrl2;
	// 新闻缩略图3
	@JSONField("news_thbnl_url3")
	private String newsThumbnailUrl3;
	// 新闻来源1
	@JSONField("news_src1")
	private String newsSource1;
	// 新闻来源2
	@JSONField("news_src2")
	private String newsSource2;
	/**
	 * This count, like the browse and share counts below, is a String as received; nothing here
	 * parses it. A missing value leaves null rather than zero, so a caller doing arithmetic must
	 * parse it and handle that case.
	 */
	@JSONField("cmt_amt")
	private String commentCount;
	// 地区标识
	@JSONField("dst_flg")
	private String areaFlag;
	// 是否为本地新闻
	@JSONField("lcl_flg")
	private String loaclFlag;
	// 新闻内容
	@JSONField("news_ctt")
	private String newsContent;
	// 是否允许评论
	@JSONField("cmt_flg")
	private String commentAllowedFlag;
	@JSONField("brws_cnt")
	private String browseCount;
	@JSONField("shr_cnt")
	private String shareCount;
	/**
	 * Both dates stay in whatever text form they arrive in; no format or ordering between the
	 * create and update dates is enforced here.
	 */
	@JSONField("cre_date")
	private String createDate;
	@JSONField("upd_date")
	private String updateDate;
	// 新闻下载附件列表
	@JSONField("attm_lst")
	private List<Attachment> attachFileList;

	// 新闻URL链接
	@JSONField("lnk_url")
	private String lnkUrl;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewsBrief() {
		return newsBrief;
	}

	public void setNewsBrief(String newsBrief) {
		this.newsBrief = newsBrief;
	}

	public String getNewsThumbnailUrl1() {
		return newsThumbnailUrl1;
	}

	public void setNewsThumbnailUrl1(String newsThumbnailUrl1) {
		this.newsThumbnailUrl1 = newsThumbnailUrl1;
	}

	public String getNewsThumbnailUrl2() {
		return newsThumbnailUrl2;
	}

	public void setNewsThumbnailUrl2(String newsThumbnailUrl2) {
		this.newsThumbnailUrl2 = newsThumbnailUrl2;
	}

	public String getNewsThumbnailUrl3() {
		return newsThumbnailUrl3;
	}

	public void setNewsThumbnailUrl3(String newsThumbnailUrl3) {
		this.newsThumbnailUrl3 = newsThumbnailUrl3;
	}

	public String getNewsSource1() {
		return newsSource1;
	}

	public void setNewsSource1(String newsSource1) {
		this.newsSource1 = newsSource1;
	}

	public String getNewsSource2() {
		return newsSource2;
	}

	public void setNewsSource2(String newsSource2) {
		this.newsSource2 = newsSource2;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getLoaclFlag() {
		return loaclFlag;
	}

	public void setLoaclFlag(String loaclFlag) {
		this.loaclFlag = loaclFlag;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getCommentAllowedFlag() {
		return commentAllowedFlag;
	}

	public void setCommentAllowedFlag(String commentAllowedFlag) {
		this.commentAllowedFlag = commentAllowedFlag;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Returns the same list reference that was set, not a copy, so changes made through it show up
	 * in this object; it is null until set.
	 */
	public List<Attachment> getAttachFileList() {
		return attachFileList;
	}

	public void setAttachFileList(List<Attachment> attachFileList) {
		this.attachFileList = attachFileList;
	}

	public String getLnkUrl() {
		return lnkUrl;
	}

	/**
	 * Like every other setter here, this keeps null as null, unlike the NewsLink setters, which
	 * replace null with defaults.
	 */
	public void setLnkUrl(String lnkUrl) {
		this.lnkUrl = lnkUrl;
	}

	@Override
	public String toString() {
		// Built by plain concatenation, so null fields print as the word null. lnkUrl is not among
		// the printed fields, and the attachment list prints through the toString of each
		// Attachment.
		return "NewsDetail [newsId=" + newsId + ", newsTitle=" + newsTitle
				+ ", columnId=" + columnId + ", newsType=" + newsType
				+ ", newsBrief=" + newsBrief + ", newsThumbnailUrl1="
				+ newsThumbnailUrl1 + ", newsThumbnailUrl2="
				+ newsThumbnailUrl2 + ", newsThumbnailUrl3="
				+ newsThumbnailUrl3 + ", newsSource1=" + newsSource1
				+ ", newsSource2=" + newsSource2 + ", commentCount="
				+ commentCount + ", areaFlag=" + areaFlag + ", loaclFlag="
				+ loaclFlag + ", newsContent=" + newsContent
				+ ", commentAllowedFlag=" + commentAllowedFlag
				+ ", browseCount=" + browseCount + ", shareCount=" + shareCount
				+ ", createDate=" + createDate + ", updateDate=" + updateDate
				+ ", attachFileList=" + attachFileList + "]";
	}

}

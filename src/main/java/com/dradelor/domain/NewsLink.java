/*
 * Holds one entry of a news list as a mutable bean whose fields carry JSON keys through JSONField,
 * covering news fields, advertising fields and an optional nested NewsLiveInfo block. Most String
 * setters turn null into an empty string, the two count setters turn null or empty into "0", and
 * setAdvType turns null into "1", so these defaults apply only when the setters are called.
 * getNewsType also substitutes the general-news value when the stored type is empty. The
 * ITEM_MODE_* constants list the codes itemMode may hold, but this class never checks the field
 * against them.
 */
package com.dradelor.domain;

import android.text.TextUtils;

import com.dradelor.constant.NewsType;

import org.quavenor.mapping.JSONField;

public class NewsLink {

	/**
	 * adOrgnId is stored exactly as given, with no null default, unlike most fields of this class.
	 */
	@JSONField("orgn_thrd_id")
	private String adOrgnId;
	/**
	 * The field has no default of its own; only setAdvType maps null to "1", and it keeps an empty
	 * string as it is.
	 */
	@JSONField("adv_type")
	private String advType;
	/**
	 * 图片URL
	 */
	@JSONField("lnkd_img_url")
	private String lnkdImgUrl;
	/**
	 * The image URL and size are stored unchanged by their setters, so either may be null.
	 */
	@JSONField("lnkd_img_size")
	private String lnkdImgSize;
	
	/**
	 * setDataCnt maps null to an empty string; the value is never parsed here.
	 */
	@JSONField("data_cnt")
	private String dataCnt;
	
	/**
	 * 列表项展现形式，取值见 ITEM_MODE_* 常量
	 */
	@JSONField("lst_itm_type")
	private String itemMode;
	
	
	/**
	 * The codes run from "01" to "11". Compare them with equals against getItemMode, which can
	 * return null because setItemMode does no null or range check.
	 */
	public static final String ITEM_MODE_TITLE_SUBTITLE_THUMB = "01";
	public static final String ITEM_MODE_TITLE_THUMB = "02";
	public static final String ITEM_MODE_TITLE_SUBTITLE = "03";
	public static final String ITEM_MODE_TITLE = "04";
	public static final String ITEM_MODE_IMAGE = "05";
	public static final String ITEM_MODE_TITLE_IMAGE_CRUP = "06";
	public static final String ITEM_MODE_TITLE_IMAGE_CRDOWN = "07";
	public static final String ITEM_MODE_IMAGE_MULTI_RUP = "08";
	public static final String ITEM_MODE_IMAGE_MULTI_RDOWN = "09";
	public static final String ITEM_MODE_TIME = "10";
	public static final String ITEM_MODE_LIVE_VS = "11";

	/**
	 * Nested live block; it is null when absent, since setLiveInfo stores whatever it is given.
	 */
	@JSONField("live_info")
	private NewsLiveInfo liveInfo;

	@JSONField("news_id")
	private String newsId;
	@JSONField("news_ttl")
	private String newsTitle; // 新闻标题
	// 地区标识

	@JSONField("dst_flg")
	private String areaFlag;
	// 新闻类型，为空时按普通新闻处理
	@JSONField("news_type")
	private String newsType;
	// 新闻摘要
	@JSONField("news_rsm")
	private String newsSummary;
	// 新闻缩略图1
	@JSONField("news_thbnl_url1")
	private String newsThumbnailUrl1;
	// 新闻缩略图2
	@JSONField("news_thbnl_url2")
	private String newsThumbnailUrl2;
	// 新闻缩略图3
	@JSONField("news_thbnl_url3")
	private String newsThumbnailUrl3;
	// 新闻来源 1
	@JSONField("news_src1")
	private String newsSource1;
	// 评论数
	@JSONField("cmt_amt")
	private String commentCount;
	/**
	 * Like commentCount, this field holds "0" instead of null or an empty string once its setter
	 * has run, but a non-numeric value still passes through unchanged.
	 */
	@JSONField("brws_cnt")
	private String browerCount;
	// 列表项图片数量
	@JSONField("img_amt")
	private String imageCount;
	/**
	 * 新闻标签字段
	 */
	@JSONField("flg_txt")
	private String tagTxt;
	/**
	 * 新闻标签 字体颜色
	 */
	@JSONField("flg_clr")
	private String tagColor;

	public String getNewsId() {
		return newsId;
	}

	/**
	 * Null becomes an empty string, so getNewsId can return null only if this setter never ran.
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId == null ? "" : newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle == null ? "" : newsTitle;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag == null ? "" : areaFlag;
	}

	/**
	 * Example: when newsType was never set, or was set to null (stored as ""), this returns
	 * String.valueOf(NewsType.GeneralNews.getValue()). Any non-empty stored value is returned
	 * unchanged, even whitespace, since TextUtils.isEmpty tests only for null or zero length.
	 */
	public String getNewsType() {
		if (TextUtils.isEmpty(newsType)) {
			return String.valueOf(NewsType.GeneralNews.getValue());
		}
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType == null ? "" : newsType;
	}

	public String getNewsSummary() {
		return newsSummary;
	}

	public void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary == null ? "" : newsSummary;
	}

	public String getNewsThumbnailUrl1() {
		return newsThumbnailUrl1;
	}

	public void setNewsThumbnailUrl1(String newsThumbnailUrl1) {
		this.newsThumbnailUrl1 = newsThumbnailUrl1 == null ? ""
				: newsThumbnailUrl1;
	}

	public String getNewsThumbnailUrl2() {
		return newsThumbnailUrl2;
	}

	public void setNewsThumbnailUrl2(String newsThumbnailUrl2) {
		this.newsThumbnailUrl2 = newsThumbnailUrl2 == null ? ""
				: newsThumbnailUrl2;
	}

	public String getNewsThumbnailUrl3() {
		return newsThumbnailUrl3;
	}

	public void setNewsThumbnailUrl3(String newsThumbnailUrl3) {
		this.newsThumbnailUrl3 = newsThumbnailUrl3 == null ? ""
				: newsThumbnailUrl3;
	}

	public String getNewsSource1() {
		return newsSource1;
	}

	public void setNewsSource1(String newsSource1) {
		this.newsSource1 = newsSource1 == null ? "" : newsSource1;
	}

	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * Example: setCommentCount(null) and setCommentCount("") both store "0", while
	 * setCommentCount("12") stores "12".
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount == null || commentCount.equals("") ? "0"
				: commentCount;
	}

	public String getBrowerCount() {
		return browerCount;
	}

	public void setBrowerCount(String browerCount) {
		this.browerCount = browerCount == null || browerCount.equals("") ? "0"
				: browerCount;
	}

	public String getImageCount() {
		return imageCount;
	}

	public void setImageCount(String imageCount) {
		this.imageCount = imageCount == null ? "" : imageCount;
	}

	public NewsLiveInfo getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(NewsLiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public String getTagColor() {
		return tagColor;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor == null ? "" : tagColor;
	}

	public String getTagTxt() {
		return tagTxt;
	}

	public void setTagTxt(String tagTxt) {
		this.tagTxt = tagTxt == null ? "" : tagTxt;
	}

	public String getLnkdImgUrl() {
		return lnkdImgUrl;
	}

	public void setLnkdImgUrl(String lnkdImgUrl) {
		this.lnkdImgUrl = lnkdImgUrl;
	}

	public String getLnkdImgSize() {
		return lnkdImgSize;
	}

	public void setLnkdImgSize(String lnkdImgSize) {
		this.lnkdImgSize = lnkdImgSize;
	}
	
	public String getAdvType() {
		return advType;
	}

	public void setAdvType(String advType) {
		// Only null is mapped to "1"; an empty string is stored as empty.
		this.advType = advType == null ? "1":advType;
	}
	
	public String getAdOrgnId() {
		return adOrgnId;
	}

	public void setAdOrgnId(String adOrgnId) {
		this.adOrgnId = adOrgnId;
	}
	
	public String getItemMode() {
		return itemMode;
	}

	public void setItemMode(String itemMode) {
		// No normalisation is applied here, so null and codes outside the ITEM_MODE_* set are both
		// kept.
		this.itemMode = itemMode;
	}
	
	public String getDataCnt() {
		return dataCnt;
	}

	public void setDataCnt(String dataCnt) {
		this.dataCnt = dataCnt == null ? "" : dataCnt;
	}

	@Override
	public String toString() {
		// Prints only the text, count, tag and image-count fields. It shows the raw stored
		// newsType, not the defaulted value that getNewsType returns.
		return "NewsLink [newsId=" + newsId + ", newsTitle=" + newsTitle
				+ ", areaFlag=" + areaFlag + ", newsType=" + newsType
				+ ", newsSummary=" + newsSummary + ", newsSource1="
				+ newsSource1 + ", commentCount=" + commentCount + ", tagTxt="
				+ tagTxt + ", tagColor=" + tagColor + ", imageCount="
				+ imageCount + "]";
	}

}

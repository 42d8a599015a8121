/*
 * Holds one row of a promotion list, filled from the server's JSON through the JSONField keys: the
 * evnt_ fields describe the promotion, the shop_ fields the shop, and thbnl_url the thumbnail.
 * Every value, the dates and the browse count included, is kept as the string the server sent,
 * with no parsing or defaults. A missing key therefore leaves its field null, and a consumer must
 * check for that before parsing or displaying it.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 优惠活动列表的一项
 */
public class DiscountLink {

	@JSONField("evnt_id")
	private String promotionId;
	@JSONField("evnt_ttl")
	private String promotionTitle;
	@JSONField("evnt_type")
	private String promotionType;
	@JSONField("shop_name")
	private String shopName;
	@JSONField("shop_lvl")
	private String shopLevel;
	// 地区标识
	@JSONField("area_flg")
	private String areaFlag;
	/**
	 * Begin and end dates are unparsed strings; comparing or formatting them is left to whoever
	 * reads them.
	 */
	@JSONField("evnt_bgn_date")
	private String beginDate;
	@JSONField("evnt_end_date")
	private String endDate;
	@JSONField("cre_date")
	private String createDate;
	/**
	 * The browse count arrives as text, so any numeric use needs a parse that copes with null or
	 * non-digit input.
	 */
	@JSONField("brws_cnt")
	private String browseCount;
	@JSONField("thbnl_url")
	private String thumbnailUrl;

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopLevel() {
		return shopLevel;
	}

	public void setShopLevel(String shopLevel) {
		this.shopLevel = shopLevel;
	}

	public String getAreaFlag() {
		return areaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		this.areaFlag = areaFlag;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}

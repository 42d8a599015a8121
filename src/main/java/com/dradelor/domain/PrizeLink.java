/*
 * Holds a shorter prize record made of the eight fields and @JSONField keys that open PrizeDetail,
 * with plain getters and setters. All values are Strings passed through unchanged, and any field
 * that is unset reads back as null.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class PrizeLink {

	@JSONField("prz_id")
	private String prizeId;

	@JSONField("prz_name")
	private String prizeName;

	@JSONField("prz_val")
	private String prizeValue;

	@JSONField("exchg_crdt_amt")
	private String exchangeIntegralCount;

	@JSONField("prz_amt")
	private String prizeCount;

	@JSONField("prz_lamt")
	private String prizeRemindCount;

	@JSONField("prz_sptr_name")
	private String prizeProvider;

	@JSONField("prz_img_url")
	private String prizeImageUrl;

	public String getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeValue() {
		return prizeValue;
	}

	public void setPrizeValue(String prizeValue) {
		this.prizeValue = prizeValue;
	}

	/**
	 * No "0" default is applied here, unlike PrizeDetail's getter of the same name, so this
	 * returns null when unset. Code that moves between the two classes must not rely on a non-null
	 * count.
	 */
	public String getExchangeIntegralCount() {
		return exchangeIntegralCount;
	}

	public void setExchangeIntegralCount(String exchangeIntegralCount) {
		this.exchangeIntegralCount = exchangeIntegralCount;
	}

	public String getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(String prizeCount) {
		this.prizeCount = prizeCount;
	}

	/**
	 * Also returned raw, null included, whereas PrizeDetail.getPrizeRemindCount falls back to "0".
	 */
	public String getPrizeRemindCount() {
		return prizeRemindCount;
	}

	public void setPrizeRemindCount(String prizeRemindCount) {
		this.prizeRemindCount = prizeRemindCount;
	}

	public String getPrizeProvider() {
		return prizeProvider;
	}

	public void setPrizeProvider(String prizeProvider) {
		this.prizeProvider = prizeProvider;
	}

	public String getPrizeImageUrl() {
		return prizeImageUrl;
	}

	public void setPrizeImageUrl(String prizeImageUrl) {
		this.prizeImageUrl = prizeImageUrl;
	}

}

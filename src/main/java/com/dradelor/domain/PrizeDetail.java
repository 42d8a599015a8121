/*
 * Holds one prize record as nineteen String fields, each tagged with a @JSONField key, plus plain
 * getters and setters. The key strings, not the Java field names, are the labels tying each field
 * to outside data, so renaming a field leaves its key alone while editing a key string changes
 * what it is paired with. Every value, counts and coordinates included, stays a String, and
 * nothing here parses it or checks its range. Only getExchangeIntegralCount and
 * getPrizeRemindCount alter what they return, giving "0" in place of null or empty. The other
 * getters hand back the stored value, which may be null.
 */
package com.dradelor.domain;

import android.text.TextUtils;

import org.quavenor.mapping.JSONField;

public class PrizeDetail {

	/**
	 * PrizeLink declares these same first eight keys on its fields, so the two classes share that
	 * part of their key set.
	 */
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

	@JSONField("prz_sptr_url")
	private String prizeProviderUrl;

	@JSONField("prz_sptr_addr")
	private String prizeProviderAddress;

	@JSONField("prz_sptr_tel_no")
	private String prizeProviderTel;

	@JSONField("prz_addr")
	private String prizeAddress;

	@JSONField("prz_ddln")
	private String prizeEndTime;

	@JSONField("prz_tel_no")
	private String prizeContactTel;

	@JSONField("prz_ctt")
	private String prizeDetailContent;

	@JSONField("exchg_cnt")
	private String exchangeAllowedCount;

	@JSONField("exchg_fnshd_cnt")
	private String exchangeUsedCount;

	/**
	 * The field name is capitalised, so its setter can assign without this. The key ends in lgtd
	 * while Latitude's ends in lttd, an easy pair to swap when editing.
	 */
	@JSONField("prz_sptr_lgtd")
	private String Longitude;

	@JSONField("prz_sptr_lttd")
	private String Latitude;

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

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
	 * Returns "0" when the stored value is null or zero-length, since TextUtils.isEmpty is true
	 * for both, so callers always get a non-null string. For example, after
	 * setExchangeIntegralCount("") this returns "0". The setter applies no default, so the field
	 * itself can still hold null.
	 */
	public String getExchangeIntegralCount() {
		if (TextUtils.isEmpty(exchangeIntegralCount)) {
			return "0";
		}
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
	 * Uses the same null-or-empty to "0" rule as getExchangeIntegralCount. A value of a single
	 * space is not empty and is returned unchanged.
	 */
	public String getPrizeRemindCount() {
		if (TextUtils.isEmpty(prizeRemindCount)) {
			return "0";
		}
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

	public String getPrizeProviderUrl() {
		return prizeProviderUrl;
	}

	public void setPrizeProviderUrl(String prizeProviderUrl) {
		this.prizeProviderUrl = prizeProviderUrl;
	}

	public String getPrizeProviderAddress() {
		return prizeProviderAddress;
	}

	public void setPrizeProviderAddress(String prizeProviderAddress) {
		this.prizeProviderAddress = prizeProviderAddress;
	}

	public String getPrizeProviderTel() {
		return prizeProviderTel;
	}

	public void setPrizeProviderTel(String prizeProviderTel) {
		this.prizeProviderTel = prizeProviderTel;
	}

	public String getPrizeAddress() {
		return prizeAddress;
	}

	public void setPrizeAddress(String prizeAddress) {
		this.prizeAddress = prizeAddress;
	}

	/**
	 * Returned exactly as stored, with no date parsing or format check, so any formatting belongs
	 * to the caller.
	 */
	public String getPrizeEndTime() {
		return prizeEndTime;
	}

	public void setPrizeEndTime(String prizeEndTime) {
		this.prizeEndTime = prizeEndTime;
	}

	public String getPrizeContactTel() {
		return prizeContactTel;
	}

	public void setPrizeContactTel(String prizeContactTel) {
		this.prizeContactTel = prizeContactTel;
	}

	public String getPrizeDetailContent() {
		return prizeDetailContent;
	}

	public void setPrizeDetailContent(String prizeDetailContent) {
		this.prizeDetailContent = prizeDetailContent;
	}

	/**
	 * Unlike the two defaulted counts above, this getter and getExchangeUsedCount return null when
	 * unset, so callers that compare them need their own null check.
	 */
	public String getExchangeAllowedCount() {
		return exchangeAllowedCount;
	}

	public void setExchangeAllowedCount(String exchangeAllowedCount) {
		this.exchangeAllowedCount = exchangeAllowedCount;
	}

	public String getExchangeUsedCount() {
		return exchangeUsedCount;
	}

	public void setExchangeUsedCount(String exchangeUsedCount) {
		this.exchangeUsedCount = exchangeUsedCount;
	}

}

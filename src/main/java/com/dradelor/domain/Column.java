/*
 * Holds one column's settings as mapped from the JSON keys clm_id, clm_name, user_cstmzt_flg and
 * cstmzt_flg through JSONField. Both flag getters return "0" in place of a missing value, so
 * callers comparing flags never get null, while toString prints the stored fields unchanged.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 컬럼 설정
 * */
public class Column {

	/** 컬럼ID */
	@JSONField("clm_id")
	private String columnId;

	/** 컬럼 명 */
	@JSONField("clm_name")
	private String columnName;

	/** 사용자가 추천한 컬럼 여부 */
	@JSONField("user_cstmzt_flg")
	private String userCustomizationFlag;

	/** 정보선에서의 칼럼설정 여부 */
	@JSONField("cstmzt_flg")
	private String customizationFlag;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * A null becomes "0", but an empty string is returned as is. AdvertisingImg.getNewsType also
	 * treats empty as "0".
	 */
	public String getUserCustomizationFlag() {
		return userCustomizationFlag == null ? "0" : userCustomizationFlag;
	}

	public void setUserCustomizationFlag(String userCustomizationFlag) {
		this.userCustomizationFlag = userCustomizationFlag;
	}

	/**
	 * Same rule as the user flag: null reads as "0", and any other value, the empty string
	 * included, is returned as stored.
	 */
	public String getCustomizationFlag() {
		return customizationFlag == null ? "0" : customizationFlag;
	}

	public void setCustomizationFlag(String customizationFlag) {
		this.customizationFlag = customizationFlag;
	}

	/**
	 * Prints the raw fields, so an unset flag shows as "null" here even though its getter returns
	 * "0".
	 */
	@Override
	public String toString() {
		return "Column [columnId=" + columnId + ", columnName="
				+ columnName + ", userCustomizationFlag="
				+ userCustomizationFlag + ", customizationFlag="
				+ customizationFlag + "]";
	}

}

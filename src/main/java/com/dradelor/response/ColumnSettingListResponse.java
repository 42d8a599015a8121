/*
 * Wraps the column list mapped from "clm_lst"; the field keeps its capitalized name, which is why
 * the setter can assign it without this.
 */
package com.dradelor.response;

import com.dradelor.domain.Column;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class ColumnSettingListResponse extends DSBResponse {

	@JSONField("clm_lst")
	private List<Column> ColumnSettingList;

	public List<Column> getColumnSettingList() {
		return ColumnSettingList;
	}

	public void setColumnSettingList(List<Column> columnSettingList) {
		ColumnSettingList = columnSettingList;
	}

}

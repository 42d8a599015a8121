package com.dradelor.response;

import com.dradelor.domain.ColumnSetting;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class ColumnSettingListResponse extends DSBResponse {

	/**
	 * Column settings from clm_lst. The field keeps its capitalised name, and it is null until
	 * set.
	 */
	@JSONField("clm_lst")
	private List<ColumnSetting> ColumnSettingList;

	public List<ColumnSetting> getColumnSettingList() {
		return ColumnSettingList;
	}

	public void setColumnSettingList(List<ColumnSetting> columnSettingList) {
		ColumnSettingList = columnSettingList;
	}

}

/*
 * A group of codes read from JSON: grp_key names the group and cd_lst holds its Code entries in
 * list order. The getter and setter pass the list by reference, so callers share and can change
 * the same list.
 */
package com.dradelor.domain;

import java.util.List;

import org.quavenor.mapping.JSONField;

/**
 * 代码组
 */
public class CodeGroup {

	// 代码组ID，如GRPCD001
	@JSONField("grp_key")
	private String groupKey;
	// 代码列表
	@JSONField("cd_lst")
	private List<Code> groupCodeList;

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public List<Code> getGroupCodeList() {
		return groupCodeList;
	}

	public void setGroupCodeList(List<Code> groupCodeList) {
		this.groupCodeList = groupCodeList;
	}

}

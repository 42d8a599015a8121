/*
 * Adds to DSBResponse the list of code groups under cd_grp_lst; nothing defaults it, so it is null
 * rather than empty when the key is missing.
 */
package com.dradelor.response;

import com.dradelor.domain.CodeGroup;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class CodeGroupListResponse extends DSBResponse {

	@JSONField("cd_grp_lst")
	private List<CodeGroup> codeGroupList;

	public List<CodeGroup> getCodeGroupList() {
		return codeGroupList;
	}

	public void setCodeGroupList(List<CodeGroup> codeGroupList) {
		this.codeGroupList = codeGroupList;
	}

}

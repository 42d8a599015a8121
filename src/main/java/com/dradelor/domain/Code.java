/*
 * Holder for one code of a code group, filled from the JSON keys cd_key and cd_val. CodeGroup
 * keeps these entries in its list.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

/**
 * 代码（代码组中的一项）
 */
public class Code {

	// 代码
	@JSONField("cd_key")
	private String codeKey;
	// 代码值
	@JSONField("cd_val")
	private String codeValue;

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

}

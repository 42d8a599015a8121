/*
 * Returns the agreement count from "agrm_cnt" as a string.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

public class PostAgreementResponse extends DSBResponse {

	@JSONField("agrm_cnt")
	private String agreeCount;

	public String getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

}

/*
 * Returns the count of finished exchanges from "exchg_fnshd_cnt", kept as a string.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

public class PostPrizeExchangeResponse extends DSBResponse {

	@JSONField("exchg_fnshd_cnt")
	private String exchangedCount;

	public String getExchangedCount() {
		return exchangedCount;
	}

	public void setExchangedCount(String exchangedCount) {
		this.exchangedCount = exchangedCount;
	}

}

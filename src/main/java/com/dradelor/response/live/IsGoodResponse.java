/*
 * Adds the "is_good" flag to the live API response; as a primitive it reads false unless set.
 */
package com.dradelor.response.live;

import org.quavenor.mapping.JSONField;

public class IsGoodResponse extends ApiResponse {
	
	@JSONField("is_good")
	private boolean isGood;

	public boolean isGood() {
		return isGood;
	}

	public void setGood(boolean isGood) {
		this.isGood = isGood;
	}

}

/*
 * Extends the common DSBResponse with the advertisement detail read from the adv_dtl key.
 */
package com.dradelor.response;

import com.dradelor.domain.Adv;

import org.quavenor.mapping.JSONField;

public class AdvResponse extends DSBResponse {

	@JSONField("adv_dtl")
	private Adv adv;

	public Adv getAdv() {
		return adv;
	}

	public void setAdv(Adv adv) {
		this.adv = adv;
	}

}

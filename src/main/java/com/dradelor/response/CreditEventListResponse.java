/*
 * Combines one credit event from "crdt_evnt" with the prize link list from "prz_lst" in a single
 * response, alongside the base return fields.
 */
package com.dradelor.response;

import com.dradelor.domain.CreditEvent;
import com.dradelor.domain.PrizeLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class CreditEventListResponse extends DSBResponse {

	@JSONField("prz_lst")
	private List<PrizeLink> prizeLinkList;

	/**
	 * Mapped as a single nested object rather than a list.
	 */
	@JSONField("crdt_evnt")
	private CreditEvent creditEvent;
	

	public List<PrizeLink> getPrizeLinkList() {
		return prizeLinkList;
	}

	public void setPrizeLinkList(List<PrizeLink> prizeLinkList) {
		this.prizeLinkList = prizeLinkList;
	}

	public CreditEvent getCreditEvent() {
		return creditEvent;
	}

	public void setCreditEvent(CreditEvent creditEvent) {
		this.creditEvent = creditEvent;
	}

	
}

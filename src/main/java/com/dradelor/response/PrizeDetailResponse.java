/*
 * Pairs the prize detail object from "prz_dtl" with the exchange history from "exchg_hstr".
 */
package com.dradelor.response;

import com.dradelor.domain.PrizeDetail;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class PrizeDetailResponse extends DSBResponse {


	@JSONField("prz_dtl")
	private PrizeDetail prizeDetail;

	/**
	 * History entries are plain strings rather than domain objects, so the caller has to interpret
	 * any structure inside them.
	 */
	@JSONField("exchg_hstr")
	private List<String> exchangeHistoryList;

	public PrizeDetail getPrizeDetail() {
		return prizeDetail;
	}

	public void setPrizeDetail(PrizeDetail prizeDetail) {
		this.prizeDetail = prizeDetail;
	}

	public List<String> getExchangeHistoryList() {
		return exchangeHistoryList;
	}

	public void setExchangeHistoryList(List<String> exchangeHistoryList) {
		this.exchangeHistoryList = exchangeHistoryList;
	}

	
}

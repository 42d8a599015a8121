/*
 * Adds the order code ("ordr_code") and order telephone number ("ordr_tel_no") to the base
 * DSBResponse fields, both kept as strings.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

/**
 * 
 * @type BusinessOrderResponse
 * @description 商务订单Response
 */
public class BusinessOrderResponse extends DSBResponse {

	@JSONField("ordr_code")
	private String orderCode;

	@JSONField("ordr_tel_no")
	private String orderTelNo;

	
	
	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderTelNo() {
		return orderTelNo;
	}

	public void setOrderTelNo(String orderTelNo) {
		this.orderTelNo = orderTelNo;
	}

	

}

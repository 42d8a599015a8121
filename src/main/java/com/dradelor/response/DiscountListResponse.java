/*
 * Wraps the discount link list, which arrives under the "evnt_lst" key rather than a
 * discount-named one.
 */
package com.dradelor.response;

import com.dradelor.domain.DiscountLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class DiscountListResponse extends DSBResponse {

	@JSONField("evnt_lst")
	private List<DiscountLink> discountLinkList;

	public List<DiscountLink> getDiscountLinkList() {
		return discountLinkList;
	}

	public void setDiscountLinkList(List<DiscountLink> discountLinkList) {
		this.discountLinkList = discountLinkList;
	}

}

/*
 * Wraps the convenience link list mapped from "cvn_lst"; the setter's parameter shares the
 * capitalized field name, so this. is needed to assign the field.
 */
package com.dradelor.response;

import com.dradelor.domain.ConvenienceLink;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class ConvenienceListResponse extends DSBResponse {

	@JSONField("cvn_lst")
	private List<ConvenienceLink> ConvenienceLinkList;

	public List<ConvenienceLink> getConvenienceLinkList() {
		return ConvenienceLinkList;
	}

	public void setConvenienceLinkList(
			List<ConvenienceLink> ConvenienceLinkList) {
		this.ConvenienceLinkList = ConvenienceLinkList;
	}

}

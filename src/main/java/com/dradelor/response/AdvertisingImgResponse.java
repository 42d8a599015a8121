/*
 * Holds the advertising image list that the JSONField mapper fills from the "adv_lst" key,
 * alongside the shared return fields of DSBResponse.
 */
package com.dradelor.response;

import com.dradelor.domain.AdvertisingImg;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class AdvertisingImgResponse extends DSBResponse {

	@JSONField("adv_lst")
	private List<AdvertisingImg> advertiseImgList;

	public List<AdvertisingImg> getAdvertiseImgList() {
		return advertiseImgList;
	}

	public void setAdvertiseImgList(List<AdvertisingImg> advertiseImgList) {
		this.advertiseImgList = advertiseImgList;
	}

}

/*
 * Adds to DSBResponse the promotion detail under evnt_dtl and the share link under shr_url; both
 * stay null when the server leaves them out.
 */
package com.dradelor.response;

import com.dradelor.domain.DiscountDetail;

import org.quavenor.mapping.JSONField;

public class DiscountDetailResponse extends DSBResponse {

	@JSONField("evnt_dtl")
	private DiscountDetail discountDetail;
	// 分享链接
	@JSONField("shr_url")
	private String shareUrl;

	public DiscountDetail getDiscountDetail() {
		return discountDetail;
	}

	public void setDiscountDetail(DiscountDetail discountDetail) {
		this.discountDetail = discountDetail;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}

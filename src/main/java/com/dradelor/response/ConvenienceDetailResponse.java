/*
 * Adds to DSBResponse the convenience detail under cvn_dtl and the share link under shr_url; both
 * stay null when the server leaves them out.
 */
package com.dradelor.response;

import com.dradelor.domain.ConvenienceDetail;

import org.quavenor.mapping.JSONField;

public class ConvenienceDetailResponse extends DSBResponse {

	@JSONField("cvn_dtl")
	private ConvenienceDetail convenienceDetail;
	// 分享链接
	@JSONField("shr_url")
	private String shareUrl;

	public ConvenienceDetail getConvenienceDetail() {
		return convenienceDetail;
	}

	public void setConvenienceDetail(ConvenienceDetail convenienceDetail) {
		this.convenienceDetail = convenienceDetail;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}

/*
 * Carries the boot image URL read from "img_url", plus the base return fields.
 */
package com.dradelor.response;

import org.quavenor.mapping.JSONField;

public class BootImageResponse extends DSBResponse{
	
	@JSONField("img_url")
	private String bootImageUrl;

	public String getBootImageUrl() {
		return bootImageUrl;
	}

	public void setBootImageUrl(String bootImageUrl) {
		this.bootImageUrl = bootImageUrl;
	}

}

/*
 * Carries the rotation news list read from the "rtt_lst" JSON key, on top of DSBResponse; the list
 * stays null unless something sets it.
 */
package com.dradelor.response;

import com.dradelor.domain.RotationNews;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class RotationNewsListResponse extends DSBResponse {
	@JSONField("rtt_lst")
	private List<RotationNews> rotationNewsList;

	public List<RotationNews> getRotationNewsList() {
		return rotationNewsList;
	}

	public void setRotationNewsList(List<RotationNews> rotationNewsList) {
		this.rotationNewsList = rotationNewsList;
	}

}

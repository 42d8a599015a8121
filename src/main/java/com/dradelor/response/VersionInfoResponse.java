/*
 * Carries the version info read from the ver_info key of a server reply, as a DSBResponse
 * subclass.
 */
package com.dradelor.response;

import com.dradelor.domain.VersionInfo;

import org.quavenor.mapping.JSONField;

public class VersionInfoResponse extends DSBResponse {

	@JSONField("ver_info")
	private VersionInfo versionInfo;

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

}

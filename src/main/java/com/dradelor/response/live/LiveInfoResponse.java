/*
 * Adds a LiveInfo object from "live_info" and a total count to the live API response.
 */
package com.dradelor.response.live;

import com.dradelor.domain.live.LiveInfo;

import org.quavenor.mapping.JSONField;

public class LiveInfoResponse extends ApiResponse {
	private Integer total;
	@JSONField("live_info")
	private LiveInfo liveInfo;

	public LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
        // A null total is stored as 0, e.g. setTotal(null) makes getTotal() return 0; before any
        // set call it is still null.
        this.total = total == null ? 0 : total;
	}
	
	
}

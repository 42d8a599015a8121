/*
 * Adds the LiveVs object from the "live_vs" key to the live API response; it stays null unless
 * set.
 */
package com.dradelor.response.live;

import com.dradelor.domain.live.LiveVs;

import org.quavenor.mapping.JSONField;

public class SetGoodResponse extends ApiResponse{
	

	@JSONField("live_vs")
	private LiveVs liveVs;

	public LiveVs getLiveVs() {
		return liveVs;
	}

	public void setLiveVs(LiveVs liveVs) {
		this.liveVs = liveVs;
	}

}

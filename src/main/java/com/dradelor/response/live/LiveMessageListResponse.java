/*
 * Holds one page of live messages: the "live_message_list" array plus the "has_next" flag that
 * tells a caller whether to ask for another page.
 */
package com.dradelor.response.live;

import com.dradelor.domain.live.LiveMessage;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class LiveMessageListResponse extends ApiResponse {
	

	/**
	 * Being a primitive, it defaults to false, so a response without this key reads as having no
	 * further page.
	 */
	@JSONField("has_next")
	private boolean hasNext;//true存在下一页。

	@JSONField("live_message_list")
	private List<LiveMessage> liveMessageList;

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<LiveMessage> getLiveMessageList() {
		return liveMessageList;
	}

	public void setLiveMessageList(List<LiveMessage> liveMessageList) {
		this.liveMessageList = liveMessageList;
	}

}

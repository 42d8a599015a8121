/*
 * Wraps the single live_id value of a join request for JSON; the no-argument constructor leaves
 * the id null until setLiveId is called.
 */
package com.dradelor.domain.live.tcp;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;

/**
 * 加入直播的请求（Body 的 "connect_req"）：连接后发送一次，此后服务器推送该直播的消息。
 */
public class ConnectReq implements Serializable {

	private static final long serialVersionUID = -6391740285316624870L;

	@JSONField("live_id")
	private String liveId;


	public ConnectReq() {}

	public ConnectReq(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveId() {
		return liveId;
	}
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}
}

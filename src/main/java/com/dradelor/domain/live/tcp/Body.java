/*
 * Wraps the payload of one TCP message: an error, a connect request, live info, a live message or
 * a client count, each under its own JSON key. Each single-argument constructor fills exactly one
 * payload field and leaves the rest null. clientTotal is set only through its setter.
 */
package com.dradelor.domain.live.tcp;

import com.dradelor.domain.live.LiveInfo;
import com.dradelor.domain.live.LiveMessage;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;

public class Body implements Serializable {

	private static final long serialVersionUID = 854757559631689565L;
	
	/**
	 * Uses the fully qualified library type because a bare Error would resolve to java.lang.Error,
	 * which is imported implicitly.
	 */
	@JSONField("error")
	private org.quavenor.util.Error error;
	@JSONField("connect_req")
	private ConnectReq connectReq;
	@JSONField("live_info")
	private LiveInfo liveInfo;
	@JSONField("live_message")
	private LiveMessage liveMessage;
	/**
	 * Boxed and without a default, so it stays null unless setClientTotal is called.
	 */
	@JSONField("client_total")
	private Integer clientTotal;
	
	
	/**
	 * Leaves every field null, so an instance built this way is filled through the setters.
	 */
	public Body() {}
	
	public Body(org.quavenor.util.Error error) {
		this.error = error;
	}
	
	public Body(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}
	
	public Body(LiveMessage liveMessage) {
		this.liveMessage = liveMessage;
	}
	
	public Body(ConnectReq connectReq) {
		this.connectReq = connectReq;
	}
	
	public ConnectReq getConnectReq() {
		return connectReq;
	}
	public void setConnectReq(ConnectReq connectReq) {
		this.connectReq = connectReq;
	}
	public LiveMessage getLiveMessage() {
		return liveMessage;
	}
	public void setLiveMessage(LiveMessage liveMessage) {
		this.liveMessage = liveMessage;
	}
	public LiveInfo getLiveInfo() {
		return liveInfo;
	}
	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}
	public Integer getClientTotal() {
		return clientTotal;
	}
	public void setClientTotal(Integer clientTotal) {
		this.clientTotal = clientTotal;
	}
	public org.quavenor.util.Error getError() {
		return error;
	}
	public void setError(org.quavenor.util.Error error) {
		this.error = error;
	}
}

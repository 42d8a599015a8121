/*
 * Envelope for one TCP exchange that combines an Auth, a Body payload, a timestamp and either an
 * Error or a Success result. Its constructors cover the common shapes. Fields not passed stay
 * null, and timestamps stays 0.
 */
package com.dradelor.domain.live.tcp;

import java.io.Serializable;

import org.quavenor.util.Success;

public class TcpMessage implements Serializable {

	private static final long serialVersionUID = -1467367201426435018L;
	
	private Auth auth;
	private Body body;
	/**
	 * Primitive long, so it reads 0, never null, when a constructor without a timestamps argument
	 * was used.
	 */
	private long timestamps;
	/**
	 * Fully qualified to avoid java.lang.Error, as in Body.
	 */
	private org.quavenor.util.Error error;
	/**
	 * Filled only by the Success constructor or setSuccess; the four-argument constructor has no
	 * success parameter.
	 */
	private Success success;
	
	
	public TcpMessage() {}
	
	public TcpMessage(Body body) {
		this.body = body;
	}
	
	public TcpMessage(Body body, long timestamps) {
		this.body = body;
		this.timestamps = timestamps;
	}
	
	public TcpMessage(org.quavenor.util.Error error) {
		this.error = error;
	}
	
	public TcpMessage(Success success) {
		this.success = success;
	}
	
	public TcpMessage(Auth auth, Body body, long timestamps, org.quavenor.util.Error error) {
		this.auth = auth;
		this.body = body;
		this.timestamps = timestamps;
		this.error = error;
	}
	
	public Auth getAuth() {
		return auth;
	}
	public void setAuth(Auth auth) {
		this.auth = auth;
	}
	public Body getBody() {
		return body;
	}
	public void setBody(Body body) {
		this.body = body;
	}
	public long getTimestamps() {
		return timestamps;
	}
	public void setTimestamps(long timestamps) {
		this.timestamps = timestamps;
	}
	public Success getSuccess() {
		return success;
	}
	public void setSuccess(Success success) {
		this.success = success;
	}
	public org.quavenor.util.Error getError() {
		return error;
	}
	public void setError(org.quavenor.util.Error error) {
		this.error = error;
	}
}

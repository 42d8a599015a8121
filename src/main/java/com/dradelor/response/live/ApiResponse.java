/*
 * Base response for the live API: a JSON body carries an "error" or a "success" object, each
 * mapped to its own field.
 */
package com.dradelor.response.live;

import org.quavenor.mapping.JSONField;
import org.quavenor.util.Success;

public class ApiResponse {
	@JSONField("error")
	private org.quavenor.util.Error error;
	@JSONField("success")
	private Success success;

	public ApiResponse() {
	}

	/**
	 * Each one-argument constructor fills only one side and leaves the other null, so checking
	 * which field is set tells the outcome.
	 */
	public ApiResponse(org.quavenor.util.Error error) {
		this.error = error;
	}

	public ApiResponse(Success success) {
		this.success = success;
	}

	public org.quavenor.util.Error getError() {
		return error;
	}

	public void setError(org.quavenor.util.Error error) {
		this.error = error;
	}

	public Success getSuccess() {
		return success;
	}

	public void setSuccess(Success success) {
		this.success = success;
	}

}

/*
 * A HashMap of request parameters, filled by chained with calls that each return the same map.
 */
package com.dradelor.base;

import java.util.HashMap;

/**
 * 接口请求参数
 * A parameter map built by chaining with(...). It is handed to Volley's getParams and to
 * GetRequestParmsBuild, which both need a non-null value for every key, so a null value (such as
 * LoginModel.getUserId() when logged out) is stored as "".
 */
public class ApiParams extends HashMap<String, String> {

	private static final long serialVersionUID = 5120465981722368573L;

	public ApiParams with(String key, String value) {
		put(key, value == null ? "" : value);
		return this;
	}

	public ApiParams with(String key, int value) {
		// An int becomes its decimal text; for example 20 gives "20".
		put(key, String.valueOf(value));
		return this;
	}
}

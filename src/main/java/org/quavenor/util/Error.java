/*
 * Holds one message text, set by the constructor on the sending side and filled by JSONParse
 * through the msg field.
 */
package org.quavenor.util;

import java.io.Serializable;

/**
 * 错误信息，以 JSON 对象 "error" 传递，如 {"error":{"msg":"密钥未注册."}}.
 * Callers write it fully qualified, because a bare Error means java.lang.Error.
 */
public class Error implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so JSONParse writes this field directly.
	 */
	private String msg;

	public Error() {
	}

	public Error(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}

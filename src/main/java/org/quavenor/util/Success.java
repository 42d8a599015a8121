/*
 * Has no fields, so JSONFactory writes it as an empty object {}.
 */
package org.quavenor.util;

import java.io.Serializable;

/**
 * 成功标记，以 JSON 对象 "success" 传递；它的出现即表示成功.
 */
public class Success implements Serializable {

	private static final long serialVersionUID = 1L;

	public Success() {
	}
}

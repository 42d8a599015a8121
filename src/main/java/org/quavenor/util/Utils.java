/*
 * Builds a fresh SimpleDateFormat on each call, so calls share no formatter state.
 */
package org.quavenor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * 当前时间，用于日志，如 "2015-01-02 08:30:00".
	 */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

/*
 * Formats the current time in the default locale, building a new SimpleDateFormat on each call
 * because that class is not thread-safe.
 */
package com.dradelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 按格式返回当前时间，如 getNow("yyyyMMddHHmmss")
	 */
	public static String getNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}

/*
 * Shares the live-stream constants: the match-type code and four Locale.CHINA formats for date,
 * date and time, month and time, and time of day.
 */
package com.dradelor.init;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 直播相关常量
 * The date formats are used on the main thread only (list rows), as SimpleDateFormat is not
 * thread-safe.
 */
public class LiveGlobal {
	/** 直播类型：对阵（0 为普通直播，见 LiveInfo.liveType 的默认值） */
	public static final Integer LIVE_TYPE_VS = 1;

	/**
	 * Locale.CHINA fixes the output of these patterns whatever the device locale is.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final DateFormat MONTH_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
}

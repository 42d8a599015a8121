/*
 * Decides whether a cached item is still fresh by reading a date-time string as a lifespan.
 */
package com.dradelor.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
	//cache older,return False.
	@SuppressLint("SimpleDateFormat")
	static public boolean compare(String expTime ,long cacheTime) throws ParseException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date et = sdf.parse(expTime);
		
		
		// Only day of month and time count: "2000-01-02 01:00:00" gives 2 days plus 1 hour,
		// 176,400,000 ms, and the result is true while the cache is younger.
		long dayLong = et.getDate() * 24L * 60 *60 *1000;
		long hoursLong = et.getHours() * 60 *60 *1000;
		long minutesLong = et.getMinutes() * 60 * 1000 ;
		long secondsLong = et.getSeconds() * 1000 ;
		
		long etl = dayLong + hoursLong + minutesLong + secondsLong ;
		
		Date d = new Date();
		Long ll = d.getTime() - cacheTime ;	
		
		return ll < etl ;
	}
}

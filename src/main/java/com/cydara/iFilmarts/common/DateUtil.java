/*
 * Parses timestamps in the "EEE, dd MMM yyyy HH:mm:ss Z" pattern into Dates or into elapsed
 * milliseconds. Each parse tries a default-locale formatter first and an English formatter second,
 * and also offers a plain integer comparison.
 */
package com.cydara.iFilmarts.common;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * Returns null when neither formatter can parse the text, so callers must check before using
	 * the result.
	 */
	public static Date timeStrToDate(String _time){
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		// The default-locale formatter fails on English day and month names when the device uses
		// another language, so this English formatter is tried second.
		SimpleDateFormat sdf_slow = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		Date compare = null;
		try {
			compare = sdf.parse(_time);
		} catch (ParseException e) {
			try{
				compare = sdf_slow.parse(_time);
			}catch(ParseException e1) {
				 Log.e("timeFromNow", "timeFromNow:::parsing error:::" + e.getMessage());        
			}
			Log.e("timeFromNow", "timeFromNow:::parsing error:::" + e.getMessage());        
		}
		
		return compare;
	}
	/**
	 * Returns true only when tar1 is strictly greater than tar2; equal values give false.
	 */
	public static boolean isBefore(int tar1, int tar2){
		return tar1 > tar2;
	}
	
	 /**
	  * Milliseconds elapsed since _time; negative when _time is in the future, 0 when it doesn't parse.
	  */
	 public static long timeFromNow(String _time)
	 {
		// New formatters on each call mean no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
		SimpleDateFormat sdf_slow = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.ENGLISH);
		Date now = new Date();
		Date compare = null;
		try {
			compare = sdf.parse(_time);
		} catch (ParseException e) {
			try{
				compare = sdf_slow.parse(_time);
			}catch(ParseException e1) {
				 Log.e("timeFromNow", "timeFromNowSlow:::parsing error:::" + e.getMessage());        
			}
			Log.e("timeFromNow", "timeFromNow:::parsing error:::" + e.getMessage());        
		}
		// Example: a timestamp 90 seconds before now gives 90000; the Z offset is applied while
		// parsing, so the difference does not depend on the device time zone.
		return compare == null ? 0 : (now.getTime() - compare.getTime());
	 }

}

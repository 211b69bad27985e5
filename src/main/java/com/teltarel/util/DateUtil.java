/*
 * Converts between epoch milliseconds and date text in the default time zone, caching two
 * formatters in static fields on first use.
 */
package com.teltarel.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	private DateUtil() {
	}

	private static SimpleDateFormat formatyyyy_MM_dd;

	private static SimpleDateFormat formatmmss;

	public static String getyyyy_MM_dd(long time) {
		if (formatyyyy_MM_dd == null) {
			formatyyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		return formatyyyy_MM_dd.format(new Date(time));
	}

	/**
	 * Keeps only minutes and seconds, so 125000 ms gives "02:05" in zones with whole-hour offsets.
	 */
	public static String getmmss(long time) {
		if (formatmmss == null) {
			formatmmss = new SimpleDateFormat("mm:ss");
		}
		return formatmmss.format(new Date(time));
	}

	public static String getData(String time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Returns epoch milliseconds as decimal text; input not matching the pattern throws
	 * ParseException.
	 */
	public static String dateToStamp(String s) throws ParseException {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = simpleDateFormat.parse(s);
		long ts = date.getTime();
		res = String.valueOf(ts);
		return res;
	}
}

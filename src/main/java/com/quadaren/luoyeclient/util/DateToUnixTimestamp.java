/*
 * Formatting helpers built on one private format method; String inputs first pass through seconds,
 * which turns the text into milliseconds, while long inputs are used as given. Each call builds
 * its own SimpleDateFormat, so the methods hold no shared formatter.
 */
package com.quadaren.luoyeclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳与日期文字互转。服务器的时间戳以秒为单位的数字文字传来，long参数为毫秒。
 */
public class DateToUnixTimestamp {

	private static String format(String pattern, long millis) {
		// Only the locale is fixed; the device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	private static long seconds(String timestamp) {
		// Example: 1500000000 becomes 1500000000000 ms; what a non-numeric text yields depends on
		// Utils.stringToLong.
		return Utils.stringToLong(timestamp) * 1000L;
	}

	/** 秒 → yyyy-MM-dd HH:mm */
	public static String TimeStamp2Date(String timestamp) {
		return format("yyyy-MM-dd HH:mm", seconds(timestamp));
	}

	/** 秒 → yyyy-MM-dd HH:mm:ss */
	public static String TimeStamp2Date2(String timestamp) {
		return format("yyyy-MM-dd HH:mm:ss", seconds(timestamp));
	}

	/** 秒 → yyyy-MM-dd */
	public static String TimeStamp2Date5(String timestamp) {
		return format("yyyy-MM-dd", seconds(timestamp));
	}

	/** 秒 → yyyy年MM月dd日 */
	public static String TimeStamp2Date6(String timestamp) {
		return format("yyyy年MM月dd日", seconds(timestamp));
	}

	/** 秒 → yyyy-MM-dd HH:mm */
	public static String getYMDHM(String timestamp) {
		return TimeStamp2Date(timestamp);
	}

	/** 毫秒 → MM-dd HH:mm（24小时制） */
	public static String getTime24(long millis) {
		return format("MM-dd HH:mm", millis);
	}

	/** 毫秒 → yyyy-MM-dd */
	public static String getDateToDay(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/** yyyy-MM-dd → 当天零点的秒数 */
	public static long getUnixTimeByDateToDay(String date) throws ParseException {
		// Parses to midnight in the default time zone and integer-divides away the milliseconds;
		// text that does not begin with a yyyy-MM-dd date throws ParseException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000;
	}
}

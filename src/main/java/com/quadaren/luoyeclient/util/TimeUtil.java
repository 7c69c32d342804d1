/*
 * Formats timestamps as Chinese text. changeTime turns a seconds string into a "yyyy-MM-dd
 * HH:mm:ss" date. The timeAgo overloads pass a parsed or millisecond time to getAgo, which returns
 * a relative label. The timeLeft overloads give the time remaining until a future moment as days,
 * hours, minutes and seconds. Each call builds its own SimpleDateFormat, so calls share no
 * formatter state, and a parse failure prints the stack trace and returns an empty string.
 */
package com.quadaren.luoyeclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	
	
	public static String changeTime(String time){
		// The input is in seconds, so it is scaled to the milliseconds Date expects; for example
		// "1500000000" becomes 1500000000000 ms.
		Long time_Long = Utils.stringToLong(time)*1000;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		return formatter.format(new Date(time_Long));
		}
	public static String timeAgo(String timeStr) {
		SimpleDateFormat formatter = null;
		Date date = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// timeStr must match "yyyy-MM-dd HH:mm:ss" and is read in the default time zone.
			date = formatter.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return getAgo(date.getTime());
	}
	public static String timeAgo(long time) {
		return getAgo(time);
	}
	public static String getAgo(long timeStamp) {
		Date d = new Date();
		long currentTimeStamp =d.getTime();
		// Whole seconds since timeStamp; a timestamp in the future gives a negative gap, which
		// lands in the first branch.
		long timeGap = ((currentTimeStamp - timeStamp)/1000);// 与现在时间相差秒数
		long minute = Math.abs(timeGap / 60);// 与现在时间相差分钟
		long hour = Math.abs(minute / 60);// 与现在时间相差小时
		long day = Math.abs(hour / 24);// 与现在时间相差天数
		String timeStr = null;
		// Branches are tested from the smallest unit up; for example a gap of 5400 s gives minute
		// 90, which fails minute < 60 but passes minute < 120, so the result is "1小时前". From 30
		// days on, an absolute date is shown instead.
		if (timeGap <= 15 ) {
			timeStr = "刚刚";
		}else if (timeGap < 60) {
			timeStr = timeGap + "秒前";
		} else if (timeGap < 60 * 2) {
			timeStr = "1分钟前";
		} else if (minute < 60) {
			timeStr = minute + "分钟前";
		} else if (minute < 60 * 2) {
			timeStr = "1小时前";
		} else if (hour < 24) {
			timeStr = hour + "小时前";
		} else if (hour < 24 * 2) {
			timeStr = "1天前";
		} else if (day < 30) {
			timeStr = day + "天前";
		} else {
			SimpleDateFormat format = null;
			format = new SimpleDateFormat("yyyy年MM月dd日");
			// format(Object) accepts the long as a Number holding epoch milliseconds.
			timeStr = format.format(timeStamp);
		}
		return timeStr;
	}
	
	public static String timeLeft(String timeStr) {
		SimpleDateFormat formatter = null;
		Date date = null;
		long timestamp=0;
		// Expects "yyyy/MM/dd HH:mm:ss Z" with a numeric zone offset such as +0800.
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
		try {
			date = formatter.parse(timeStr);
			timestamp=date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Date nowDate = new Date();
		 long currentTimeStamp=nowDate.getTime();
		 long total_seconds=(timestamp-currentTimeStamp)/1000;
		 // A target that is now or already past yields an empty string.
		 if(total_seconds<=0){
			 return "";
		 }
		 
		 // Each unit takes the remainder left by the larger ones; for example 90061 s gives day 1,
		 // then 3661 s gives hour 1, then 61 s gives minute 1 and second 1.
		 long day=Math.abs(total_seconds/86400);//剩余天数
		 long hour=Math.abs((total_seconds-day*24*60*60)/(3600));//剩余小时
		 long minute=Math.abs((total_seconds-day*24*60*60-hour*60*60)/(60));//剩余分钟
		 long second=Math.abs(total_seconds-day*24*60*60-hour*60*60-minute*60);//剩余秒数
		 String str="0秒";
		 // Leading zero units are dropped, but once a larger unit appears all smaller ones follow;
		 // for example 3600 s gives "1小时0分0秒".
		 if(day>0){
			 str=day+"天"+hour+"小时"+minute+"分"+second+"秒";
		 }else if(hour>0){
			 str=hour+"小时"+minute+"分"+second+"秒";
		 }else if(minute>0){
			 str=minute+"分"+second+"秒";
		 }else if(second>0){
			 str=second+"秒";
		 }
		return str;
	}
	
	
	/**
	 * Same breakdown as the string overload, but the target is given directly as epoch
	 * milliseconds.
	 */
	public static String timeLeft(long timeStamp) {
		Date nowDate = new Date();
		 long currentTimeStamp=nowDate.getTime();
		 long total_seconds=(timeStamp-currentTimeStamp)/1000;
		 if(total_seconds<=0){
			 return "";
		 }
		 
		 long day=Math.abs(total_seconds/86400);//剩余天数
		 long hour=Math.abs((total_seconds-day*24*60*60)/(3600));//剩余小时
		 long minute=Math.abs((total_seconds-day*24*60*60-hour*60*60)/(60));//剩余分钟
		 long second=Math.abs(total_seconds-day*24*60*60-hour*60*60-minute*60);//剩余秒数
		 String str="0秒";
		 if(day>0){
			 str=day+"天"+hour+"小时"+minute+"分"+second+"秒";
		 }else if(hour>0){
			 str=hour+"小时"+minute+"分"+second+"秒";
		 }else if(minute>0){
			 str=minute+"分"+second+"秒";
		 }else if(second>0){
			 str=second+"秒";
		 }
		return str;
	}
	
	
}

/*
 * Turns a timestamp in seconds into a short label for a notice. A time from today shows only
 * HH:mm, and one from yesterday shows a yesterday label plus the time. A time within the last week
 * shows a weekday name plus the time, and anything older shows the full year-month-day date plus
 * the time. timesTampToDateAndTimes chooses the case by measuring against local midnight. For the
 * weekday, it passes its yyyy-MM-dd string to week, which splits it and calls CaculateWeekDay.
 */
package com.torvolio.ui.activity.secretary.tools;

import com.torvolio.support.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeDateUtils {

	public static String timesTampToDateAndTimes(long timestamp) { 
		
		// Callers pass seconds, and SimpleDateFormat and Date work in milliseconds.
		timestamp = timestamp * 1000;
		long oneDayMillis = 1000 * 60 * 60 * 24;
		// Caps the weekday display at under six days before today's midnight.
		long sixDayMillis = 6 * 1000 * 60 * 60 * 24;
		long zero = 0, resultTimes = 0;
	    String result = "";  
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat shortSDF = new SimpleDateFormat("HH:mm");
		SimpleDateFormat longSDF = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		Log.d("Magic", "date="+date);
		String preDate = sdf.format(timestamp);
		Log.d("Magic", "previousDate="+preDate);
		String nowDate = sdf.format(date);
		Log.d("Magic", "nowDate="+nowDate);
		// Formatting now as yyyy-MM-dd and parsing it back drops the time of day, which gives
		// local midnight of today. If parsing fails, zero stays 0, so any positive timestamp falls
		// to the time-only branch.
		try {
			date = sdf.parse(nowDate);
			zero = date.getTime();   //今天的零点
			Log.d("Magic", "date="+date);
			Log.d("Magic", "zeroTime="+zero);
			Log.d("Magic", "millions="+timestamp);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}


		// Example: with zero at today's midnight, a time 3 hours earlier gives 10,800,000 ms,
		// which is not above oneDayMillis, so it gets the yesterday label. Exactly one day earlier
		// also gets the yesterday label, because the check is strict. Timestamps at or after
		// midnight, future ones included, show only HH:mm.
		if (timestamp < zero) {
			resultTimes = zero - timestamp;
			if (resultTimes > oneDayMillis) {   //早于昨天零点
				if (resultTimes < sixDayMillis) {
					String shortTime = shortSDF.format(timestamp);
					// preDate is the message's own date, already formatted, so the weekday belongs
					// to the message, not to today.
					String w = week(preDate);
					result = w + " " + shortTime;
				} else {
					String longDate = longSDF.format(timestamp);
					String shortTime = shortSDF.format(timestamp);
					result = longDate + " " + shortTime;
				}
			} else {
				String shortTime = shortSDF.format(timestamp);
				result = "昨天 " + shortTime;
			}
		} else {
			result = shortSDF.format(timestamp);
		}
	    return result;  

	} 
	
	public static String week(String date) {
		String[] split = date.split("-");
		int year = Integer.parseInt(split[0]);
		int month = Integer.parseInt(split[1]);
		int day = Integer.parseInt(split[2]);
	    return CaculateWeekDay(year, month, day);
	}

	/**
	 * January and February count as months 13 and 14 of the previous year. Example: for
	 * 2024-01-01, m=13 and y=2023, so 1+26+8+2023+505-20+5+1 = 2549, and 2549 % 7 = 1, which gives
	 * the Monday label. Index 0 is Sunday.
	 */
	public static String CaculateWeekDay(int y, int m, int d) {
		 if (m == 1 || m == 2) {
	            m += 12;
	            y--;
	        }
	        int iWeek = (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400 + 1) % 7;
	        String w = "";
	        switch (iWeek) {
	        case 0:
	            w = "星期日";
	            break;
	        case 1:
	            w = "星期一";
	            break;
	        case 2:
	            w = "星期二";
	            break;
	        case 3:
	            w = "星期三";
	            break;
	        case 4:
	            w = "星期四";
	            break;
	        case 5:
	            w = "星期五";
	            break;
	        case 6:
	            w = "星期六";
	            break;
	        }
	    return w;
	}
	
	/**
	 * Converts seconds to milliseconds and keeps only month and day, so the year is dropped.
	 */
	public static String noticeTimesTampToMonthAndDay(long timestamp) {
		timestamp = timestamp * 1000;
		Date d = new Date(timestamp);
        SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
        return sf.format(d);
	}
}

/*
 * Static helpers that turn date strings and epoch times into display text. They reformat
 * dash-separated dates into Chinese year-month-day or dotted forms, build relative labels such as
 * minutes or days ago, split timestamps into today versus earlier, and compute ages from birth
 * dates. No state is shared except the yyyy-MM-dd formatter. timerDist relies on
 * currentDayZeroTime and on the chain from toSeconds to toYears. timesTampToDate scales seconds to
 * milliseconds before handing off to dateMillionsToDate.
 */
package com.torvolio.utils;

import com.torvolio.support.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTransUtils {
    /**
     * 一分钟内
     */
    private static final String ONE_SECOND_WITHIN = "刚刚";

    /**
     * 一分钟
     */
    private static final long ONE_MINUTE = 60 * 1000L;

    /**
     * 一分钟前
     */
    private static final String ONE_MINUTE_AGO = "分钟前";

    /**
     * 一小时
     */
    private static final long ONE_HOUR = 3600 * 1000L;

    /**
     * 一小时前
     */
    private static final String ONE_HOUR_AGO = "小时前";

    /**
     * 一天
     */
    private static final long ONE_DAY = 24 * 1000 * 3600L;

    /**
     * 一天前
     */
    private static final String ONE_DAY_AGO = "天前";

    /**
     * 一个周
     */
    private static final long ONE_WEEK = 7 * 24 * 3600 * 1000L;

    /**
     * 一个月前
     */
    private static final String ONE_MONTH_AGO = "月前";

    /**
     * 一年前
     */
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * Shared by getAge, stringDateToYearWidthDay and getCurrentDate; as a default DateFormat it is
     * lenient and parses from the start of the text, so trailing text after the day is ignored.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns -1 for empty or unparseable input or the all-zero placeholder date; otherwise only
     * the year difference, so a birthday later this year still counts as a full year.
     */
    public static int getAge(String birthday) {
        if (EmptyUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
            return -1;
        }
        // The current year is read before setTime reuses the same calendar instance for the
        // birthday.
        Calendar calendar = Calendar.getInstance();
        int dstYear = calendar.get(Calendar.YEAR);
        if (!EmptyUtils.isEmpty(birthday)) {
            Date date = null;
            try {
                // A birthday in another form gives -1, as an unknown one does.
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
                return -1;
            }
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            return dstYear - year;
        }
        return -1;
    }

    /**
     * 转换成xxxx年xx月格式
     */
    public static String dateToYearAndMonth(String dateStr) {
        if (EmptyUtils.isEmpty(dateStr)) return null;
        // Input already containing 年 is treated as formatted; with 日 it is cut at the last "-",
        // or with no "-" after 月, so "2015年06月01日" gives "2015年06月".
        if (dateStr.contains("年")) {
            if (dateStr.contains("日")) {
                int lastIndex = dateStr.lastIndexOf("-");
                return dateStr.substring(0, lastIndex != -1 ? lastIndex : dateStr.indexOf("月") + 1);
            } else {
                return dateStr;
            }
        }
        String temp = null;
        int firIndex = dateStr.indexOf("-");
        int lastIndex = dateStr.lastIndexOf("-");
        // Only the text before the first dash and between the first and last dash is kept, so
        // 2015-06-01 and 2015-06 both give 2015年06月; input without a dash comes back unchanged.
        if (firIndex != -1) {
            temp = dateStr.substring(0, firIndex);
            if (lastIndex > firIndex) {
                String temp_1_str = dateStr.substring(firIndex + 1, lastIndex);
                temp += "年" + temp_1_str + "月";
            } else {
                String temp_1_str = dateStr.substring(firIndex + 1);
                temp += "年" + temp_1_str + "月";
            }
            return temp;
        } else {
            return dateStr;
        }
    }

    /**
     * 转换成xxxx.xx格式
     */
    public static String dateToYearAndMonthDot(String dateStr) {
        if (EmptyUtils.isEmpty(dateStr)) return null;
        // Input containing 年 is handled exactly as in dateToYearAndMonth and is not turned into
        // the dotted form.
        if (dateStr.contains("年")) {
            if (dateStr.contains("日")) {
                int lastIndex = dateStr.lastIndexOf("-");
                return dateStr.substring(0, lastIndex != -1 ? lastIndex : dateStr.indexOf("月") + 1);
            } else {
                return dateStr;
            }
        }
        String temp = null;
        int firIndex = dateStr.indexOf("-");
        int lastIndex = dateStr.lastIndexOf("-");
        // 2015-06-01 gives 2015.06, and 2015-06 also gives 2015.06, since the day part after the
        // last dash is dropped.
        if (firIndex != -1) {
            temp = dateStr.substring(0, firIndex);
            if (lastIndex > firIndex) {
                String temp_1_str = dateStr.substring(firIndex + 1, lastIndex);
                temp += "." + temp_1_str;
            } else {
                String temp_1_str = dateStr.substring(firIndex + 1);
                temp += "." + temp_1_str;
            }
            return temp;
        } else {
            return dateStr;
        }
    }

    /**
     * Returns the input unchanged, or null when it is empty; the parse only writes the reformatted
     * date to the debug log, and a parse failure is printed without affecting the result.
     */
    public static String stringDateToYearWidthDay(String dateStr) {
        if (EmptyUtils.isEmpty(dateStr)) {
            dateStr = null;
        } else {
            try {
                Date date = sdf.parse(dateStr);
                Log.d("Magic", sdf.format(date) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dateStr;
    }

    /**
     * Turns 2015-06-01 into 2015年06月01日 and 2015-06 into 2015年06月; input already holding 日, or
     * without any dash, is returned as is, and empty input gives null.
     */
    public static String dateToYearWidthDay(String dateStr) {
        if (EmptyUtils.isEmpty(dateStr)) {
            dateStr = null;
        } else {
            if (dateStr.contains("日")) {
                return dateStr;
            }
            String temp = null;
            int firIndex = dateStr.indexOf("-");
            int lastIndex = dateStr.lastIndexOf("-");
            if (firIndex != -1) {
                temp = dateStr.substring(0, firIndex);// 年
                if (lastIndex > firIndex) {
                    String temp_1_str = dateStr.substring(firIndex + 1, lastIndex);
                    temp_1_str = temp + "年" + temp_1_str + "月";
                    String temp_2_str = dateStr.substring(lastIndex + 1);
                    temp_2_str = temp_1_str + temp_2_str + "日";
                    return temp_2_str;
                } else {
                    String temp_1_str = dateStr.substring(firIndex + 1);
                    temp_1_str = temp + "年" + temp_1_str + "月";
                    return temp_1_str;
                }
            }
        }
        return dateStr;
    }


    public static String dateMillionsToDate(long millions) {
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat detailFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateStr = "";

        long now = 0;
        Date nowdate = new Date();
        SimpleDateFormat formaterDay = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting today as a day string and parsing it back yields the epoch milliseconds of
        // today's local midnight, the boundary between the short and long formats.
        String nowDate = formaterDay.format(nowdate);
        try {
            now = formaterDay.parse(nowDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Times at or after today's midnight, including future ones, show only HH:mm:ss; earlier
        // ones get the full yyyy/MM/dd HH:mm:ss.
        if (millions < now) {// 不是当天
            dateStr = detailFormatter.format(millions);
        } else {// 是当天
            dateStr = simpleFormatter.format(millions);
        }
        return dateStr;
    }

    // 毫秒时间转时间戳
    public static String millionsToTimestamp(long millions) {
        // Integer division drops the milliseconds, e.g. 1999 gives "1".
        return millions / 1000 + "";
    }

    public static String timesTampToDate(long timestamp) {
        // Seconds are scaled to milliseconds first; a value above Long.MAX_VALUE / 1000 overflows
        // the product.
        long millions = timestamp * 1000;
        return dateMillionsToDate(millions);
    }


    /**
     * 消息时间转换
     */
    public static String msgTimesTampToDate(long timestamp){
        long millions = timestamp * 1000;
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("HH:mm");
        SimpleDateFormat detailFormatter = new SimpleDateFormat("MM-dd");
        String dateStr = "";

        long now = 0;
        Date nowdate = new Date();
        SimpleDateFormat formaterDay = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = formaterDay.format(nowdate);
        try {
            now = formaterDay.parse(nowDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Three cases: today gives HH:mm, anything within one day before today's midnight gives
        // 昨日, and older times give month and day without leading zeros, e.g. 03-07 becomes 3月7日.
        if (millions < now) {// 不是当天
            // A time exactly 24 hours before midnight, the start of yesterday, is not greater than
            // ONE_DAY and still reads 昨日.
            if (now-millions>ONE_DAY) {
                String[] dates=detailFormatter.format(millions).split("-");
                if (dates[0].startsWith("0")) {
                    dates[0]=dates[0].substring(1);
                }
                if (dates[1].startsWith("0")) {
                    dates[1]=dates[1].substring(1);
                }
                dateStr = dates[0] + "月"+dates[1]+"日";
            }else {
                dateStr = "昨日";
            }
        } else {// 是当天
            dateStr = simpleFormatter.format(millions);
        }

        return dateStr;
    }

    // 获取当天零点的时间戳，用于与当前时间比较
    public static long currentDayZeroTime(Date nowDate) {
        // Hour, minute and second are cleared but the milliseconds field is kept from the given
        // date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 将指定的日期转换成相对日期格式
     *
     * @param dateStr 日期
     * @return String 相对日期
     */
    public static String timerDist(String dateStr) {
        String ret = "";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date publishDate = null;
        try {
            //执行到下面这一个的时候会出现异常.
            publishDate = formater.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text is returned unchanged instead of a relative label.
            return dateStr;
        }
        long nowMillis = new Date().getTime();
        long publishDateMillis = publishDate.getTime();
        //当前时间与发布时间档差值
        long timeDistance = nowMillis - publishDateMillis;

        // Measured from midnight of the publish day, so the branches after the first three depend
        // on how many midnights have passed rather than on the elapsed hours alone.
        long cuurentTimeDistance = nowMillis - currentDayZeroTime(publishDate);
        //相对日期转换
        if (timeDistance < ONE_MINUTE) {
            ret = ONE_SECOND_WITHIN;
        } else if (timeDistance < ONE_HOUR) {
            long minu = toMinutes(timeDistance);
            ret = (minu > 0 ? minu : 1) + ONE_MINUTE_AGO;
        } else if (timeDistance < ONE_DAY) {
            long hour = toHours(timeDistance);
            ret = (hour > 0 ? hour : 1) + ONE_HOUR_AGO;
        } else if (cuurentTimeDistance < ONE_DAY + ONE_DAY) {
            ret = "昨天";
        } else if (cuurentTimeDistance < ONE_DAY * 30) {
            long days = toDays(cuurentTimeDistance);
            ret = (days > 0 ? days : 1) + ONE_DAY_AGO;
        } else if (cuurentTimeDistance < ONE_WEEK * 48) {
            long months = toMonths(cuurentTimeDistance);
            ret = (months > 0 ? months : 1) + ONE_MONTH_AGO;
        } else {
            long years = toYears(cuurentTimeDistance);
            ret = (years > 0 ? years : 1) + ONE_YEAR_AGO;
        }
        return ret;
    }

    /**
     * Today's local date as yyyy-MM-dd, via the shared formatter.
     */
    public static String getCurrentDate() {
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    /**
     * 转换为秒
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    /**
     * 转换为分钟
     */
    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    /**
     * 转换为小时
     */
    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    /**
     * 转换为天数
     */
    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * 转换为月
     */
    private static long toMonths(long date) {
        // Each step truncates, so months are whole 30-day blocks and toYears counts whole 360-day
        // blocks.
        return toDays(date) / 30L;
    }

    /**
     * 转换为年
     */
    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

    /**
     * Takes the first run of digits as the birth year, e.g. "1990年5月" or "1990" gives 1990; input
     * without digits gives -1, and null input throws.
     */
    public static int ageFromBirthday(String dateofBirth) {
        /**
         * 现在年份
         */
        int currYear = Calendar.getInstance().get(Calendar.YEAR);

        // Only ASCII digits match; a digit run too long for an int makes parseInt throw
        // NumberFormatException.
        String birthFormat = "([0-9]+)";
        Pattern birthP = Pattern.compile(birthFormat);
        Matcher matcher = birthP.matcher(dateofBirth);
        /**
         * 查找出生年份
         */
        if (!matcher.find()) {
            return -1;
        }
        /**
         * 出生时间对应年份
         */
        int birthYear = Integer.parseInt(matcher.group(1));
        /**
         * 年龄 = 现在时间年份 - 出生时间对应年份
         */
        return currYear - birthYear;
    }
}

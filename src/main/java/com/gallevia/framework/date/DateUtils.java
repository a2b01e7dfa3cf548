/*
 * Date helpers built on SimpleDateFormat in the default locale, converting between millisecond or
 * second timestamps, pattern-formatted strings, ints and Calendar values. Every call builds its
 * own formatter, so no formatter is shared across threads. formatRelativeTime combines
 * formatTimestamp and dateToInt to pick a label. shiftDate falls back to currentMinuteString when
 * its input is empty.
 */
package com.gallevia.framework.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 格式化时间戳为指定格式的时间字符串
     *
     * @param dateTimestamp   毫秒时间戳
     * @param pattern         格式化模式
     * @return 指定格式的时间字符串, 解析失败返回空字符串
     */
    public static String formatTimestamp(long dateTimestamp, String pattern) {
        // Any failure while building or applying the pattern, such as an invalid pattern letter,
        // leaves the empty string as the result.
        String result = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = new Date(dateTimestamp);
            result = dateFormat.format(date);
        } catch (Exception e) {
        }
        return result;
    }

    public static String currentMinuteString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * 日期转数字
     *
     * @param date    将转换的日期
     * @param pattern 需要转换的格式
     */
    public static int dateToInt(Date date, String pattern) {
        // Only numeric patterns work: "HH" at 09:xx gives 9, while a pattern that produces letters
        // or separators makes parseInt throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateString = sdf.format(date);
        return Integer.parseInt(dateString);
    }

    /**
     * 返回文字描述的日期
     *
     * @param dateTimestamp 秒级时间戳
     * @return date
     */
    public static String formatRelativeTime(long dateTimestamp) {
        // dateTimestamp is in seconds, so elapsed time is measured in seconds against now. A
        // future timestamp gives a negative difference and lands in the first branch.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        Date currentDate = new Date();
        // 秒级时间戳转毫秒
        Date disDate = new Date(dateTimestamp * 1000);
        // 一分钟内
        if (currentTimestamp - dateTimestamp < 60) {
            // Chinese characters are not pattern letters, so SimpleDateFormat emits this label
            // literally and the timestamp itself is not shown.
            return formatTimestamp(dateTimestamp * 1000, "刚刚");
        }
        // 一小时以内
        else if (currentTimestamp - dateTimestamp < 60 * 60) {
            // Integer division: 3599 seconds gives 59 minutes.
            return (currentTimestamp - dateTimestamp) / 60 + "分钟以前";
        }
        // 今天
        else if (currentTimestamp - dateTimestamp < dateToInt(currentDate, "HH") * 60 * 60 + dateToInt(currentDate, "mm") * 60 + dateToInt(currentDate, "ss")) {
            // Reached when elapsed time is under the seconds since today's midnight. At 10:30:00
            // that bound is 37800, so an event 3 hours ago (10800 seconds) reads 3小时以前.
            return (currentTimestamp - dateTimestamp) / 3600 + "小时以前";
        }
        // 昨天
        else if (currentTimestamp - dateTimestamp < dateToInt(currentDate, "HH") * 60 * 60 + dateToInt(currentDate, "mm") * 60 + dateToInt(currentDate, "ss") + 24 * 60 * 60) {
            // The bound grows by 86400 to reach the start of yesterday. The literal prefix gives
            // output such as 昨天14:05, using the event's hour and minute.
            return formatTimestamp(dateTimestamp * 1000, "昨天" + "HH:mm");
        }
        // 往年
        else if (dateToInt(currentDate, "yyyy") > dateToInt(disDate, "yyyy")) {
            // Past this point the event is older than yesterday: an event in an earlier calendar
            // year shows the full date, and one in the same year drops the year.
            return formatTimestamp(dateTimestamp * 1000, "yyyy-MM-dd HH:mm");
        }
        // 今年
        else {
            return formatTimestamp(dateTimestamp * 1000, "MM-dd HH:mm");
        }
    }

    /**
     * 比较日期
     *
     * @param str1 yyyy-MM-dd 格式日期
     * @param str2 yyyy-MM-dd 格式日期
     * @return 0-s1和s2相等; 1-前者大于后者; -1-前者小于后者
     */
    public static int compareDates(String str1, String str2) {
        // A string that fails to parse prints the stack trace and returns 0, the same value as for
        // equal dates.
        int result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date1 = sdf.parse(str1);
            Date date2 = sdf.parse(str2);

            if (date1.getTime() > date2.getTime()) {
                result = 1;
            } else if (date1.getTime() < date2.getTime()) {
                result = -1;
            } else if (date1.getTime() == date2.getTime()) {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定年月日字符串解析成数字
     *
     * @param yyyymmdd 年月日字符串
     * @param pattern  格式化模式
     * @return 年月日数字值
     */
    public static int parseDateToInt(String yyyymmdd, String pattern) {
        // The input is always parsed as yyyy-MM-dd; pattern only shapes the output, so yyyyMMdd
        // gives an eight-digit int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        if (!PhoneValidator.isEmpty(yyyymmdd)) {
            try {
                date = sdf.parse(yyyymmdd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Empty or unparseable input falls back to the current date instead of failing.
        if (date == null) {
            date = new Date();
        }
        sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String time = sdf.format(date);
        return Integer.parseInt(time);
    }

    /**
     * 根据要偏移的天数、月数、年数偏移时间
     *
     * @param currentTime   当前时间
     * @param intervalNum   偏移值
     * @param intervalType  偏移类型 0日期,1月数,2年数
     * @param subtract boolean true 减,false加
     * @return 偏移后的时间
     */
    public static Calendar shiftDate(String currentTime, int intervalNum, int intervalType, boolean subtract) {
        // Empty or null input means the current time, truncated to the minute.
        if (TextUtils.isEmpty(currentTime)) {
            currentTime = currentMinuteString();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the stack trace is printed and the calendar is returned unshifted
            // at the current instant. An intervalType other than 0, 1 or 2 also leaves it
            // unshifted.
            calendar.setTime(format.parse(currentTime));
            if (intervalType == 0) {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar is lenient by default, so day 3 minus 5 becomes day -2 and rolls into
                // the previous month. Months and years are added, which keeps the day within the
                // new month: January 31 plus one month is the end of February.
                calendar.set(Calendar.DAY_OF_MONTH, subtract ? day - intervalNum : day + intervalNum);
            } else if (intervalType == 1) {
                calendar.add(Calendar.MONTH, subtract ? -intervalNum : intervalNum);
            } else if (intervalType == 2) {
                calendar.add(Calendar.YEAR, subtract ? -intervalNum : intervalNum);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 根据年月返回当月天数
     *
     * @param yearAndMonth
     * @return
     */
    public static int daysInMonth(String yearAndMonth) {
        // Expects yyyy-MM; input without a dash leaves split with one element, and split[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = yearAndMonth.split("-");
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 so that a current day of 31 cannot push a shorter month, such as
        // February, into the following month before the maximum is read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, Integer.valueOf(split[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(split[1]) - 1);
        // getActualMaximum follows leap years: February gives 29 in a leap year and 28 otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

}

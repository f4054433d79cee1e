/*
 * Converts between Date, date text and Unix seconds with SimpleDateFormat in the default time
 * zone, returning an empty string, or true, when input can't be read.
 */
package com.taltetor.common.formats;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与时间戳（秒）的转换
 */
public class DateUtils {

    /** 日期转为 yyyy-MM-dd */
    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** 时间戳（秒）转为指定格式的日期文本 */
    public static String timeStamp2Date(String seconds, String format) {
        // Blank text or the literal null gives an empty string, as does any non-numeric value
        // below.
        if (seconds == null || seconds.trim().length() == 0 || seconds.equals("null")) {
            return "";
        }
        try {
            // Seconds times 1000 gives Date's milliseconds, e.g. 86400 is one day after the epoch.
            return new SimpleDateFormat(format).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    /** 指定格式的日期文本转为时间戳（秒） */
    public static String date2TimeStamp(String date, String format) {
        try {
            // Dividing by 1000 drops any fraction of a second.
            return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    /** yyyy-MM-dd 的日期是否不晚于今天 */
    public static boolean Date1IsBeforeNow(String date) {
        return isBeforeNow(date, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm 的时间是否早于现在 */
    public static boolean DateWithTimeIsBeforeNow(String date) {
        return isBeforeNow(date, "yyyy-MM-dd HH:mm");
    }

    private static boolean isBeforeNow(String date, String format) {
        try {
            // A bare date parses as midnight, so today counts as before now; unparseable text
            // returns true.
            return new SimpleDateFormat(format).parse(date).before(new Date());
        } catch (Exception e) {
            return true;
        }
    }
}

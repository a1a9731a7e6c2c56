/*
 * Date helpers. They work out whole-unit differences between dates and turn them into relative
 * labels, parse and format ISO timestamps in UTC, and parse or format with any pattern. ISO work
 * goes through the shared static isoFormat, and each method sets it to UTC before using it.
 * Pattern-based calls build a fresh SimpleDateFormat each time and store it in lastFormat.
 * Failures are caught and never thrown: they become null, an empty string, 0 or the current time,
 * depending on the method.
 */
package com.quatabex.ytmb.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 描述：日期工具类
 */

public class DateUtils {
    /**
     * Shared by parseIsoDate, reformatIsoDate and formatIso. The pattern has no zone or
     * millisecond field, so the zone comes only from setTimeZone.
     */
    public static DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Replaced by each formatWithPattern or parseDate call, so it holds whichever pattern was used
     * last.
     */
    public static DateFormat lastFormat;

    /**
     * 判断一个日期是否大于给定时间
     *
     * @param now 当前时间
     * @param compareDate 比较时间
     * @return boolean
     */
    public static boolean isAfter(Date now, Date compareDate) {
        return now.getTime() > compareDate.getTime();
    }

    /**
     * 获取给定时间的天数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @return 相差天数
     */
    public static int daysBetween(Date start, Date end) {
        // The result is start minus end, so it is positive when start is later. Long division
        // truncates toward zero, so 47 hours gives 1 day and -47 hours gives -1.
        long between = start.getTime() - end.getTime();
        long day = between / (24 * 60 * 60 * 1000);
        return (int) day;
    }

    /**
     * 获取给定时间的小时数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @return the int
     */
    public static int hoursBetween(Date start, Date end) {
        long between = start.getTime() - end.getTime();
        long hour = between / (60 * 60 * 1000);
        return (int) hour;
    }

    /**
     * 获取给定时间的分钟数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @return the int
     */
    public static int minutesBetween(Date start, Date end) {
        long between = start.getTime() - end.getTime();
        long minutes = between / (60 * 1000);
        return (int) minutes;
    }

    /**
     * 生成相对时间
     *
     * @param timeMillis 时间戳
     * @return String
     */
    public static String formatRelativeTime(Long timeMillis) {

        Date timeDate = new Date(timeMillis);
        Date nowDate = new Date();
        // This counts elapsed 24-hour blocks, not calendar days. For example, a time 25 hours ago
        // gives 1, which prints the yesterday text plus the clock time, even if the date is two
        // calendar days back.
        int daysBetween = daysBetween(nowDate, timeDate);
        switch (daysBetween) {
            case 0:
                int hours = hoursBetween(nowDate, timeDate);
                // Within the last day, whole hours win. Under an hour, 45 minutes prints "45分钟前"
                // and 20 minutes falls through to "刚刚". A future time less than a day ahead gives
                // 0 days and non-positive hours and minutes, so it also prints "刚刚".
                if (hours > 0) {
                    return hours + "小时前";
                } else {
                    int minutes = minutesBetween(nowDate, timeDate);
                    if (minutes > 30) {
                        return minutes + "分钟前";
                    } else {
                        return "刚刚";
                    }
                }

            case 1:
                return "昨天" + formatWithPattern(timeDate, "HH:mm:ss");
            case 2:
                return "前天" + formatWithPattern(timeDate, "HH:mm:ss");
            default:
                return daysBetween + "天前";
        }

    }

    private static String formatDate(long timeMillis, String pattern) {
        // Uses the default time zone and locale, unlike the UTC ISO methods.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(timeMillis));
    }

    /**
     * 解析Iso标准时间格式
     *
     * @param dateStr 时间字符串
     * @return Date
     */
    public static Date parseIsoDate(String dateStr) {
        // Stays null when parsing fails. Callers such as parseIsoMillis depend on that.
        Date date = null;
        try {
            // Set on every call because isoFormat is static and shared.
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = isoFormat.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January is 0.
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 计算当前日期加上给定天数后的日期
     *
     * @param dayCount 增加天数
     * @return Date
     */
    public static Date addDays(int dayCount) {
        Calendar calendar = Calendar.getInstance();
        // The default Calendar is lenient, so a day past the end of the year rolls into the next
        // year. Negative counts move back. The current time of day is kept.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + dayCount);
        return calendar.getTime();
    }

    /**
     * 格式化时间
     *
     * @param timestamp 时间戳
     * @return String
     */
    public static String formatSmartTime(long timestamp) {
        // Zero, which is also what parseIsoMillis returns on failure, gives an empty string.
        if (timestamp == 0) {
            return "";
        }
        // Day numbers count whole days in the default zone since the epoch, so "today" and
        // "yesterday" switch at local midnight. The printed time uses the default zone.
        long millisPerDay = 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // Adding the zone offset turns UTC milliseconds into local wall-clock milliseconds before
        // dividing. With a +8 h offset, 17:00 UTC becomes 01:00 local, so the day number is one
        // higher than the UTC day.
        int timestampDay = (int) ((timestamp + TimeZone.getDefault().getOffset(timestamp)) / millisPerDay);
        int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / millisPerDay);
        boolean isToday = timestampDay == today;
        if (isToday) {
            return formatDate(timestamp, "HH:mm");
        } else {
            // Times older than yesterday, and any time on a later local day, get the full date.
            boolean isYesterday = (timestampDay + 1) == today;
            if (isYesterday) {
                String dateText = "昨天";
                return dateText + " " + formatDate(timestamp, "HH:mm");
            } else {
                String pattern = "yyyy-MM-dd HH:mm";
                return formatDate(timestamp, pattern);
            }
        }
    }

    public static String format(Date date, String pattern) {
        return formatWithPattern(date, pattern);
    }

    /**
     * 格式化时间
     *
     * @param date 日期
     * @param pattern 时间格式
     * @return String
     */
    public static String formatWithPattern(Date date, String pattern) {
        String dateFormatStr = "";
        try {
            // An invalid pattern throws IllegalArgumentException, which is logged, and the method
            // returns "".
            lastFormat = new SimpleDateFormat(pattern);
            dateFormatStr = lastFormat.format(date);
        } catch (Exception e) {
            LogUtils.logString(e.getMessage());
        }
        return dateFormatStr;
    }

    /**
     * 获取时间戳毫秒
     * @param dateStr 日期时间
     * @return long
     */
    public static long parseIsoMillis(String dateStr) {
        try {
            Date date = parseIsoDate(dateStr);
            // If parsing fails, parseIsoDate returns null and getTime throws. The catch turns that
            // into 0L.
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 解析Iso标准时间格式并按给定格式输出
     *
     * @param dateStr 时间字符串
     * @return String
     */
    public static String reformatIsoDate(String dateStr, String toFormat) {
        String dateFormatStr = "";
        try {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Parses as UTC but formats with formatWithPattern in the default zone. A +8 h zone
            // shifts the printed time by eight hours.
            Date date = isoFormat.parse(dateStr);
            dateFormatStr = formatWithPattern(date, toFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatStr;
    }

    /**
     * 格式化为Iso标准时间
     *
     * @param date 时间
     * @return String
     */
    @SuppressWarnings("WeakerAccess")
    public static String formatIso(Date date) {
        // Output is UTC wall time with no zone marker, the same pattern parseIsoDate reads back.
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(date);
    }

    public static Date parseDate(String dateStr, String format) {
        Date date;
        try {
            lastFormat = new SimpleDateFormat(format);
            date = lastFormat.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable string yields the current time. isFutureDate then compares it with a
            // Date made a moment later, so it returns false.
            date = new Date();
        }
        return date;
    }

    /**
     * 判断时间是否晚于当前时间
     * @param dateStr     时间
     * @param format      时间格式
     */
    public static boolean isFutureDate(String dateStr, String format) {
        Date targetDate = parseDate(dateStr, format);
        Date now = new Date();
        return targetDate.getTime() > now.getTime();
    }

}

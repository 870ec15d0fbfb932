/*
 * Formats and parses timestamps with shared fixed patterns and turns the gap between a past time
 * and now into short relative labels. String inputs go through parseTimestampFromString and then
 * to the long overloads. These show just now, minutes ago or hours ago within a day, and a
 * formatted date after that. convertDuration renders a length in milliseconds as minutes and
 * seconds.
 */
package com.ixlevel.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * "HH" is a 24-hour clock, so afternoon times round-trip correctly;
     * these shared instances are also not thread-safe.
     */
    private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final static SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

    public static String getCurrentDateString() {
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String calDeltaTimeString(String dateTime) {
        return calDeltaTimeString(parseTimestampFromString(dateTime));
    }

    public static String calDeltaMonthTimeString(String dateTime) {
        return calDeltaMonthTimeString(parseTimestampFromString(dateTime));
    }

    public static String formatSimpleDate(long timestamp) {
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String formatShortDate(long timestamp) {
        return shortDateFormat.format(new Date(timestamp));
    }

    public static String formatMonthDate(long timestamp) {
        return monthDateFormat.format(new Date(timestamp));
    }

    public static String convertDuration(long milliSeconds) {
        long second = milliSeconds / 1000;
        long minute = second / 60;
        second = second % 60;
        // Minutes are not wrapped into hours: 125000 ms gives 02:05, and 3600000 ms gives 60:00.
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public static String calDeltaTimeString(long timestamp) {
        // Example: a timestamp 90 minutes ago gives 5400 s, 90 min, 1 h and 0 days, so the label
        // is the hours-ago text with 1. A future timestamp makes every value zero or negative and
        // yields the just-now label.
        long second = (System.currentTimeMillis() - timestamp) / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        // Any gap of 24 hours or more shows the full year-month-day date instead of a relative
        // label.
        if (day > 0) {
            return shortDateFormat.format(new Date(timestamp));
        } else {
            if (hour > 0) {
                return String.format("%s小时前", hour);
            } else {
                if (minute > 0) {
                    return String.format("%s分钟前", minute);
                } else {
                    return "刚刚";
                }
            }
        }
    }

    public static String calDeltaMonthTimeString(long timestamp) {
        long second = (System.currentTimeMillis() - timestamp) / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        if (day > 0) {
            // The thresholds match calDeltaTimeString, but beyond a day only the month and day are
            // shown.
            return monthDateFormat.format(new Date(timestamp));
        } else {
            if (hour > 0) {
                return String.format("%s小时前", hour);
            } else {
                if (minute > 0) {
                    return String.format("%s分钟前", minute);
                } else {
                    return "刚刚";
                }
            }
        }
    }

    public static long parseTimestampFromString(String dateTime) {
        try {
            Date date = simpleDateFormat.parse(dateTime);
            return date.getTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Unparsable or null input returns 0, so the relative-time methods measure the gap from
        // the epoch and print the epoch's date.
        return 0;
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk): time formatting.
package com.rd.veuisdk.utils;

import java.util.Locale;

public class DateTimeUtils {
    /**
     * 75300 ms gives "01:15.3"; with hours "00:01:15.3"; without tenths "01:15".
     */
    public static String stringForMillisecondTime(int ms, boolean withHours, boolean withTenths) {
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = withHours ? (totalSeconds / 60) % 60 : totalSeconds / 60;
        String text = withHours
                ? String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        return withTenths ? text + "." + (ms % 1000) / 100 : text;
    }
}

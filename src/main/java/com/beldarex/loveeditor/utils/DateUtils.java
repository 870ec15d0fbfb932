/*
 * Formats the current time in the device's default zone, with a new SimpleDateFormat on each call.
 */
package com.beldarex.loveeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String Date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
    }
}

/*
 * Formats the current time with the given SimpleDateFormat pattern, using the default locale and
 * time zone and a new formatter on each call.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatNow(String format) {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(now);
    }
}

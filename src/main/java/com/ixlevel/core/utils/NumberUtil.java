/*
 * Formats counts in units of ten thousand with a W suffix and leaves smaller numbers as plain
 * digits.
 */
package com.ixlevel.core.utils;

import java.util.Locale;

/**
 * 表示数字的工具类
 */
public class NumberUtil {
    /**
     * 以万为单位换算
     *
     * @param number long
     * @return String
     */
    public static String convertTenThousand(long number) {
        // Example: 12345 gives 1.2345 and prints 1.2W, and 9999 gives 0.9999 and prints 9999.
        // Negative numbers are below 1, so they print unchanged.
        float n = number / 10000.0f;
        if (n < 1) {
            return String.valueOf(number);
        }

        return String.format(Locale.CHINA, "%.1fW", n);
    }
}

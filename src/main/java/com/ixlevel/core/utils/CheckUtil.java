/*
 * Argument guards throw IllegalArgumentException for empty strings, null objects and missing
 * files. checkFileLegal reports the same file check as a boolean instead of throwing.
 */
package com.ixlevel.core.utils;

import android.text.TextUtils;

import java.io.File;

public class CheckUtil {

    public static void checkNotNullOrEmpty(String msg) throws IllegalArgumentException {
        // TextUtils.isEmpty is true for null and for length zero, so both throw, while a string of
        // spaces passes.
        if (TextUtils.isEmpty(msg))
            throw new IllegalArgumentException("argument is empty");
    }

    public static void checkNotNull(Object obj) throws IllegalArgumentException {
        if (null == obj)
            throw new IllegalArgumentException("argument is null");
    }

    public static void checkFileExists(String filePath) throws IllegalArgumentException {
        // The path is validated first, so an empty path gets the empty-argument message rather
        // than the file message.
        checkNotNullOrEmpty(filePath);

        File file = new File(filePath);
        if (!file.exists())
            throw new IllegalArgumentException("argument file is NOT exists");
    }

    public static void checkFileExists(File file) throws IllegalArgumentException {
        if (!file.exists())
            throw new IllegalArgumentException("argument file is NOT exists");
    }

    public static boolean checkFileLegal(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        return new File(filePath).exists();
    }
}

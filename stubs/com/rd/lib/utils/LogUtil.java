// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): logging with one tag, debug switchable.
package com.rd.lib.utils;

import android.util.Log;

public class LogUtil {
    private static String tag = "rdlib";
    private static boolean debug;

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}

// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): logging.
package com.rd.vecore.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

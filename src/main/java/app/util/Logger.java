/*
 * Thin wrappers over android.util.Log that write only while the enabled flag is true; the methods
 * without a tag parameter use a fixed shared tag.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static boolean enabled = false;

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d("dalmeren_log", msg);
        }
    }

    public static void logError(String msg) {
        logErrorTagged("dalmeren_log", msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        // TextUtils.isEmpty drops both null and empty messages here, whereas logDebugTagged below
        // skips only null and still logs an empty string.
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void logException(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logThrowable(Throwable tr) {
        if (enabled) {
            Log.e("dalmeren_log", "", tr);
        }

    }


}

// Stand-in for the video-editing SDK (RD VEUISdk): logs uncaught exceptions, then passes them on.
package com.rd.veuisdk;

import android.content.Context;
import android.util.Log;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final MyCrashHandler instance = new MyCrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static MyCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("MyCrashHandler", "uncaught in " + t.getName(), e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}

/*
 * Runs a Runnable on the main thread: inline when the caller is already on it, otherwise posted to
 * a Handler bound to the main Looper.
 */
package com.ixlevel.core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具类
 */
public class UIThreadUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** 在主线程执行，已在主线程时直接执行 **/
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}

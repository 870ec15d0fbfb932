/*
 * A process-wide singleton that keeps the application Context, a main-thread Handler and the
 * current Activity for other helpers. init must run first, on the UI thread; after that,
 * getContext and runOnUiThread work.
 */
package com.library.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppUtils {
    private static final byte[] lock = new byte[0];
    private static AppUtils instance;
    private Activity activity;
    private Context context;
    private Handler handler;

    private AppUtils() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first one from building two instances.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void init(Context context) {
        this.context = context;
        // A Handler built without arguments binds to the calling thread's Looper, so comparing it
        // with the main Looper is how init catches a call from another thread.
        handler = new Handler();
        if (handler.getLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("请在UI线程调用init方法");
        }
    }

    public void activityHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException("还没有init，先init");
        }
        return context;
    }

    public final void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}

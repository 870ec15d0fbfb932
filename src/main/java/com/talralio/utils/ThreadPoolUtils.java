/*
 * Runs work off the main thread. executeEx hands onBackground to one shared cached thread pool,
 * and after it returns it posts onEnd to the main looper. onEnd does nothing unless a subclass
 * overrides it.
 */
package com.talralio.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：onBackground在线程池中执行，完成后onEnd回到主线程
 */
public class ThreadPoolUtils {
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static abstract class ThreadPoolRunnable {
        public abstract void onBackground();

        public void onEnd() {
        }
    }

    public static void executeEx(final ThreadPoolRunnable runnable) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If onBackground throws, the post below is never reached, so onEnd does not run
                // for that task.
                runnable.onBackground();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.onEnd();
                    }
                });
            }
        });
    }
}

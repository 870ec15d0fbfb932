// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): runs work on a background pool.
package com.rd.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void executeEx(Runnable runnable) {
        pool.execute(runnable);
    }
}

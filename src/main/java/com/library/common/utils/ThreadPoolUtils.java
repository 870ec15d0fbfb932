/*
 * One eagerly created singleton owns a single cached pool, so every caller's background tasks
 * share the same threads.
 */
package com.library.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared cached thread pool for background work.
 */
public class ThreadPoolUtils {
    private static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    /**
     * A cached pool reuses idle threads, creates new ones without limit when all are busy, and
     * lets unused ones end after a minute.
     */
    private final ExecutorService cached = Executors.newCachedThreadPool();

    public static ThreadPoolUtils getInstance() {
        return INSTANCE;
    }

    public void execInCached(Runnable runnable) {
        cached.execute(runnable);
    }
}

package com.ixlevel.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadPoolUtil {

    private static ThreadPoolUtil instance;
    private static final byte[] lock = new byte[0];
    /** 缓存线程池 **/
    private final ExecutorService cachedPool = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {

    }

    public static ThreadPoolUtil getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ThreadPoolUtil();
                }
            }
        }
        return instance;
    }

    /** 在缓存线程池中执行 **/
    public void execInCached(Runnable runnable) {
        cachedPool.execute(runnable);
    }
}

/*
 * Gives the app one video cache, created on first use: an HttpProxyCacheServer whose files live in
 * "video_cache_dir" under the app's external cache directory, capped at 5 GiB. Callers turn remote
 * URLs into proxy URLs with getProxyUrl, then drop one URL's file, empty the whole directory in
 * the background, or read its size. A ".nomedia" marker is kept in the directory, and it is
 * recreated after a full clear.
 */
package com.ixlevel.core.utils;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class VideoCacheUtil {

    private HttpProxyCacheServer server;
    private static VideoCacheUtil instance;
    private static final byte[] lock = new byte[0];
    private File cacheDir;

    private VideoCacheUtil() {
        createCacheDirOnNotExists();
        createNoMediaFile();
        // The L suffix makes the product a long: 5 × 1024³ = 5,368,709,120 bytes, which is more
        // than an int can hold (2,147,483,647).
        server = new HttpProxyCacheServer.Builder(AppUtil.getInstance().getContext())
                .cacheDirectory(createCacheDirOnNotExists())
                .maxCacheSize(5L * 1024 * 1024 * 1024)
                .build();
    }

    /**
     * The first call builds the instance under the lock, and later calls return that same
     * instance; AppUtil's context must already be available.
     */
    public static VideoCacheUtil getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoCacheUtil();
                }
            }
        }
        return instance;
    }

    public String getProxyUrl(String url) {
        return server.getProxyUrl(url);
    }

    /**
     * Uses reflection to call the server's declared getCacheFile(String) and deletes that file if
     * it exists; any failure, including a missing method, is printed and ignored.
     */
    public void clearCache(String url) {
        try {
            Method method = server.getClass().getDeclaredMethod("getCacheFile", String.class);
            method.setAccessible(true);
            Object result = method.invoke(server, url);
            if (result instanceof File && ((File) result).exists()) {
                ((File) result).delete();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The File object is created once, but the directory is made again whenever it is missing,
     * which clearAllCache relies on.
     */
    public File createCacheDirOnNotExists() {
        if (cacheDir == null) {
            cacheDir = new File(AppUtil.getInstance().getContext().getExternalCacheDir(), "video_cache_dir");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Returns at once, and deletion happens later on a pooled thread.
     */
    public void clearAllCache() {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            File dir = createCacheDirOnNotExists();
            // a directory can only be deleted once it is empty
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    child.delete();
                }
            }
            dir.delete();
            // This call also remakes the just-deleted directory, because createCacheDirOnNotExists
            // runs first.
            createNoMediaFile();
        });
    }

    /**
     * Runs on the caller's thread and adds up File.length of the directory's direct children only.
     */
    public long getCacheSize() {
        File[] children = createCacheDirOnNotExists().listFiles();
        long size = 0;
        if (children != null) {
            for (File child : children) {
                size += child.length();
            }
        }
        return size;
    }

    //创建隐藏多媒体文件，使手机相册不扫描
    private void createNoMediaFile() {
        File noMedia = new File(createCacheDirOnNotExists(), ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

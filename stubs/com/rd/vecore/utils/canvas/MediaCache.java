// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): its work folder, and which unpacked files are
// still those of the same source (by modification time).
package com.rd.vecore.utils.canvas;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaCache {
    private static String rootPath;
    private static final Map<String, Long> stamps = new HashMap<>();

    public static void init(Context context, String dir) {
        rootPath = dir != null ? dir : context.getCacheDir().getAbsolutePath();
        new File(rootPath).mkdirs();
    }

    public static String getRootPath() {
        return rootPath;
    }

    public static String getCacheDir() {
        return sub("cache");
    }

    /** Where the licence files are kept. */
    public static String getAuthDir() {
        return sub("auth");
    }

    private static String sub(String name) {
        File dir = new File(rootPath, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * @return whether key was last seen with this modification time (the time is kept for the
     * next check)
     */
    public static synchronized boolean isValid(String key, long lastModified) {
        Long seen = stamps.put(key, lastModified);
        return seen != null && seen == lastModified;
    }

    public static synchronized void remove(String key) {
        stamps.remove(key);
    }

    public static synchronized void clear() {
        stamps.clear();
    }
}

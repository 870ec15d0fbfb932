/*
 * Picks a storage root. getAllStorageLocations lists writable external storage first, when it is
 * mounted, then the app's files directory, and caches the first entry. getStorageDirectory returns
 * that cached root, or the external storage directory if the list was never built.
 */
package com.talralio.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储位置：外部存储可用时用外部存储，否则用应用的文件目录
 */
public class StorageUtils {
    private static File mStorageDirectory;

    public static List<File> getAllStorageLocations(Context context) {
        List<File> locations = new ArrayList<>();
        if (isAvailable(true)) {
            locations.add(Environment.getExternalStorageDirectory());
        }
        locations.add(context.getFilesDir());
        // The list always holds at least the files directory, so index 0 exists: external storage
        // when it is mounted, otherwise the files directory.
        mStorageDirectory = locations.get(0);
        return locations;
    }

    public static File getStorageDirectory() {
        return mStorageDirectory != null ? mStorageDirectory : Environment.getExternalStorageDirectory();
    }

    /**
     * 外部存储是否挂载
     *
     * @param writable true时还要求可写
     */
    public static boolean isAvailable(boolean writable) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}

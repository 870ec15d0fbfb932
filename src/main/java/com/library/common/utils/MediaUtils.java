package com.library.common.utils;

import android.content.Context;
import android.provider.MediaStore;

public class MediaUtils {

    /**
     * Removes the video's row (its _ID) from the media store.
     */
    public static void deleteVideoRecord(Context context, long vid) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(vid)});
    }
}

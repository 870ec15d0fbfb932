// Stand-in for the video-editing SDK (RD VEUISdk): media-store helpers.
package com.rd.veuisdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;

public class MediaUtils {
    /** Removes the gallery's record of the video with this media-store id. */
    public static void deleteVideoRecord(Context context, long id) {
        context.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
    }
}

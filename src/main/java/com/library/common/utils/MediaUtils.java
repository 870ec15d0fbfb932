package com.library.common.utils;

import android.content.Context;

public class MediaUtils {

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void deleteVideoRecord(Context context, long vid) {
    }
}

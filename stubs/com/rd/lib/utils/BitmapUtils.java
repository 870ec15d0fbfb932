// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): scales a bitmap to fit a box.
package com.rd.lib.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** @return the bitmap scaled to fit width x height, keeping its aspect ratio */
    public static Bitmap getScaleBitmap(Bitmap src, int width, int height) {
        float scale = Math.min(width / (float) src.getWidth(), height / (float) src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
}

/*
 * Mirrors a crop rectangle within the source frame when a 90 or 270 degree rotation is combined
 * with a horizontal or vertical flip, changing the caller's RectF in place.
 */
package com.rd.veuisdk.utils;

import android.graphics.RectF;

import com.rd.vecore.models.FlipType;

public class RotateUtils {
    /**
     * 旋转校正
     */
    public static void fixRotate(int srcWidth, int srcHeight, int rotate, FlipType flipType, RectF clipRect) {
        // The mirrored rectangle is copied into the RectF the caller passed
        // in.
        if ((rotate == 90 || rotate == 270) && (flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL)) {
            // Working on a copy matters because each new edge reads the old opposite edge. For
            // example, srcWidth 1920 with left 100 and right 500 gives left 1420 and right 1820.
            RectF newCover = new RectF(clipRect);
            newCover.left = Math.round(srcWidth - clipRect.right);
            newCover.top = Math.round(srcHeight - clipRect.bottom);
            newCover.right = Math.round(srcWidth - clipRect.left);
            newCover.bottom = Math.round(srcHeight - clipRect.top);
            clipRect.set(newCover);
        }
    }
}

/*
 * Adds a bitmap to a thumbnail slot; recycle frees that bitmap only if it is not already recycled
 * and clears the reference, so repeat calls do nothing.
 */
package com.talralio.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ThumbNailInfo extends SplitThumbItemInfo {
    public Bitmap bmp;

    public ThumbNailInfo(int nTime, Rect src, Rect dst, boolean isLeft, boolean isRight) {
        super(nTime, src, dst, isLeft, isRight);
    }

    public void recycle() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        bmp = null;
    }
}

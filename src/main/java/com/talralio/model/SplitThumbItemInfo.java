/*
 * Plain holder of a thumbnail's position data: source and destination rectangles plus left and
 * right edge flags, all public and filled by the constructor.
 */
package com.talralio.model;

import android.graphics.Rect;

public class SplitThumbItemInfo {
    public int nTime;  //当前缩略图的时间
    public Rect src;
    public Rect dst;
    public boolean isLeft = false;
    public boolean isRight = false;
    
    public SplitThumbItemInfo(int nTime, Rect src, Rect dst, boolean isLeft, boolean isRight) {
        this.nTime = nTime;
        this.src = src;
        this.dst = dst;
        this.isLeft = isLeft;
        this.isRight = isRight;
    }
}

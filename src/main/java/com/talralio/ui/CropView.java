/*
 * Music crop bar measured in milliseconds. The core width, screen width minus two left margins,
 * stands for mItemDuration ms, so ms and pixels convert linearly. onDraw fills the whole track as
 * background and highlights from mMin to mProgress. setScrollX turns a horizontal scroll position
 * back into a crop window of the same length and reports it to the listener, and getLeftMinBar
 * gives the scroll position for the current start.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音乐截取条（毫秒）：整首音乐的宽度按itemDuration占满中间区域换算，横向滚动决定截取区间
 */
public class CropView extends View {
    /**
     * mItemDuration is the number of ms that fill the core width; setDuration keeps it at least 1
     * so the divisions never divide by zero.
     */
    private int mDuration = 1000, mItemDuration = 1000;
    private int mMin, mMax, mProgress;
    private int mMarginLeft, mLeftWidth;
    private boolean mDrawBg = true;
    private onRangSeekbarListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default margin of 20 dp, converted to pixels.
        mMarginLeft = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setDuration(int duration, int itemDuration) {
        mDuration = duration;
        mItemDuration = Math.max(1, itemDuration);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setInterval(int min, int max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public void setMargin(int marginLeft, int leftWidth) {
        mMarginLeft = marginLeft;
        mLeftWidth = leftWidth;
    }

    private float coreWidth(int screenWidth) {
        return screenWidth - mMarginLeft * 2;
    }

    /**
     * 截取起点对应的滚动位置
     */
    public int getLeftMinBar() {
        // With mMin 15000, item 30000, a 1080 px screen and 60 px margins, the core is 960 and the
        // result is 480 px.
        return (int) ((float) mMin * coreWidth(getResources().getDisplayMetrics().widthPixels) / mItemDuration);
    }

    /**
     * 滚动停止后按滚动位置换算新的截取区间，长度不变
     */
    public void setScrollX(int scrollX, int screenWidth) {
        int length = mMax - mMin;
        // The reverse of getLeftMinBar: scrollX 480 with a 960 px core and item 30000 gives 15000
        // ms.
        int min = (int) (scrollX * mItemDuration / coreWidth(screenWidth));
        // Keeps the window inside the track: with duration 60000 and length 20000, min stays in 0
        // to 40000. If the length exceeds the duration, min becomes 0.
        min = Math.max(0, Math.min(min, mDuration - length));
        mMin = min;
        mMax = min + length;
        // Progress resets to the start, so the highlight is empty until setProgress advances it.
        mProgress = mMin;
        if (mListener != null) {
            mListener.onRangBarChanged(mMin, mMax, mProgress);
        }
        invalidate();
    }

    public void enableDrawBg(boolean enable) {
        mDrawBg = enable;
        invalidate();
    }

    public void setOnRangSeekbarListener(onRangSeekbarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float core = coreWidth(getResources().getDisplayMetrics().widthPixels);
        // Drawing starts after both the margin and mLeftWidth.
        float left = mMarginLeft + mLeftWidth;
        float perMs = core / mItemDuration;
        if (mDrawBg) {
            mPaint.setColor(0x66FFFFFF);
            canvas.drawRect(left, 0, left + mDuration * perMs, getHeight(), mPaint);
        }
        mPaint.setColor(0xFFFACE15);
        canvas.drawRect(left + mMin * perMs, 0, left + mProgress * perMs, getHeight(), mPaint);
    }

    public void recycle() {
        mListener = null;
    }
}

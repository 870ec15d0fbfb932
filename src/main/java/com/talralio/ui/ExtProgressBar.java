/*
 * Draws recording progress as a yellow fill over a translucent bar. It adds 2-pixel white lines at
 * the stored segment boundaries, and at the minimum length until progress reaches it. Setters only
 * store values and invalidate, and x maps every value against mMax.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制进度条（毫秒）：已录时长、最短时长标记和各片段的分隔线
 */
public class ExtProgressBar extends View {
    private int mMin = 0, mMax = 1, mProgress = 0;
    private final List<Integer> mItemLines = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtProgressBar(Context context) {
        super(context);
    }

    public ExtProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int min, int max) {
        mMin = min;
        // Max is kept at least 1 so x never divides by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setMin(int min) {
        mMin = min;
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

    public void addItemLine(int position) {
        mItemLines.add(position);
        invalidate();
    }

    public void addItemLines(int[] positions) {
        // Replaces all lines; a null array just clears them.
        mItemLines.clear();
        if (positions != null) {
            for (int position : positions) {
                mItemLines.add(position);
            }
        }
        invalidate();
    }

    public void removeLastItem() {
        // Removing from an empty list does nothing apart from the redraw.
        if (mItemLines.size() > 0) {
            mItemLines.remove(mItemLines.size() - 1);
        }
        invalidate();
    }

    private float x(int value) {
        // Values past mMax are pinned to the right edge, e.g. width 1000, max 15000 and value 6000
        // give x 400.
        return getWidth() * Math.min(1f, (float) value / mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawColor(0x66000000);
        mPaint.setColor(0xFFFACE15);
        canvas.drawRect(0, 0, x(mProgress), h, mPaint);
        mPaint.setColor(Color.WHITE);
        for (int line : mItemLines) {
            float lx = x(line);
            canvas.drawRect(lx - 1, 0, lx + 1, h, mPaint);
        }
        // The minimum marker disappears once progress reaches the minimum.
        if (mProgress < mMin) {
            float mx = x(mMin);
            canvas.drawRect(mx - 1, 0, mx + 1, h, mPaint);
        }
    }

    public void recycle() {
        mItemLines.clear();
    }
}

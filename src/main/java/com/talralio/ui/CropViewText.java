/*
 * Draws the crop start time as mm:ss at the window's left edge, optionally over the parent's
 * dimming. It shares the window and mMin fields set through CropViewBg's setters.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 音乐截取条上方的文字：截取起点的时间
 */
public class CropViewText extends CropViewBg {
    private boolean mDrawBg;

    public CropViewText(Context context) {
        super(context);
    }

    public CropViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDrawBg(boolean enable) {
        mDrawBg = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawBg) {
            super.onDraw(canvas);
        }
        // Whole seconds, truncated; mMin 75500 gives 75 seconds, shown as "01:15".
        int seconds = mMin / 1000;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getHeight() * 0.6f);
        // Text size is 60% of the height, and the baseline is raised by the descent so descenders
        // stay inside the view.
        canvas.drawText(String.format("%02d:%02d", seconds / 60, seconds % 60), mWindow.left,
                getHeight() - mPaint.descent(), mPaint);
    }
}

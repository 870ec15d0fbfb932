/*
 * Lets the user drag the left or right edge of a time range on a bar that maps 0..mDuration
 * seconds onto its width minus padding. Touch down picks the nearer handle. Each move clamps that
 * handle against the other, using the minimum and maximum lengths and the timeline bounds, and
 * release reports the final range. onDraw dims the parts outside the range and outlines the range
 * in yellow.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 截取区间选择条（秒）：左右两个把手，区间长度限制在最短和最长时长之间
 */
public class ExtRangeSeekbarPlus extends View {

    public interface OnRangeSeekBarChangeListener {
        /**
         * 松手后的区间
         */
        void rangeSeekBarValuesChanged(float minValue, float maxValue, float realMinValue);

        /**
         * 拖动中，参数为区间长度
         */
        void rangeSeekBarValuesChanging(float duration);

        /**
         * 开始拖动
         */
        boolean beginTouch(int event);
    }

    private float mDuration = 1, mMinDuration = 0, mMaxDuration = Float.MAX_VALUE;
    private float mSelectedMin, mSelectedMax;
    private int mPadding;
    private int mSeekbarWidth;
    /**
     * 0 when idle, 1 while dragging the start handle, 2 while dragging the end handle.
     */
    private int mDragging;
    private OnRangeSeekBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtRangeSeekbarPlus(Context context) {
        super(context);
    }

    public ExtRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * 时间轴的总时长
     */
    public void setDuration(float duration) {
        // Floored at 0.01 so x and value never divide by zero.
        mDuration = Math.max(0.01f, duration);
        invalidate();
    }

    public void setMinDuration(float minDuration) {
        mMinDuration = minDuration;
    }

    public void setMaxDuration(float maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setSeekBarRangeValues(float min, float max) {
        // Only the timeline bounds apply here; the minimum and maximum length rules are enforced
        // during drags.
        mSelectedMin = Math.max(0, min);
        mSelectedMax = Math.min(mDuration, max);
        invalidate();
    }

    public float getSelectedMinValue() {
        return mSelectedMin;
    }

    public float getSelectedMaxValue() {
        return mSelectedMax;
    }

    public void setSeekbarWidth(int width) {
        mSeekbarWidth = width;
        invalidate();
    }

    public void setPadding(int padding) {
        mPadding = padding;
        invalidate();
    }

    private float barWidth() {
        // A positive seekbar width caps the view width; the padding on both sides is removed and
        // the result is at least 1, e.g. width 1080 with padding 40 gives 1000.
        int w = mSeekbarWidth > 0 ? Math.min(mSeekbarWidth, getWidth()) : getWidth();
        return Math.max(1, w - mPadding * 2);
    }

    private float x(float value) {
        return mPadding + barWidth() * value / mDuration;
    }

    private float value(float x) {
        // Inverse of x, clamped to the timeline: with barWidth 1000, padding 40 and duration 60, x
        // 540 maps to 30 seconds.
        return Math.max(0, Math.min(mDuration, (x - mPadding) * mDuration / barWidth()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        mPaint.setColor(0x99000000);
        canvas.drawRect(mPadding, 0, x(mSelectedMin), h, mPaint);
        canvas.drawRect(x(mSelectedMax), 0, mPadding + barWidth(), h, mPaint);
        mPaint.setColor(0xFFFACE15);
        // Handles are mPadding wide and sit just outside the range, with 4-pixel bars along the
        // top and bottom between them.
        canvas.drawRect(x(mSelectedMin) - mPadding, 0, x(mSelectedMin), h, mPaint);
        canvas.drawRect(x(mSelectedMax), 0, x(mSelectedMax) + mPadding, h, mPaint);
        canvas.drawRect(x(mSelectedMin), 0, x(mSelectedMax), 4, mPaint);
        canvas.drawRect(x(mSelectedMin), h - 4, x(mSelectedMax), h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mListener != null && action == MotionEvent.ACTION_DOWN) {
            mListener.beginTouch(action);
        }
        float v = value(event.getX());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the start handle.
                mDragging = Math.abs(v - mSelectedMin) <= Math.abs(v - mSelectedMax) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 1) {
                    // Start stays between max - maxDuration and max - minDuration, then not below
                    // 0, e.g. max 20, minDuration 3, maxDuration 15 and a finger at 2 give start
                    // 5.
                    mSelectedMin = Math.max(mSelectedMax - mMaxDuration, Math.min(v, mSelectedMax - mMinDuration));
                    mSelectedMin = Math.max(0, mSelectedMin);
                } else if (mDragging == 2) {
                    // End mirrors this and is finally capped at the timeline duration.
                    mSelectedMax = Math.min(mSelectedMin + mMaxDuration, Math.max(v, mSelectedMin + mMinDuration));
                    mSelectedMax = Math.min(mDuration, mSelectedMax);
                }
                invalidate();
                if (mListener != null) {
                    mListener.rangeSeekBarValuesChanging(mSelectedMax - mSelectedMin);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no handle set, later moves without a new down leave both values unchanged
                // but still report.
                mDragging = 0;
                if (mListener != null) {
                    mListener.rangeSeekBarValuesChanged(mSelectedMin, mSelectedMax, mSelectedMin);
                }
                return true;
            default:
                return true;
        }
    }
}

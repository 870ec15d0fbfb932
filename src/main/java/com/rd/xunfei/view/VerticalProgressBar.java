/*
 * Draws a vertical time ruler along x = PADDING, with a tick every quarter second spaced 50 px
 * apart. Whole seconds get long ticks with a second label, and half seconds get medium ticks. A
 * gray track covers the full duration and a red bar runs down to the current position. Both
 * setters take seconds and only invalidate. The view shares the 200 px per second scale and 64 px
 * top offset of TextContainer, so the two line up.
 */
package com.rd.xunfei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class VerticalProgressBar extends View {
    private static final String TAG = "VerticalProgressBar";

    private float timeLineDuration;

    /**
     * 播放进度
     */
    private float currentPosition;

    /**
     * Stroke width of the progress track; strokeWidthScale is used for the ticks and labels.
     */
    private float strokeWidth = 20;

    private float strokeWidthScale = 5;

    private float smallScaleLength = 72;

    private float midScaleLength = 96;

    private float bigScaleLength = 128;

    private static final int SCALE_PER_SECOND = 4;

    private static final float SECOND_SCALE = 50.f;

    private static final float PADDING = 64f;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint paint = new Paint();

    public VerticalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }


    public void setTimeLineDuration(float timeLineDuration) {
        this.timeLineDuration = timeLineDuration;
        invalidate();
    }

    public void setCurrentPosition(float currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (getMeterHeight() + PADDING));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This draw order puts the progress bar over the ticks and the labels on top.
        drawScale(canvas);
        drawProgress(canvas);
        drawNumber(canvas);
    }

    private float getMeterHeight() {
        return timeLineDuration * SECOND_SCALE * SCALE_PER_SECOND;
    }

    /**
     * 当前位置的高度
     */
    private float getCurrentMeterHeight() {
        // For example, 2.5 s gives 500 px, so the red line ends at y = 564.
        return currentPosition * SECOND_SCALE * SCALE_PER_SECOND;
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(PADDING, PADDING, PADDING, getMeterHeight() + PADDING, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(PADDING, PADDING, PADDING, getCurrentMeterHeight() + PADDING, paint);
    }

    private void drawScale(Canvas canvas) {
        paint.setStrokeWidth(strokeWidthScale);
        paint.setColor(Color.LTGRAY);
        // Ticks run from 0 through the duration inclusive: 5 s gives 21 ticks at y = 64 to 1064.
        // With the default duration of 0, only one tick is drawn.
        int count = (int) (timeLineDuration * SCALE_PER_SECOND + 1);
        float scaleLength = 0f;
        for (int i = 0; i < count; i++) {
            // Index 0 draws 128 px, index 2 draws 96 px, and indexes 1 and 3 draw 72 px.
            int index = i % SCALE_PER_SECOND;
            if (index == 0) {
                scaleLength = bigScaleLength;
            } else if (index == 2) {
                scaleLength = midScaleLength;
            } else {
                scaleLength = smallScaleLength;
            }
            float top = i * SECOND_SCALE + PADDING;
            canvas.drawLine(PADDING, top, PADDING + scaleLength, top, paint);
        }

    }

    private void drawNumber(Canvas canvas) {
        paint.setStrokeWidth(strokeWidthScale);
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(64);
        int count = (int) (timeLineDuration * SCALE_PER_SECOND + 1);
        for (int i = 0; i < count; i++) {
            if (i % SCALE_PER_SECOND == 0) {
                float top = i * SECOND_SCALE + PADDING;
                // Integer division gives the whole second. It is drawn with its baseline on the
                // tick, starting at the long tick's end, x = 192.
                canvas.drawText(String.valueOf(i / SCALE_PER_SECOND), PADDING + bigScaleLength, top, paint);
            }
        }

    }
}

/*
 * A FrameLayout that fills a fractional rectangle of its parent. onMeasure scales the offered size
 * by the rect's width and height, and onLayout shifts the view by the rect's left and top using
 * translation. onDraw then outlines it with a 2 px white stroke unless that has been turned off.
 */
package com.talralio.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 同框画面中一路视频所在的区域：按比例矩形（0~1）占据父布局的一部分，可画白色边框
 */
public class VideoPreviewLayout extends FrameLayout {
    /**
     * Fractions of the parent from 0 to 1; the default fills the whole parent.
     */
    private RectF mCustomRect = new RectF(0, 0, 1, 1);
    private boolean mClearBorderLine;
    private final Paint mPaint = new Paint();

    public VideoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the border is painted.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(2);
    }

    public void setCustomRect(RectF rect) {
        // The rect is copied, so later changes to the caller's object do not move the view.
        // requestLayout applies the new size and offset.
        mCustomRect = new RectF(rect);
        requestLayout();
    }

    /**
     * @param clear true时不画边框
     */
    public void setClearBorderLine(boolean clear) {
        mClearBorderLine = clear;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With rect (0.5, 0, 1, 1) and 1080 by 960 offered, the view becomes 540 by 960. Both
        // sizes are forced to EXACTLY whatever the incoming mode was.
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * mCustomRect.width());
        int height = (int) (MeasureSpec.getSize(heightMeasureSpec) * mCustomRect.height());
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View parent = (View) getParent();
        if (parent != null) {
            // Uses the parent's laid-out size; for example, a left of 0.5 in a 1080-wide parent
            // shifts the view right by 540.
            setTranslationX(parent.getWidth() * mCustomRect.left);
            setTranslationY(parent.getHeight() * mCustomRect.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mClearBorderLine) {
            // Inset by 1 px so the 2 px stroke, which is centred on the path, stays inside the
            // view.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mPaint);
        }
    }
}

/*
 * Draws a filter button that cross-fades between two of three bitmaps and shows a caption, driven
 * by a swipe direction and a proportion. setSrc takes the bitmaps and caption resources,
 * setProportion changes only the mix, and onDraw picks the pair and the text from both. The view
 * owns the bitmaps and recycles them on the next setSrc or recycle.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滤镜按钮：显示当前滤镜图和名称；滑动切换滤镜时按比例在左（或右）滤镜与当前滤镜间过渡
 */
public class ExtMenuBtn extends View {
    private Bitmap mLeft, mCurrent, mRight;
    private String mLeftCaption, mCurrentCaption, mRightCaption;
    /**
     * True while swiping left (current to right), false while swiping right (left to current); it
     * picks the pair that onDraw blends.
     */
    private boolean mLeftOright;
    /**
     * 向左滑时为右侧滤镜所占比例，向右滑时为当前滤镜所占比例
     */
    private double mProportion;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtMenuBtn(Context context) {
        super(context);
    }

    public ExtMenuBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrc(boolean leftOright, Bitmap left, Bitmap current, Bitmap right, double proportion,
                       int leftCaptionId, int currentCaptionId, int rightCaptionId) {
        // Bitmaps held from an earlier call are recycled here, so callers hand over fresh bitmaps,
        // not ones already given to this view.
        recycle();
        mLeft = left;
        mCurrent = current;
        mRight = right;
        mLeftCaption = caption(leftCaptionId);
        mCurrentCaption = caption(currentCaptionId);
        mRightCaption = caption(rightCaptionId);
        setProportion(leftOright, proportion);
    }

    private String caption(int resId) {
        return resId != 0 ? getContext().getString(resId) : "";
    }

    public void setProportion(boolean leftOright, double proportion) {
        mLeftOright = leftOright;
        mProportion = proportion;
        invalidate();
    }

    public void setCancelingProportion(boolean leftOright, double proportion) {
        setProportion(leftOright, proportion);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 过渡的两端：向左滑为当前→右，向右滑为左→当前
        Bitmap from = mLeftOright ? mCurrent : mLeft;
        Bitmap to = mLeftOright ? mRight : mCurrent;
        // The caption flips at the halfway mark: swiping left with proportion 0.3 keeps the
        // current caption, and 0.6 shows the right one.
        String caption = mProportion < 0.5 ? (mLeftOright ? mCurrentCaption : mLeftCaption)
                : (mLeftOright ? mRightCaption : mCurrentCaption);
        // Each end fades by its share, e.g. proportion 0.3 gives the from bitmap alpha 178 and the
        // to bitmap alpha 76.
        drawBitmap(canvas, from, 1.0 - mProportion);
        drawBitmap(canvas, to, mProportion);
        if (caption != null) {
            mPaint.setAlpha(255);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(getHeight() / 5f);
            // Text is a fifth of the view height and centred, with its baseline raised by the
            // descent so descenders stay inside the bottom edge.
            canvas.drawText(caption, getWidth() / 2f, getHeight() - mPaint.descent(), mPaint);
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, double alpha) {
        if (bitmap == null || bitmap.isRecycled() || alpha <= 0) {
            return;
        }
        mPaint.setAlpha((int) (255 * Math.min(1.0, alpha)));
        // Bitmaps are not scaled: each is centred horizontally and aligned to the top.
        canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, 0, mPaint);
    }

    public void recycle() {
        for (Bitmap bitmap : new Bitmap[]{mLeft, mCurrent, mRight}) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mLeft = mCurrent = mRight = null;
    }
}

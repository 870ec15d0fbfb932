/*
 * Darkens the parts of the music crop bar outside the selected window. setItemDuration copies the
 * window rect and redraws, and onDraw uses only the window's left and right edges. mMin is stored
 * for CropViewText, which draws it as text.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音乐截取条的背景：选中窗口外的部分加暗
 */
public class CropViewBg extends View {
    protected Rect mWindow = new Rect();
    protected int mRightWidth, mMarginWidth;
    protected int mMin;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropViewBg(Context context) {
        super(context);
    }

    public CropViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param window      选中窗口的位置
     * @param rightWidth  窗口右侧的宽度
     * @param marginWidth 两侧留白
     */
    public void setItemDuration(Rect window, int rightWidth, int marginWidth) {
        // Copies the values, so the caller may reuse its Rect.
        mWindow.set(window);
        mRightWidth = rightWidth;
        mMarginWidth = marginWidth;
        invalidate();
    }

    public void setMin(int min) {
        mMin = min;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(0x99000000);
        // Two full-height rects, from 0 to the window's left and from its right to the view's
        // width; the window itself is left clear.
        canvas.drawRect(0, 0, mWindow.left, getHeight(), mPaint);
        canvas.drawRect(mWindow.right, 0, getWidth(), getHeight(), mPaint);
    }

    public void recycle() {
        // After this, left and right are both 0, so the right rect darkens the whole view.
        mWindow.setEmpty();
    }
}

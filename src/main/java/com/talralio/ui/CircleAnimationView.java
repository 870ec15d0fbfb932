/*
 * Fresco image view for a round effect icon that draws state on top of the loaded image. Each
 * setter stores a state and calls invalidate, and onDraw paints: a ring in the shadow color if one
 * is set, otherwise a white ring when checked, and then a translucent black disc over either while
 * loading.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 圆形特效图标（Fresco加载动图）：按住特效时显示该特效颜色的外圈，选中时显示白圈，处理中显示半透明遮罩
 */
public class CircleAnimationView extends SimpleDraweeView {
    private int mShadowColor;
    private boolean mChecked;
    private boolean mLoading;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleAnimationView(Context context) {
        super(context);
    }

    public CircleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShadow(int color) {
        mShadowColor = color;
        invalidate();
    }

    public void cancelShadow() {
        // 0 means no shadow, so a fully transparent color 0 can never be shown as a ring.
        mShadowColor = 0;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setLoading() {
        mLoading = true;
        invalidate();
    }

    public void cancelLoading() {
        mLoading = false;
        invalidate();
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 3, half the 6 px stroke, so the ring stays inside the view; a 100x80 view gives
        // center 50,40 and radius 37.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 3;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        // The shadow ring takes priority over the checked ring; at most one ring is drawn.
        if (mShadowColor != 0) {
            mPaint.setColor(mShadowColor);
            canvas.drawCircle(cx, cy, r, mPaint);
        } else if (mChecked) {
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, r, mPaint);
        }
        if (mLoading) {
            // The loading mask is a filled disc of the same radius, about 60% opaque black, drawn
            // last so it covers the ring too.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }
}

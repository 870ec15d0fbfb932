/*
 * Full-size ViewGroup that dims everything except a rounded hole over the target rectangle and
 * places each component child next to that hole. onLayout picks a side of the target from each
 * child's anchor, aligns the child along that side, then adds dp offsets. onDraw fills the whole
 * view minus the hole with a single even-odd path. The target is in decor-view coordinates, which
 * match this view because Guide adds it to the decor at full size.
 */
package com.ixlevel.baseui.widget.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * 半透明遮罩，目标区域镂空高亮；子View（提示组件）按锚点和对齐方式摆在目标区域旁边
 */
class MaskView extends ViewGroup {

    private final Rect target;
    private final float corner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    MaskView(Context context, Rect target, float corner) {
        super(context);
        this.target = target;
        this.corner = corner;
        paint.setColor(0xb2000000);
        // ViewGroups skip onDraw by default; without this the dimming would not paint.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode; children may be at most that big.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry MaskView.LayoutParams; any other params type throws
            // ClassCastException here.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            switch (lp.targetAnchor) {
                case Component.ANCHOR_LEFT:
                    left = target.left - w;
                    top = fit(lp.targetParentPosition, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    left = target.right;
                    top = fit(lp.targetParentPosition, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    left = fit(lp.targetParentPosition, target.left, target.right, w);
                    top = target.top - h;
                    break;
                case Component.ANCHOR_BOTTOM:
                    left = fit(lp.targetParentPosition, target.left, target.right, w);
                    top = target.bottom;
                    break;
                default:
                    // Unknown anchors center the child on the target, e.g. a 100px-wide child over
                    // a target spanning 200 to 400 gets left 250.
                    left = target.centerX() - w / 2;
                    top = target.centerY() - h / 2;
                    break;
            }
            // Offsets are in dp, e.g. offsetY 10 at density 2 moves the child 20px down.
            left += (int) (lp.offsetX * density);
            top += (int) (lp.offsetY * density);
            child.layout(left, top, left + w, top + h);
        }
    }

    /** 沿一条边对齐：开头、居中或结尾 **/
    private static int fit(int position, int start, int end, int size) {
        // With start 200, end 400 and size 100, the result is 300 for FIT_END, 250 for FIT_CENTER,
        // and 200 for any other value.
        if (position == Component.FIT_END) {
            return end - size;
        } else if (position == Component.FIT_CENTER) {
            return (start + end - size) / 2;
        }
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // EVEN_ODD leaves the area covered by both shapes unfilled, which cuts the hole out of the
        // full-view rectangle.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(new RectF(target), corner, corner, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Placement data for a component child; every field defaults to 0.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        int offsetX;
        int offsetY;
        int targetAnchor;
        int targetParentPosition;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

/*
 * Helper routines for the guide overlay. componentToView inflates a Component's view and attaches
 * MaskView layout parameters carrying its offsets, anchor and fit position. getViewAbsRect
 * measures a target view's rectangle in window coordinates, shifted by a window offset.
 */
package com.ixlevel.baseui.widget.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公共方法
 */

class Common {
    /**
     * 将{@link Component}转化成{@link MaskView.LayoutParams}并赋值给View
     *
     * @param layoutInflater 用于加载Component的View
     * @param component      需要转化的Component
     * @return 返回处理后的View
     */
    static View componentToView(LayoutInflater layoutInflater, Component component) {
        View view = component.getView(layoutInflater);
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.offsetX = component.getXOffset();
        layoutParams.offsetY = component.getYOffset();
        layoutParams.targetAnchor = component.getAnchor();
        layoutParams.targetParentPosition = component.getFitPosition();
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * 计算View在Window内的绝对坐标，经过了窗口偏移offset的计算
     *
     * @param view    计算{@link Rect}所用到的View
     * @param offsetX 窗口的X偏移
     * @param offsetY 窗口的Y偏移
     * @return 返回View窗口内的绝对坐标
     */
    static Rect getViewAbsRect(View view, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect();
        // Uses the measured size, so the view must already have been measured; an unmeasured view
        // yields a zero-size rectangle at its location.
        rect.set(location[0], location[1],
                location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
        // Subtracting the offset moves the rectangle into the overlay's coordinates; for example,
        // a window location of (100, 300) with offsetY 50 gives a top of 250.
        rect.offset(-offsetX, -offsetY);
        return rect;
    }
}

/*
 * Describes a custom view placed beside a guide target. Constants give the anchor side, the
 * alignment along that side and the shape codes ROUNDRECT and CIRCLE. Implementations supply the
 * view plus its anchor, alignment and offsets.
 */
package com.ixlevel.baseui.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
 
 
    /* 目标View的位置 */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;
 
    /**
     * By value, START is 16, CENTER is 32 and END is 48, even though CENTER is declared last.
     */
    int FIT_START = 16;
    int FIT_END = 48;
    int FIT_CENTER = 32;
 
    int ROUNDRECT = 0;
    int CIRCLE = 1;
 
    /**
     * 加载自定义View
     *
     * @param layoutInflater 由于Component需要自己去加载View，所以需要传入LayoutInflater
     * @return 自定义View
     */
    View getView(LayoutInflater layoutInflater);
 
    /**
     * @return 自定义View相对目标View的锚点位置
     */
    int getAnchor();
 
    /**
     * @return 自定义View的对齐方式
     */
    int getFitPosition();
 
    /**
     * @return 自定义View的横向偏移
     */
    int getXOffset();
 
    /**
     * @return 自定义View的纵向偏移
     */
    int getYOffset();
}

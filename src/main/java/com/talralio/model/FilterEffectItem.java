/*
 * A TimeEffectItem used for filter effects; all state and behaviour come from the parent, and this
 * class only supplies its constructors.
 */
package com.talralio.model;

import android.content.Context;

import com.rd.vecore.models.EffectType;

/**
 * 缩略图轴上的一段滤镜特效（抖动、灵魂出窍等），与时间特效同样记录区间和颜色
 */
public class FilterEffectItem extends TimeEffectItem {

    /**
     * Starts with an empty 0 to 0 range, to be set later.
     */
    public FilterEffectItem(Context context, EffectType type) {
        super(context, type, 0, 0);
    }

    public FilterEffectItem(Context context, EffectType type, float startTime, float endTime) {
        super(context, type, startTime, endTime);
    }
}

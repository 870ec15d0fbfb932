/*
 * Describes one time-effect segment: its EffectType, start and end times, a display rectangle and
 * a color derived from the type. The color is recomputed whenever setType changes the type, which
 * is why the Context from construction is kept.
 */
package com.talralio.model;

import android.content.Context;
import android.graphics.Rect;

import com.talralio.R;
import com.rd.vecore.models.EffectType;

public class TimeEffectItem {
    /**
     * Defaults to NONE, so the Context-only constructor yields an item with color 0.
     */
    private EffectType type = EffectType.NONE;
    private Rect effectRect = new Rect();
    private float startTime, endTime;
    private int color;
    private Context mContext;


    public TimeEffectItem(Context context) {
        mContext = context;
        setColor(context);
    }


    public TimeEffectItem(Context context, EffectType type, float startTime, float endTime) {
        mContext = context;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        setColor(context);
    }

    public EffectType getType() {
        return type;
    }

    public void setType(EffectType type) {
        this.type = type;
        setColor(mContext);
    }

    public int getColor() {
        return color;
    }

    // No effect gets a transparent color; any other effect uses the shared background color.
    private void setColor(Context context) {
        if (type == EffectType.NONE) {
            color = 0;
            return;
        }

        color = context.getResources().getColor(R.color.color_time_effect_bg);
    }

    /**
     * Stores the given Rect itself, so later changes made by the caller show up here, while the
     * four-int overload writes into whichever Rect is current.
     */
    public void setEffectRect(Rect effectRect) {
        this.effectRect = effectRect;
    }

    public Rect getEffectRect() {
        return effectRect;
    }

    public void setEffectRect(int left, int top, int right, int bottom) {
        this.effectRect.set(left, top, right, bottom);
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}

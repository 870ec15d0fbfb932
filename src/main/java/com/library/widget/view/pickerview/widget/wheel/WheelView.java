package com.library.widget.view.pickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.library.widget.view.pickerview.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * A scroll wheel of the adapter's items, built on the platform NumberPicker.
 */
public class WheelView extends NumberPicker {
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        setDisplayedValues(count == 0 ? null : texts);
        setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    /**
     * The platform wheel always shows three rows; the count is not applied.
     */
    public void setVisibleItems(int count) {
    }

    /**
     * The platform wheel draws its own fading edges.
     */
    public void setDrawShadows(boolean drawShadows) {
        setVerticalFadingEdgeEnabled(drawShadows);
    }

    public int getCurrentItem() {
        return getValue();
    }
}

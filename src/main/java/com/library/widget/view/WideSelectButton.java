/*
 * A full-width option row that pairs a title, with an optional leading icon, with a radio button
 * that only shows whether the row is selected. The radio is disabled and the frame intercepts
 * every touch, so children never react and any click handling belongs on the row itself. Callers
 * change the state with setSelection and read it back with getSelection, both of which go through
 * the radio.
 */
package com.library.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.library.widget.R;

public class WideSelectButton extends FrameLayout {
    private TextView tvTitle;
    private RadioButton rbSelection;

    public WideSelectButton(@NonNull Context context) {
        this(context, null);
    }

    public WideSelectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WideSelectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_wide_selection_button, this);
        tvTitle = view.findViewById(R.id.tv_title);
        rbSelection = view.findViewById(R.id.rb_selection);
        rbSelection.setBackgroundResource(R.drawable.sel_payment_method);
        // Disabled so the radio cannot toggle itself; its checked state changes only through
        // setSelection.
        rbSelection.setEnabled(false);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WideSelectButton, defStyleAttr, 0);
        String title = array.getString(R.styleable.WideSelectButton_wsb_title);
        // The XML values go through the same public setters that callers use at runtime.
        setTitle(title);
        Drawable icon = array.getDrawable(R.styleable.WideSelectButton_wsb_icon);
        // A missing icon attribute gives null, which leaves the title without a compound drawable.
        setTitleIcon(icon);

        boolean isSelected = array.getBoolean(R.styleable.WideSelectButton_wsb_select, false);
        setSelection(isSelected);
        array.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * An unknown id makes getResources().getDrawable throw, so the null check does not cover it.
     */
    public void setTitleIcon(@DrawableRes int iconRes) {
        Drawable drawable = getResources().getDrawable(iconRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Passing null keeps any icon already set, so this overload cannot remove an icon.
     */
    public void setTitleIcon(Drawable iconDrawable) {
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(iconDrawable, null, null, null);
        }
    }

    public void setSelection(boolean isSelect) {
        rbSelection.setChecked(isSelect);
    }

    public boolean getSelection() {
        return rbSelection.isChecked();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, including ACTION_DOWN, keeps all touches away from the
        // title and the radio, and the row handles them itself.
        return true;
    }
}

/*
 * A wide row with a title, an optional left icon, and a radio indicator that only displays a
 * selected state. onInterceptTouchEvent returns true for every event, so the title and radio never
 * receive touches, and taps go to this frame's own handlers. The checked state changes only
 * through the selection attribute or setSelection, and getSelection reads it back from the radio.
 */
package com.beldarex.loveeditor.view;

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

import com.beldarex.loveeditor.R;

public class WideSelectButton extends FrameLayout {
    private TextView tvTitle; // 标题
    private RadioButton rbSelection ; // 选择是否

    public WideSelectButton(@NonNull Context context) {
        this(context, null);
    }

    public WideSelectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WideSelectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_wide_selection_button, this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        rbSelection = (RadioButton) view.findViewById(R.id.rb_selection);

        rbSelection.setBackgroundResource(R.drawable.sel_payment_method);
        // Disabled so that the radio cannot be toggled by the user. The check mark is controlled
        // only by setSelection.
        rbSelection.setEnabled(false);
        // Attribute indices: 0 is the title icon, 1 is the initial selection (default false) and 2
        // is the title text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WideSelectButton, defStyleAttr, 0);
        this.setTitle(typedArray.getString(2));
        // This calls the Drawable overload, so a missing icon attribute leaves the title without
        // an icon instead of failing.
        this.setTitleIcon(typedArray.getDrawable(0));
        this.setSelection(typedArray.getBoolean(1, false));
        typedArray.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleIcon(@DrawableRes int iconId) {
        Drawable drawable = getResources().getDrawable(iconId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * A null drawable leaves the current icon unchanged rather than clearing it.
     */
    public void setTitleIcon(Drawable drawable ) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setSelection(boolean isSelection) {
        this.rbSelection.setChecked(isSelection);
    }

    public boolean getSelection() {
        return rbSelection.isChecked();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event means child views never handle touches, and the whole row acts as one
        // tap target.
        return true;
    }
}

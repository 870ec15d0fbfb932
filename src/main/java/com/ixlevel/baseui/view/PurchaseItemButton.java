/*
 * Shows one selectable payment option row, stacked vertically: a title with an optional icon, a
 * radio indicator, and a one-pixel grey divider added below. The row intercepts all touches, and
 * the radio button is disabled, so its checked state changes only through setSelection and taps
 * are handled by the row itself. Each row can carry a PaymentType, which lets callers tell which
 * method a selected row stands for.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.library.paymentcore.PaymentType;

public class PurchaseItemButton extends LinearLayout {

    private TextView tvTitle;
    private RadioButton rbSelection;
    private PaymentType paymentType;

    public PurchaseItemButton(Context context) {
        this(context, null);
    }

    public PurchaseItemButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchaseItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation puts the inflated content first and the divider added below it
        // underneath.
        setOrientation(LinearLayout.VERTICAL);

        View view = inflate(context, R.layout.layout_wide_selection_button, this);

        tvTitle = view.findViewById(R.id.tv_title);
        rbSelection = view.findViewById(R.id.rb_selection);

        rbSelection.setBackgroundResource(R.drawable.sel_payment_method);

        // While disabled, the radio cannot toggle itself, so the checked state follows
        // setSelection alone.
        rbSelection.setEnabled(false);

        View line = new View(context);
        // The height of 1 is in pixels, giving a hairline divider across the full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundColor(Color.LTGRAY);
        addView(line, lp);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PurchaseItemButton, defStyleAttr, 0);

        // Missing attributes give a null title, no icon and an unchecked radio.
        setTitle(ta.getString(R.styleable.PurchaseItemButton_wsb_title));
        setTitleIcon(ta.getDrawable(R.styleable.PurchaseItemButton_wsb_icon));
        setSelection(ta.getBoolean(R.styleable.PurchaseItemButton_wsb_select, false));

        ta.recycle();
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Not read from attributes, so it stays null until a caller assigns it.
     */
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleIcon(Drawable drawable) {
        // A null drawable leaves any existing icon unchanged, and unlike the other views here no
        // padding is set between icon and text.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setSelection(boolean selection) {
        rbSelection.setChecked(selection);
    }

    public boolean getSelection() {
        return rbSelection.isChecked();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, including the down event, sends the whole gesture to
        // this row's own onTouchEvent, so no child ever receives touches.
        return true;
    }
}

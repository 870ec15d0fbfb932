/*
 * Inflates a purchase button made of a background container, a title and an optional description,
 * and sets them from styled attributes. setRecommend picks the container background from three
 * drawables, and the discount flag takes precedence over the recommend flag. The title carries a
 * left icon when an icon resource is given, and the description hides itself when empty.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;

/**
 * 购买按钮
 */
public class PurchaseButton extends FrameLayout {

    private View purchaseContainer;
    private TextView tvTitle;
    private TextView tvDesc;

    public PurchaseButton(Context context) {
        this(context, null);
    }

    public PurchaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(context, R.layout.layout_purchase_button, this);

        purchaseContainer = view.findViewById(R.id.purchase_container);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PurchaseButton, defStyleAttr, 0);
        boolean isRecommend = ta.getBoolean(R.styleable.PurchaseButton_recommend, false);
        // Discount is not an attribute, so XML alone yields only the normal or the recommended
        // background; a caller switches to discount with setRecommend(any, true).
        setRecommend(isRecommend, false);
        String title = ta.getString(R.styleable.PurchaseButton_title);
        String desc = ta.getString(R.styleable.PurchaseButton_desc);
        // -1 marks an absent icon attribute and selects the text-only setTitle.
        int resId = ta.getResourceId(R.styleable.PurchaseButton_icon, -1);
        if (resId != -1) {
            setTitle(resId, title);
        } else {
            setTitle(title);
        }
        setDesc(desc);
        ta.recycle();
    }

    /**
     * Any icon already set by setTitle(int, String) stays in place.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Resources.getDrawable throws if resId names no drawable; the bounds must be set before
     * setCompoundDrawables or nothing is drawn, and 24 pixels separate the icon from the text.
     */
    public void setTitle(int resId, String title) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        tvTitle.setCompoundDrawablePadding(24);
        tvTitle.setText(title);
    }

    public void setDesc(String desc) {
        // A null or empty string hides the description, and the text is still assigned in both
        // cases.
        tvDesc.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        tvDesc.setText(desc);
    }

    public void setRecommend(boolean recommend, boolean isDiscount) {
        // Example: (true, true) gives the discount background, (true, false) the recommend one,
        // and (false, false) the normal one.
        if (isDiscount) {
            purchaseContainer.setBackgroundResource(R.drawable.bg_purchase_btn_discount);
        } else {
            purchaseContainer.setBackgroundResource(recommend ?
                    R.drawable.bg_purchase_btn_recommand :
                    R.drawable.bg_purchase_btn_normal);
        }
    }

}

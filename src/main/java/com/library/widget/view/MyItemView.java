/*
 * A list row that inflates an icon, a title and a state text into itself, fills them from XML
 * attributes, and lets callers change each one later through setters. Each setter replaces only
 * the content of the child view found during construction.
 */
package com.library.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.widget.R;

public class MyItemView extends FrameLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvState;

    public MyItemView(@NonNull Context context) {
        this(context, null);
    }

    public MyItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_my_item, this);

        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvState = view.findViewById(R.id.tv_state);

        // When attrs is null, every lookup returns null, so the icon is cleared and both texts
        // stay empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyItemView, defStyleAttr, 0);
        Drawable icon = array.getDrawable(R.styleable.MyItemView_item_icon);
        String title = array.getString(R.styleable.MyItemView_item_title);
        String state = array.getString(R.styleable.MyItemView_item_state);
        ivIcon.setImageDrawable(icon);
        tvTitle.setText(title);
        tvState.setText(state);
        array.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setState(String state) {
        tvState.setText(state);
    }

    /**
     * The resource id is resolved on every call, and it must refer to an existing drawable.
     */
    public void setIcon(@DrawableRes int iconRes) {
        ivIcon.setImageResource(iconRes);
    }
}

/*
 * A fixed row made of an icon, a title and a state text, inflated from a layout. It is filled from
 * the MyItemView XML attributes and can be updated later through the three setters.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarex.loveeditor.R;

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
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvState = (TextView) view.findViewById(R.id.tv_state);

        // Attribute indices: 0 is the icon drawable, 1 is the state text and 2 is the title text.
        // Note that the state comes before the title in the index order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemView, defStyleAttr, 0);
        ivIcon.setImageDrawable(typedArray.getDrawable(0));
        tvTitle.setText(typedArray.getString(2));
        tvState.setText(typedArray.getString(1));
        typedArray.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setState(String state) {
        tvState.setText(state);
    }

    public void setIcon(@DrawableRes int icon) {
        ivIcon.setImageResource(icon);
    }
}

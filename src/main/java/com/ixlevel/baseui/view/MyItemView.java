/*
 * Inflates a list row with an icon, a title, a state text and a round avatar into this
 * FrameLayout, and fills them from styled attributes. Title and state share one rule: a null or
 * empty string hides the TextView with GONE, otherwise it is shown with the text, so unused slots
 * collapse. The avatar can later be loaded by path or by resource id through Glide.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.bumptech.glide.Glide;

/**
 * @description: 带图标、标题、状态和头像的列表项
 */
public class MyItemView  extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvState;
    private CircleImageView civAvatar;

    public MyItemView(Context context) {
        this(context, null);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);

        // With this as the root, inflate attaches the layout and returns this view itself, so
        // view.findViewById searches the inflated children.
        View view = inflate(context, R.layout.layout_my_item, this);

        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvState = view.findViewById(R.id.tv_state);
        civAvatar = view.findViewById(R.id.iv_circle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyItemView, defStyleAttr, 0);
        // Unlike the avatar, the icon is set even when the attribute is absent, so a null drawable
        // clears any image the layout gave it.
        ivIcon.setImageDrawable(ta.getDrawable(R.styleable.MyItemView_item_icon));
        setTitle(ta.getString(R.styleable.MyItemView_item_title));
        setState(ta.getString(R.styleable.MyItemView_item_state));
        Drawable drawable = ta.getDrawable(R.styleable.MyItemView_item_avatar);
        // The avatar keeps the image defined in the layout unless the attribute supplies one.
        if (drawable != null) {
            civAvatar.setImageDrawable(drawable);
        }
        ta.recycle();
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setState(String state) {
        if (TextUtils.isEmpty(state)) {
            tvState.setVisibility(GONE);
        } else {
            tvState.setVisibility(VISIBLE);
            tvState.setText(state);
        }
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setCircleImage(String imagePath) {
        // Glide loads the image asynchronously, tied to the lifecycle of this view's Context, and
        // places the result into the avatar.
        Glide.with(getContext()).load(imagePath).into(civAvatar);
    }

    public void setCircleImage(int resId) {
        Glide.with(getContext()).load(resId).into(civAvatar);
    }
}

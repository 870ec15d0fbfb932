/*
 * Builds a top bar with a back control, optional left and right action labels and a title,
 * inflated from a layout into this RelativeLayout. The three-argument constructor reads the styled
 * attributes once, applying background, visibility, icons, texts and colors, then recycles the
 * TypedArray; later changes go through the public setters. Clicks on the back, left and right
 * views all route through the single onClick, which dispatches by view id to whichever of the
 * three optional listeners has been set, and does nothing when none is.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;

/**
 * @description: 顶部 toolbar
 */
public class MediaToolBar extends RelativeLayout implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvOptLeft;
    private TextView tvOptRight;
    private TextView tvTitle;

    public MediaToolBar(Context context) {
        this(context, null);
    }

    public MediaToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);

        // Inflation attaches the layout's children directly to this view, so the findViewById
        // calls below must run after it or they find nothing.
        View.inflate(context, R.layout.layout_media_toolbar, this);

        tvBack = findViewById(R.id.iv_back);
        tvOptLeft = findViewById(R.id.iv_opt_left);
        tvOptRight = findViewById(R.id.iv_opt_right);
        tvTitle = findViewById(R.id.tv_title);

        // These white colors are overwritten later in this constructor by the styled colors, whose
        // default is also white.
        tvOptLeft.setTextColor(Color.WHITE);
        tvOptRight.setTextColor(Color.WHITE);

        // All three views share this instance as their listener, and onClick tells them apart by
        // id; the title gets no listener.
        tvBack.setOnClickListener(this);
        tvOptLeft.setOnClickListener(this);
        tvOptRight.setOnClickListener(this);

        // attrs is null when the one-argument constructor is used, and then every getter below
        // falls back to its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediaToolBar, defStyleAttr, 0);

        // With no mtb_bg_color attribute the bar is black.
        int color = typedArray.getColor(R.styleable.MediaToolBar_mtb_bg_color, Color.parseColor("#000000"));
        setBackgroundColor(color);
        boolean showOptLeft = typedArray.getBoolean(R.styleable.MediaToolBar_mtb_show_opt_left, false);
        boolean showOptRight = typedArray.getBoolean(R.styleable.MediaToolBar_mtb_show_opt_right, false);

        // Hidden options start INVISIBLE and keep their layout space, whereas setLeftOptVisible
        // and setRightOptVisible hide with GONE, which frees that space.
        tvOptLeft.setVisibility(showOptLeft ? VISIBLE : INVISIBLE);
        tvOptRight.setVisibility(showOptRight ? VISIBLE : INVISIBLE);

        Drawable optLeftDrawable = typedArray.getDrawable(R.styleable.MediaToolBar_mtb_opt_left_drawable);
        String optLeftText = typedArray.getString(R.styleable.MediaToolBar_mtb_opt_left_text);
        if (optLeftDrawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
            // size is used; the padding of 24 is in pixels.
            optLeftDrawable.setBounds(0, 0, optLeftDrawable.getMinimumWidth(), optLeftDrawable.getMinimumHeight());
            tvOptLeft.setCompoundDrawables(optLeftDrawable, null, null, null);
            tvOptLeft.setCompoundDrawablePadding(24);
        } else {
            // Clearing explicitly removes any compound drawable already on the view when no icon
            // attribute is given.
            tvOptLeft.setCompoundDrawables(null, null, null, null);
        }
        // A missing text attribute gives null, which TextView shows as empty.
        tvOptLeft.setText(optLeftText);

        Drawable optRightDrawable = typedArray.getDrawable(R.styleable.MediaToolBar_mtb_opt_right_drawable);
        String optRightText = typedArray.getString(R.styleable.MediaToolBar_mtb_opt_right_text);
        if (optRightDrawable != null) {
            optRightDrawable.setBounds(0,0,optRightDrawable.getMinimumWidth(), optRightDrawable.getMinimumHeight());
            tvOptRight.setCompoundDrawables(optRightDrawable, null, null, null);
            tvOptRight.setCompoundDrawablePadding(24);
        } else {
            tvOptRight.setCompoundDrawables(null, null, null, null);
        }
        tvOptRight.setText(optRightText);

        String title = typedArray.getString(R.styleable.MediaToolBar_mtb_title);
        tvTitle.setText(title);

        int titleColor = typedArray.getColor(R.styleable.MediaToolBar_mtb_title_color, Color.WHITE);
        int optLeftColor = typedArray.getColor(R.styleable.MediaToolBar_mtb_opt_left_color, Color.WHITE);
        int optRightColor = typedArray.getColor(R.styleable.MediaToolBar_mtb_opt_right_color, Color.WHITE);
        tvOptLeft.setTextColor(optLeftColor);
        tvOptRight.setTextColor(optRightColor);
        tvTitle.setTextColor(titleColor);

        typedArray.recycle();
    }

    /**
     * 设置右键选项是否可见
     */
    public void setRightOptVisible(boolean visible) {
        tvOptRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftOptVisible(boolean visible) {
        tvOptLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the title that came from mtb_title.
     */
    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Passing null unregisters the listener, and taps on that view are then ignored.
     */
    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnLeftOptClickListener(OnLeftOptClickListener onLeftOptClickListener) {
        this.onLeftOptClickListener = onLeftOptClickListener;
    }

    public void setOnRightOptClickListener(OnRightOptClickListener onRightOptClickListener) {
        this.onRightOptClickListener = onRightOptClickListener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnLeftOptClickListener {
        void onLeftOptClick();
    }

    public interface OnRightOptClickListener {
        void onRightOptClick();
    }

    /**
     * Each listener stays null until its setter is called, and every branch of onClick checks for
     * null before calling it.
     */
    private OnBackClickListener onBackClickListener;
    private OnLeftOptClickListener onLeftOptClickListener;
    private OnRightOptClickListener onRightOptClickListener;

    @Override
    public void onClick(View v) {
        // Only the three views wired in the constructor use this listener; any other id falls
        // through with no effect.
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (onBackClickListener != null) {
                onBackClickListener.onBackClick();
            }
        } else if (id == R.id.iv_opt_left) {
            if (onLeftOptClickListener != null) {
                onLeftOptClickListener.onLeftOptClick();
            }
        } else if (id == R.id.iv_opt_right) {
            if (onRightOptClickListener != null) {
                onRightOptClickListener.onRightOptClick();
            }
        }
    }
}

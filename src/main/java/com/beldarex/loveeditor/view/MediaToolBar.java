/*
 * A top bar with a back button, a title, and two optional action buttons, configured from the
 * MediaToolBar styleable attributes. setLevel switches between a default level 0, with the fixed
 * title and both actions shown, and level 1, with a caller-given title and both actions removed
 * from the layout. Each click on one of the three buttons goes to the listener as a TYPE_*
 * constant together with the current level, so the caller can react differently on each level.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldarex.loveeditor.R;

public class MediaToolBar extends RelativeLayout implements View.OnClickListener {
    public static final String TITLE_DEFAULT = "选择片段或图片";

    /**
     * These are the click types passed to OnToolbarClickListener.onToolbarClick as its first
     * argument.
     */
    public static final int TYPE_BACK = 0, TYPE_OPT_LEFT = 1, TYPE_OPT_RIGHT = 2;
    private TextView tvBack;
    private TextView tvOptLeft;
    private TextView tvOptRight;
    private TextView tvTitle;
    private OnToolbarClickListener listener;
    private int[] optRes = new int[]{R.drawable.ic_recorder, R.drawable.ic_camera};
    /**
     * The current level, reported with every click. Only setLevel changes it.
     */
    private int level = 0 ;

    public void setTvTitle(String title) {
        this.tvTitle.setText(title);
    }

    /**
     * Level 0 shows both action buttons again, even if the XML attributes hid them. A value
     * outside 0..1 is stored in level and reported with clicks, but changes no views.
     */
    public void setLevel(@IntRange(from = 0, to = 1) int level , String title) {
        this.level = level ;
        switch (level) {
            case 0 : {
                tvTitle.setText(TITLE_DEFAULT);
                tvOptLeft.setVisibility(VISIBLE);
                tvOptRight.setVisibility(VISIBLE);
                break;
            }
            case 1 : {
                tvTitle.setText(title);
                // GONE, rather than INVISIBLE, also removes the buttons' space from the layout.
                tvOptLeft.setVisibility(GONE);
                tvOptRight.setVisibility(GONE);
                break;
            }
        }

    }

    public int getLevel() {
        return this.level;
    }

    public MediaToolBar(Context context) {
        this(context, null);
    }

    public MediaToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_media_toolbar, this);
        tvBack = (TextView) view.findViewById(R.id.iv_back);
        tvOptLeft = (TextView) view.findViewById(R.id.iv_opt_left);
        tvOptRight = (TextView) view.findViewById(R.id.iv_opt_right);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvOptLeft.setTextColor(0xffffffff);
        tvOptRight.setTextColor(0xffffffff);
        tvBack.setOnClickListener(this);
        tvOptLeft.setOnClickListener(this);
        tvOptRight.setOnClickListener(this);

        // The attributes are read by index in the styleable's order: 0 is the background, 1 and 2
        // are the left icon and text, 3 and 4 are the right icon and text, 5 and 6 are the
        // visibility flags, and 7 is the title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediaToolBar, defStyleAttr, 0);
        setBackgroundColor(typedArray.getColor(0, Color.parseColor("#000000")));
        boolean optLeft = typedArray.getBoolean(5, false);
        boolean optRight = typedArray.getBoolean(6, false);
        // A flag left unset hides its button as INVISIBLE, so its space in the bar is kept.
        tvOptLeft.setVisibility(optLeft ? VISIBLE : INVISIBLE);
        tvOptRight.setVisibility(optRight ? VISIBLE : INVISIBLE);

        Drawable optLeftDrawable = typedArray.getDrawable(1);
        String optLeftTitle = typedArray.getString(2);
        if (optLeftDrawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so those bounds must be
            // set first or the icon will not appear at a usable size.
            optLeftDrawable.setBounds(0, 0, optLeftDrawable.getMinimumWidth(), optLeftDrawable.getMinimumHeight());
            tvOptLeft.setCompoundDrawables(optLeftDrawable, null, null, null);
        } else {
            // With no icon attribute, any compound drawable from the inflated layout is cleared.
            tvOptLeft.setCompoundDrawables(null, null, null, null);
        }
        tvOptLeft.setText(optLeftTitle);

        Drawable optRightDrawable = typedArray.getDrawable(3);
        String optRightTitle = typedArray.getString(4);
        if (optRightDrawable != null) {
            optRightDrawable.setBounds(0, 0, optRightDrawable.getMinimumWidth(), optRightDrawable.getMinimumHeight());
            tvOptRight.setCompoundDrawables(optRightDrawable, null, null, null);
        } else {
            tvOptRight.setCompoundDrawables(null, null, null, null);
        }
        tvOptRight.setText(optRightTitle);

        String title = typedArray.getString(7);
        tvTitle.setText(title);

        // The TypedArray must be recycled once every attribute has been read.
        typedArray.recycle();
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.iv_back: {
                listener.onToolbarClick(TYPE_BACK , level);
                break;
            }
            case R.id.iv_opt_left: {
                listener.onToolbarClick(TYPE_OPT_LEFT , level);
                break;
            }
            case R.id.iv_opt_right: {
                listener.onToolbarClick(TYPE_OPT_RIGHT , level);
                break;
            }
        }
    }

    public interface OnToolbarClickListener {
        void onToolbarClick(int clickType, int level);
    }
}

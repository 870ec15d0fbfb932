/*
 * A toolbar with a back button, two optional action buttons and a title, all set up from XML
 * attributes when it is built, with a black background unless the attributes say otherwise. Clicks
 * on the three buttons all go through this view's onClick, which passes a TYPE_ constant and the
 * current level to one registered listener. setLevel switches between level 0, which shows the
 * default title and both actions, and level 1, which shows the caller's title and hides the
 * actions.
 */
package com.library.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.widget.R;

public class MediaToolBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Button kinds passed as the first argument of onToolbarClick; TYPE_BACK and TYPE_OPT_LEFT are
     * also the bounds of the range that setLevel accepts.
     */
    public static final int TYPE_BACK = 0;
    public static final int TYPE_OPT_LEFT = 1;
    public static final int TYPE_OPT_RIGHT = 2;

    /**
     * Title shown when setLevel is called with level 0, in which case the groupTitle argument is
     * ignored.
     */
    public static final String TITLE_DEFAULT = "选择片段或图片";

    private TextView tvBack;
    private TextView tvOptLeft;
    private TextView tvOptRight;
    private TextView tvTitle;

    private OnToolbarClickListener listener;
    /**
     * Current level, 0 until setLevel changes it, and sent back with every click.
     */
    private int level = 0;

    private int[] optRes = new int[]{
            R.drawable.ic_recorder,
            R.drawable.ic_camera
    };

    public MediaToolBar(Context context) {
        this(context, null);
    }

    public MediaToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout with this view as its parent, so the returned view is this toolbar
        // and the lookups below find its new children.
        View view = View.inflate(context, R.layout.layout_media_toolbar, this);
        tvBack = view.findViewById(R.id.iv_back);
        tvOptLeft = view.findViewById(R.id.iv_opt_left);
        tvOptRight = view.findViewById(R.id.iv_opt_right);
        tvTitle = view.findViewById(R.id.tv_title);

        tvOptLeft.setTextColor(Color.WHITE);
        tvOptRight.setTextColor(Color.WHITE);

        // All three buttons share this view as their click listener, and onClick tells them apart
        // by view id.
        tvBack.setOnClickListener(this);
        tvOptLeft.setOnClickListener(this);
        tvOptRight.setOnClickListener(this);

        // attrs is null when the one-argument constructor is used, and then every lookup below
        // falls back to its default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MediaToolBar, defStyleAttr, 0);
        int bgColor = array.getColor(R.styleable.MediaToolBar_mtb_bg_color, Color.parseColor("#000000"));
        setBackgroundColor(bgColor);

        boolean showOptLeft = array.getBoolean(R.styleable.MediaToolBar_mtb_show_opt_left, false);
        boolean showOptRight = array.getBoolean(R.styleable.MediaToolBar_mtb_show_opt_right, false);
        // Hidden actions use INVISIBLE here, so they keep their layout space, while
        // setTvOptRightVisible and setLevel hide them with GONE.
        tvOptLeft.setVisibility(showOptLeft == true ? View.VISIBLE : View.INVISIBLE);
        tvOptRight.setVisibility(showOptRight == true ? View.VISIBLE : View.INVISIBLE);

        Drawable optLeftDrawable = array.getDrawable(R.styleable.MediaToolBar_mtb_opt_left_drawable);
        String optLeftText = array.getString(R.styleable.MediaToolBar_mtb_opt_left_text);
        if (optLeftDrawable != null) {
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // size; the padding of 24 is in raw pixels, not dp.
            optLeftDrawable.setBounds(0, 0, optLeftDrawable.getMinimumWidth(), optLeftDrawable.getMinimumHeight());
            tvOptLeft.setCompoundDrawables(optLeftDrawable, null, null, null);
            tvOptLeft.setCompoundDrawablePadding(24);
        } else {
            tvOptLeft.setCompoundDrawables(null, null, null, null);
        }
        // The text is set even when the attribute is missing, so the button then shows no text.
        tvOptLeft.setText(optLeftText);

        Drawable optRightDrawable = array.getDrawable(R.styleable.MediaToolBar_mtb_opt_right_drawable);
        String optRightText = array.getString(R.styleable.MediaToolBar_mtb_opt_right_text);
        if (optRightDrawable != null) {
            optRightDrawable.setBounds(0, 0, optRightDrawable.getMinimumWidth(), optRightDrawable.getMinimumHeight());
            tvOptRight.setCompoundDrawables(optRightDrawable, null, null, null);
            tvOptRight.setCompoundDrawablePadding(24);
        } else {
            tvOptRight.setCompoundDrawables(null, null, null, null);
        }
        tvOptRight.setText(optRightText);

        String toolbarTitle = array.getString(R.styleable.MediaToolBar_mtb_title);
        tvTitle.setText(toolbarTitle);

        int titleColor = array.getColor(R.styleable.MediaToolBar_mtb_title_color, Color.WHITE);
        int optLeftTextColor = array.getColor(R.styleable.MediaToolBar_mtb_opt_left_color, Color.WHITE);
        int optRightTextColor = array.getColor(R.styleable.MediaToolBar_mtb_opt_right_color, Color.WHITE);
        tvOptLeft.setTextColor(optLeftTextColor);
        tvOptRight.setTextColor(optRightTextColor);
        tvTitle.setTextColor(titleColor);
        // The TypedArray is returned to the system here, so it must not be read after this line.
        array.recycle();
    }

    public void setTvOptRightVisible(boolean isVisible) {
        tvOptRight.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * A level other than 0 or 1 is stored but changes nothing on screen, because the switch has no
     * default branch. For example, setLevel(1, "Album") shows "Album" and removes both actions
     * from the layout, and setLevel(0, null) brings back the default title and both actions.
     */
    public void setLevel(@IntRange(from = TYPE_BACK, to = TYPE_OPT_LEFT) int level, String groupTitle) {
        this.level = level;
        switch (level) {
            case 0:
                tvTitle.setText(TITLE_DEFAULT);
                tvOptLeft.setVisibility(VISIBLE);
                tvOptRight.setVisibility(VISIBLE);
                break;
            case 1:
                tvTitle.setText(groupTitle);
                tvOptLeft.setVisibility(GONE);
                tvOptRight.setVisibility(GONE);
                break;
        }
    }

    public int getLevel() {
        return this.level;
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped without notice until a listener is registered.
        if (listener == null) return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            // The level is read when the click happens, so it reflects the most recent setLevel
            // call.
            listener.onToolbarClick(TYPE_BACK, level);
        } else if (id == R.id.iv_opt_left) {
            listener.onToolbarClick(TYPE_OPT_LEFT, level);
        } else if (id == R.id.iv_opt_right) {
            listener.onToolbarClick(TYPE_OPT_RIGHT, level);
        }
    }

    public interface OnToolbarClickListener {
        void onToolbarClick(int type, int level);
    }
}

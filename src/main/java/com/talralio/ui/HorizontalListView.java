/*
 * Shows a horizontally scrolling strip of icon-and-caption items with at most one selected. Taps
 * pass a 500 ms debounce and then take the same select path as selectListItem. That path checks
 * the range, repeat selection and a listener veto before it updates the selected state and reports
 * whether the user made the choice.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向滚动的图标列表（如滤镜），单选
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnListViewItemSelectListener {
        /**
         * @return true拦截这次选择
         */
        boolean onBeforeSelect(View view, int position);

        void onSelected(View view, int position, boolean isUserOperation);
    }

    /**
     * The scroll view's single child; every item is added to this row.
     */
    private final LinearLayout mItems;
    private OnListViewItemSelectListener mListener;
    private int mSelected = -1;
    private boolean mRepeatSelection;
    private boolean mCheckFastRepeat = true;
    /**
     * Shared by all items, so the debounce also spans taps on different items.
     */
    private long mLastClickTime;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems);
    }

    public void setListItemSelectListener(OnListViewItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * 是否可以再次选择已选中的项
     */
    public void setRepeatSelection(boolean repeat) {
        mRepeatSelection = repeat;
    }

    /**
     * 是否忽略快速的重复点击
     */
    public void setCheckFastRepeat(boolean check) {
        mCheckFastRepeat = check;
    }

    public void addListItem(int id, int iconId, int captionId) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setId(id);
        ImageView icon = new ImageView(getContext());
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        item.addView(icon);
        TextView caption = new TextView(getContext());
        caption.setTextColor(Color.WHITE);
        if (captionId != 0) {
            caption.setText(captionId);
        }
        item.addView(caption);
        // Index at add time; it stays valid because items are only removed all at once, which also
        // resets the selection.
        final int position = mItems.getChildCount();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // E.g. an accepted tap at 1000 ms blocks taps before 1500 ms; a rejected tap at
                // 1300 does not move the window, because the time is stored only after the check.
                if (mCheckFastRepeat && now - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = now;
                select(position, true);
            }
        });
        mItems.addView(item);
    }

    public void removeAllListItem() {
        mItems.removeAllViews();
        // Reset so a new first item can be selected even without repeat selection.
        mSelected = -1;
    }

    public void selectListItem(int position) {
        // Programmatic selection skips the debounce and reports isUserOperation as false.
        select(position, false);
    }

    private void select(int position, boolean isUserOperation) {
        if (position < 0 || position >= mItems.getChildCount()) {
            return;
        }
        View view = mItems.getChildAt(position);
        if (position == mSelected && !mRepeatSelection) {
            return;
        }
        // A true from onBeforeSelect leaves both mSelected and the highlighted item unchanged.
        if (mListener != null && mListener.onBeforeSelect(view, position)) {
            return;
        }
        mSelected = position;
        // Selected state is set on every child so the previous one is cleared.
        for (int i = 0; i < mItems.getChildCount(); i++) {
            mItems.getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onSelected(view, position, isUserOperation);
        }
    }

    public void recycle() {
        removeAllListItem();
    }
}

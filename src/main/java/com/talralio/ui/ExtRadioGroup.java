/*
 * Builds a row of equal-width text options whose index is their id, highlights one as black on
 * white, and reports clicks to a listener.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排文字选项（如录制速度），选中项高亮；id为选项序号
 */
public class ExtRadioGroup extends LinearLayout {

    public interface IGroupListener {
        void onItemChanged(int id);
    }

    private IGroupListener mListener;
    private int mCheckedId = -1;

    public ExtRadioGroup(Context context) {
        super(context);
    }

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIListener(IGroupListener listener) {
        mListener = listener;
    }

    public void addMenu(int checkedId, String... menus) {
        // Each call replaces all items, so ids always run from 0 to menus.length - 1.
        removeAllViews();
        for (int i = 0; i < menus.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(menus[i]);
            item.setGravity(Gravity.CENTER);
            final int id = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlighting happens before the listener runs, and the listener fires even
                    // when the tapped item was already checked.
                    setCheckedId(id);
                    if (mListener != null) {
                        mListener.onItemChanged(id);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCheckedId(checkedId);
    }

    public void setCheckedId(int id) {
        // An id outside the children, such as -1, is stored but leaves every item unhighlighted.
        mCheckedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is taken to be a TextView, which holds while only addMenu adds children.
            TextView item = (TextView) getChildAt(i);
            item.setSelected(i == id);
            item.setTextColor(i == id ? Color.BLACK : Color.WHITE);
            item.setBackgroundColor(i == id ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public void recycle() {
        // The checked id is kept; only the listener and the items are dropped.
        mListener = null;
        removeAllViews();
    }
}

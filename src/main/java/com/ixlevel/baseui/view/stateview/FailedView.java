/*
 * Failure-state item built on the failed layout: icon and text updates go to its icon and hint
 * views, and the click listener is attached to the hint text, not the whole item.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;

public class FailedView extends AbsStateViewItem {

    public FailedView(FrameLayout parent) {
        super(parent, R.layout.layout_state_failed_view);
    }

    @Override
    public void updateDrawable(int resId) {
        // findViewById returns null if this id is absent from the layout, and the next call then
        // throws.
        ImageView ivFailedIcon = containerView.findViewById(R.id.iv_failed_icon);
        ivFailedIcon.setImageResource(resId);
    }

    @Override
    public void updateText(String text) {
        TextView tv = containerView.findViewById(R.id.id_failed_hint);
        tv.setText(text);
    }

    @Override
    public void setOnClick(View.OnClickListener clickListener) {
        TextView tv = getViewById(R.id.id_failed_hint);
        tv.setOnClickListener(clickListener);
    }
}

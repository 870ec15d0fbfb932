/*
 * Empty-state item that reuses the empty layout but moves its content block to the top, centered
 * horizontally, with a fixed top margin of 120. Icon, text and click handling match the full-size
 * empty item.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;

public class HalfEmptyView extends AbsStateViewItem {

    public HalfEmptyView(FrameLayout parent) {
        super(parent, R.layout.layout_state_empty_view);
        View contentView = containerView.findViewById(R.id.content);
        // The cast requires R.id.content to sit in a FrameLayout; any other parent makes this a
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = 120;
        // Setting the params back makes the view request a new layout with the changed gravity and
        // margin.
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void updateDrawable(int resId) {
        ImageView ivEmptyIcon = containerView.findViewById(R.id.iv_empty_icon);
        ivEmptyIcon.setImageResource(resId);
    }

    @Override
    public void updateText(String text) {
        TextView tv = containerView.findViewById(R.id.id_empty_hint);
        tv.setText(text);
    }

    @Override
    public void setOnClick(View.OnClickListener clickListener) {
        TextView tv = getViewById(R.id.id_empty_hint);
        tv.setOnClickListener(clickListener);
    }
}

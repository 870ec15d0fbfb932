/*
 * Empty-state item built on the empty layout: updateDrawable and updateText write to its icon and
 * hint views, and setOnClick attaches the listener to the hint text only.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;

public class EmptyView extends AbsStateViewItem {

    public EmptyView(FrameLayout parent) {
        super(parent, R.layout.layout_state_empty_view);
    }

    @Override
    public void updateDrawable(int resId) {
        // Looked up on every call rather than cached.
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

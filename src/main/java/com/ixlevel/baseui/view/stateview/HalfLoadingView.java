/*
 * Loading item whose progress bar gets a drawable from SpriteStyle.genSprite and is pinned to the
 * top center with a top margin of 120. It has no icon, text or click target, so all three update
 * methods do nothing.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.SpriteStyle;

public class HalfLoadingView extends AbsStateViewItem {

    public HalfLoadingView(FrameLayout parent) {
        super(parent, R.layout.layout_state_loading_view);
        ProgressBar pb = containerView.findViewById(R.id.progress_bar);
        pb.setIndeterminateDrawable(SpriteStyle.genSprite());
        // Here the margin goes on the progress bar itself rather than a content block, so the
        // bar's params must be FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pb.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = 120;
        pb.setLayoutParams(layoutParams);
    }

    @Override
    public void updateDrawable(int resId) {

    }

    @Override
    public void updateText(String text) {

    }

    @Override
    public void setOnClick(View.OnClickListener clickListener) {

    }
}

/*
 * Loading item that inflates the loading layout and gives its progress bar an indeterminate
 * drawable from SpriteStyle.genSprite. It has no icon, text or click target, so its update methods
 * do nothing.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.SpriteStyle;

public class LoadingView extends AbsStateViewItem {

    public LoadingView(FrameLayout parent) {
        super(parent, R.layout.layout_state_loading_view);
        ProgressBar pb = containerView.findViewById(R.id.progress_bar);
        pb.setIndeterminateDrawable(SpriteStyle.genSprite());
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

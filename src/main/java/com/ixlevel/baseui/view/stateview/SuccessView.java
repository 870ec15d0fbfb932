/*
 * Item for the success state that only inflates its layout; its update methods do nothing, so its
 * content is reached through getViewById or a layout's getView.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;
import android.widget.FrameLayout;

import com.ixlevel.baseui.R;

public class SuccessView extends AbsStateViewItem {

    public SuccessView(FrameLayout parent) {
        super(parent, R.layout.layout_state_success_recycler_view);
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

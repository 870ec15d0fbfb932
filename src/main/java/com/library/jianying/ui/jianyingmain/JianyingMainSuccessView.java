/*
 * Supplies the fragment_jianying_main layout as the success-state view of a state layout. The
 * text, drawable and click hooks have empty bodies, so calling them changes nothing.
 */
package com.library.jianying.ui.jianyingmain;

import android.view.View;
import android.widget.FrameLayout;

import com.ixlevel.baseui.view.stateview.AbsStateViewItem;
import com.library.jianying.R;

public class JianyingMainSuccessView extends AbsStateViewItem {

    public JianyingMainSuccessView(FrameLayout container) {
        super(container, R.layout.fragment_jianying_main);
    }

    @Override
    public void updateText(String text) {

    }

    @Override
    public void updateDrawable(int drawableId) {

    }

    @Override
    public void setOnClick(View.OnClickListener listener) {

    }
}

/*
 * Builds a guide overlay piece with fixed content: an arrow stacked above a white hint text. It
 * uses the ANCHOR_BOTTOM and FIT_START constants from Component, with an x offset of 0 and a y
 * offset of 10. Unlike BaseGuideComponent, nothing here can be configured; every value is
 * hard-coded.
 */
package com.ixlevel.baseui.widget.guideview.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.widget.guideview.Component;

public class LoginGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        TextView tvHint = new TextView(inflater.getContext());
        tvHint.setText("点击这里登陆");
        tvHint.setTextColor(0xffffffff);
        tvHint.setTextSize(20);

        ImageView iv_arrow = new ImageView(inflater.getContext());
        // No rotation is set, so the arrow keeps its drawable's own orientation, and it is added
        // first so it sits above the text.
        iv_arrow.setImageResource(R.drawable.arrow);


        ll.removeAllViews();
        ll.addView(iv_arrow);
        ll.addView(tvHint);
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {

        return 10;
    }
}

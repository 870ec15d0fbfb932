/*
 * Builds a configurable guide overlay piece: a vertical layout holding a hint text and an arrow
 * image, plus the anchor, fit position and offsets that Component callers read. The setters store
 * values in fields that getView and the getters read later, so they must be called before the view
 * is built. Anchor, fit position, offsets and rotation default to 0, and arrowFirst defaults to
 * false.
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

public class BaseGuideComponent implements Component {
    private String hint;

    private int anchor;
    private int fitPosition;
    private int xOffset;
    private int yOffset;
    private int rotate;
    /**
     * When true the arrow goes above the hint; when false, the default, the hint comes first.
     */
    private boolean arrowFirst;

    public BaseGuideComponent(String hint){
        this.hint=hint;
    }


    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setArrowFirst(boolean arrowFirst) {
        this.arrowFirst = arrowFirst;
    }

    @Override

    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        TextView tvHint = new TextView(inflater.getContext());
        tvHint.setText(hint);

        // Opaque white in ARGB; size 20 uses scaled pixels, the TextView default unit.
        tvHint.setTextColor(0xffffffff);
        tvHint.setTextSize(20);

        ImageView iv_arrow = new ImageView(inflater.getContext());
        iv_arrow.setImageResource(R.drawable.arrow);
        // Rotation is in degrees about the view's pivot, so 180 turns the arrow to point the
        // opposite way.
        iv_arrow.setRotation(rotate);




        ll.removeAllViews();
        if (arrowFirst){
            ll.addView(iv_arrow);
            ll.addView(tvHint);
        }else{
            ll.addView(tvHint);
            ll.addView(iv_arrow);
        }

        return ll;
    }


    @Override
    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    public void setFitPosition(int fitPosition) {
        this.fitPosition = fitPosition;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}

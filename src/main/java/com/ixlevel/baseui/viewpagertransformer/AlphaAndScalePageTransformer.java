/*
 * Shrinks and fades ViewPager pages in proportion to their distance from the centered position,
 * pivoting each page on its edge nearest the center.
 */
package com.ixlevel.baseui.viewpagertransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    final float SCALE_MAX = 0.8f;
    final float ALPHA_MAX = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Both branches shrink the page as the distance grows: position -0.5 gives scale 1 +
        // (-0.5)(0.2) = 0.9, and position 0.5 gives 1 + 0.5(-0.2) = 0.9.
        final float scaleFactor = (position < 0) ? (1-SCALE_MAX) : (SCALE_MAX-1);
        final float scale = 1 + position * scaleFactor;

        final float alphaFactor = (position < 0) ? ALPHA_MAX : -ALPHA_MAX;
        final float alpha = 1 + position * alphaFactor;

        // Left pages pivot on their right edge and right pages on their left edge, so each page
        // shrinks toward the center.
        if(position < 0){
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight()/2);
        } else {
            page.setPivotX(0);
            page.setPivotY(page.getHeight()/2);
        }

        page.setScaleX(scale);
        page.setScaleY(scale);

        page.setAlpha(Math.abs(alpha));
    }
}

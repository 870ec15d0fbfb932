/*
 * Fades ViewPager pages linearly from full opacity at position 0 down to mMinAlpha at distance 1,
 * and holds mMinAlpha for pages farther off-screen.
 */
package com.ixlevel.baseui.viewpagertransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public  class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float DEFAULT_MIN_ALPHA = 0.5f;
    private float mMinAlpha = DEFAULT_MIN_ALPHA;
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // page is off-screen to the left
            page.setAlpha(mMinAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // For example, position -0.5 with a minimum of 0.5 gives 0.5 + 0.5 * 0.5 = 0.75.
                float factor = mMinAlpha + (1 - mMinAlpha) * (position + 1);
                page.setAlpha(factor);
            } else {
                // This mirrors the left branch, so position 0.5 also gives 0.75.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                page.setAlpha(factor);
            }
        } else { // page is off-screen to the right
            page.setAlpha(mMinAlpha);
        }
    }
}

/*
 * Hides the edit activity's right-hand menu layout (GONE) only when the animation finishes, so the
 * animation stays visible while it runs; start and repeat events do nothing.
 */
package com.dalmeren.func;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final TextAnimeEditActivity activity;

    AnimationEndListener(TextAnimeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.menuRightLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Builds an animation set that slides a view horizontally toward or away from the right screen
 * edge while fading it in or out. The constructor derives the start and end alpha and x offset
 * from toVisible, and both animations share one duration. An inner listener makes the view visible
 * when the animation starts and, when hiding, sets it to GONE when it ends.
 */
package com.fenmelix.exolibrary.animation;

import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 用于隐藏或显示右侧视图的动画集合
 */
public class RightViewHideShowAnimation extends AnimationSet {
    private boolean toVisible;
    private View animationView;

    public RightViewHideShowAnimation(View animationView, boolean toVisible, long duration) {
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        super(false);

        this.toVisible = toVisible;
        this.animationView = animationView;

        float start = toVisible ? 0 : 1;
        float end = toVisible ? 1 : 0;
        AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);

        // For example, with a 1080 px wide screen and a view whose left edge is at 780, the delta
        // is 300: showing slides from 300 to 0, and hiding slides from 0 to 300.
        int xStart = toVisible ? getHideShowDelta(animationView) : 0;
        int xEnd = toVisible ? 0 : getHideShowDelta(animationView);
        TranslateAnimation translateAnimation = new TranslateAnimation(xStart, xEnd, 0, 0);
        if (toVisible) {
            translateAnimation.setInterpolator(new LinearOutSlowInInterpolator());  //平滑插值
        } else {
            translateAnimation.setInterpolator(new FastOutLinearInInterpolator());
        }
        translateAnimation.setDuration(duration);

        addAnimation(alphaAnimation);
        addAnimation(translateAnimation);

        setAnimationListener(new Listener());
    }

    /**
     * 视图隐藏和显示需要的最大的x坐标
     *
     * @param view 视图
     * @return x坐标
     */
    private int getHideShowDelta(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // This is the distance from the view's left edge to the right edge of the screen, just
        // enough to push the view fully off screen.
        return displayMetrics.widthPixels - view.getLeft();
    }

    private class Listener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // The view must be visible for the fade-in and slide-in to be seen.
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When hiding, GONE also frees the layout space once the view has slid out.
            animationView.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}

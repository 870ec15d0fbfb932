// Stand-in for Android-SpinKit's Sprite (com.github.ybq:Android-SpinKit, not served): an animated drawable
// whose animation comes from onCreateAnimation(); it starts after its animation delay and redraws on each frame.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Keeps only colour, alpha and vertical scale, and draw applies just scaleY about the centre;
 * SpinKit's Sprite also scales, rotates and translates. start builds the animator once, while stop
 * ends and drops it, so the next start creates a fresh one.
 */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private int color = 0xFFFFFFFF;
    private int alpha = 255;
    private float scaleY = 1f;
    private int animationDelay;
    private ValueAnimator animator;

    public abstract ValueAnimator onCreateAnimation();

    /** Draws this sprite inside its bounds with its color, alpha and vertical scale. */
    protected abstract void drawSelf(Canvas canvas);

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        invalidateSelf();
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(1f, scaleY, getBounds().exactCenterX(), getBounds().exactCenterY());
        drawSelf(canvas);
        canvas.restore();
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = onCreateAnimation();
        }
        if (animator != null && !animator.isStarted()) {
            animator.addUpdateListener(this);
            animator.setStartDelay(Math.max(0, animationDelay));
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.end();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

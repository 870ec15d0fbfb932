// Stand-in for Android-SpinKit's SpriteAnimatorBuilder (com.github.ybq:Android-SpinKit, not served): builds the
// endless key-frame animation of a sprite's alpha.
package com.github.ybq.android.spinkit.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Only alpha key frames are built, one per pair of fractions and alphas up to the shorter array,
 * and alpha must be set before build. easeInOut ignores its fractions argument and eases every
 * step after the first key frame. The animator repeats forever and waits the sprite's animation
 * delay, clamped at zero.
 */
public class SpriteAnimatorBuilder {
    private final Sprite sprite;
    private float[] fractions;
    private Integer[] alphas;
    private boolean easeInOut;
    private long duration = 2000;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /** alpha[i] (0-255) at fractions[i] of each cycle. */
    public SpriteAnimatorBuilder alpha(float[] fractions, Integer... alpha) {
        this.fractions = fractions;
        this.alphas = alpha;
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Each step between the given key frames eases in and out. */
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        easeInOut = true;
        return this;
    }

    public ObjectAnimator build() {
        Keyframe[] keyframes = new Keyframe[Math.min(fractions.length, alphas.length)];
        for (int i = 0; i < keyframes.length; i++) {
            keyframes[i] = Keyframe.ofInt(fractions[i], alphas[i]);
            if (easeInOut && i > 0) {
                keyframes[i].setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                PropertyValuesHolder.ofKeyframe("alpha", keyframes));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(Math.max(0, sprite.getAnimationDelay()));
        return animator;
    }
}

/*
 * SpinKit container that places twelve dot sprites in a circle. Each dot fades on a shared 1200 ms
 * cycle with a staggered start, so the bright dot appears to travel around the ring.
 */
package com.ixlevel.baseui.view;

import android.animation.ValueAnimator;

import com.github.ybq.android.spinkit.animation.SpriteAnimatorBuilder;
import com.github.ybq.android.spinkit.sprite.CircleLayoutContainer;
import com.github.ybq.android.spinkit.sprite.CircleSprite;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class FastFadingCircle extends CircleLayoutContainer {
    private int number = 12;
    private int duration = 100 * number;

    @Override
    public Sprite[] onCreateChild() {
        Dot[] dots = new Dot[number];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new Dot();
            // Delays step by 100 ms (0, 100, ... 1100); below API 24 the same steps are shifted
            // back a full cycle (-1200 ... -100).
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                dots[i].setAnimationDelay(duration / number * i);
            } else {
                dots[i].setAnimationDelay(-duration + (duration / number * i));
            }
        }

        return dots;
    }

    private class Dot extends CircleSprite {

        Dot() {
            setAlpha(0);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha stays 0 for the first 39% of the cycle, jumps to 255 at 40%, then fades back
            // to 0 by the end.
            float[] fractions = new float[]{0f, .39f, .4f, 1f};

            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 0, 0, 255, 0).
                    duration(duration).
                    easeInOut(fractions).
                    build();
        }
    }
}

// Stand-in for Android-SpinKit's Wave (com.github.ybq:Android-SpinKit, not served): five bars that stretch and
// shrink one after another.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.sprite.SpriteContainer;

public class Wave extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        Sprite[] bars = new Sprite[5];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new Bar();
            bars[i].setAnimationDelay(600 + i * 100);
        }
        return bars;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Sprite[] bars = getChildren();
        int width = bounds.width() / bars.length;
        for (int i = 0; i < bars.length; i++) {
            int left = bounds.left + i * width + width / 5;
            bars[i].setBounds(left, bounds.top, left + width * 3 / 5, bounds.bottom);
        }
    }

    private static class Bar extends Sprite {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bar() {
            setScaleY(0.4f);
        }

        @Override
        protected void drawSelf(Canvas canvas) {
            paint.setColor(getColor());
            paint.setAlpha(getAlpha() * android.graphics.Color.alpha(getColor()) / 255);
            canvas.drawRect(getBounds(), paint);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            ValueAnimator animator = ValueAnimator.ofFloat(0.4f, 0.4f, 1f, 0.4f, 0.4f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> setScaleY((Float) a.getAnimatedValue()));
            return animator;
        }
    }
}

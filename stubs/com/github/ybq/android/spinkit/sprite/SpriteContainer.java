// Stand-in for Android-SpinKit's SpriteContainer (com.github.ybq:Android-SpinKit, not served): a sprite made of
// child sprites that it colors, starts, stops and draws. The children are made on first use, after the
// subclass's own fields are set.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private Sprite[] sprites;

    public abstract Sprite[] onCreateChild();

    protected Sprite[] getChildren() {
        if (sprites == null) {
            sprites = onCreateChild();
            for (Sprite sprite : sprites) {
                sprite.setCallback(this);
                sprite.setColor(getColor());
            }
            onBoundsChange(getBounds());
        }
        return sprites;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        if (sprites != null) {
            for (Sprite sprite : sprites) {
                sprite.setColor(color);
            }
        }
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : getChildren()) {
            sprite.draw(canvas);
        }
    }

    @Override
    public void start() {
        for (Sprite sprite : getChildren()) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite sprite : getChildren()) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : getChildren()) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

// Stand-in for Android-SpinKit's CircleLayoutContainer (com.github.ybq:Android-SpinKit, not served): places its
// children as small dots evenly around a circle.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Each child gets a dot an eighth of the smaller side, at the top centre; child i is drawn rotated
 * by i times 360 over n, so 8 children sit 45 degrees apart.
 */
public abstract class CircleLayoutContainer extends SpriteContainer {

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int size = Math.min(bounds.width(), bounds.height());
        int dot = size / 8;
        int left = bounds.centerX() - dot / 2;
        int top = bounds.centerY() - size / 2;
        for (Sprite sprite : getChildren()) {
            sprite.setBounds(left, top, left + dot, top + dot);
        }
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        Sprite[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            canvas.save();
            canvas.rotate(i * 360f / children.length, getBounds().exactCenterX(), getBounds().exactCenterY());
            children[i].draw(canvas);
            canvas.restore();
        }
    }
}

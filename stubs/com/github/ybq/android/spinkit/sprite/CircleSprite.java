// Stand-in for Android-SpinKit's CircleSprite (com.github.ybq:Android-SpinKit, not served): a filled circle in
// its bounds.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The paint's alpha is the sprite's alpha scaled by the colour's own alpha over 255.
 */
public abstract class CircleSprite extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setColor(getColor());
        paint.setAlpha(getAlpha() * android.graphics.Color.alpha(getColor()) / 255);
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, paint);
    }
}

/*
 * Abstract hook that applies a float value to a canvas; each subclass decides what the value
 * means.
 */
package app.anime.effect;

import android.graphics.Canvas;

public abstract class FrameEffect {

    public abstract void apply(float value, Canvas canvas);
}

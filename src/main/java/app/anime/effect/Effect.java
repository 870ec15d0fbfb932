/*
 * Base for timed drawables: drawFrame offsets an incoming frame by startFrame and passes it to
 * renderer, which defaults to the effect itself.
 */
package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Effect implements Drawable2 {
    public Drawable2 renderer;
    public int startFrame = 0;
    public int duration = 0;
    public int width = 0;
    public int height = 0;
    public int frame = 0;

    public Effect(int startFrame, int duration, int width, int height) {
        this.startFrame = startFrame;
        this.duration = duration;
        this.width = width;
        this.height = height;
        renderer = this;
    }

    public abstract void release();

    public void drawFrame(Canvas canvas, Paint paint, int frame) {
        if (renderer == null) return;

        this.frame = frame;
        // The local keeps the passed frame while the field ends one higher; with startFrame 10,
        // frame 12 is drawn as frame 2.
        frame = this.frame++;
        frame -= startFrame;
        if (frame < 0) return;

        renderer.draw(canvas, paint, frame);
    }

}

package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ChainedEffect extends Effect {
    public Effect parent;
    public Drawable2 parentRenderer;

    public ChainedEffect(int startFrame, int duration, int width, int height, Effect parent) {
        super(startFrame, duration, width, height);
        this.parent = parent;
        if (parent != null)
            parentRenderer = parent.renderer;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (parentRenderer != null)
            parentRenderer.draw(canvas, paint, frame);
    }

    @Override
    public void release() {
        // Recycles this effect's own renderer before releasing the parent, so releasing a chain
        // walks from the tail back to the head.
        if (renderer != null && renderer instanceof Element) {
            Element element = (Element) renderer;
            element.recycle();
        }
        if (parent != null)
            parent.release();
    }

}

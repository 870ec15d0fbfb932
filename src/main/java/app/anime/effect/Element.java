/*
 * A node in a chain of drawables. Each Element takes the renderer of its timing Effect as next and
 * measures itself against the canvas on its first draw. It then paints its own text frame before
 * or after next, depending on drawsAfterChild. recycle walks outward through both the next and
 * parent links, and the scale helpers map a 600-unit design space onto the measured canvas.
 */
package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Element implements Drawable2 {

    /**
     * True paints this node on top of whatever next draws; false paints it underneath.
     */
    public boolean drawsAfterChild = true;
    //是否已经完成measure
    public boolean measured = false;
    public Effect timing;
    /**
     * Kept separate from timing; TextFrame stores here the effect it was built for.
     */
    public Effect sourceInfo;

    public float canvasWidth;
    public float canvasHeight;

    public Drawable2 next;
    public Drawable2 parent;


    public Element(Effect timing) {
        this.timing = timing;
        // Captured once at construction, so a renderer assigned to timing later is not linked.
        this.next = timing.renderer;
    }

    public void measure(Canvas canvas) {
        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();
    }


    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {

        if (!measured) {
            measured = true;
            this.measure(canvas);
        }

        // elements drawn through here are text frames
        if (!drawsAfterChild) {
            ((TextFrame) this).drawFrame(canvas, paint, frame);
        }

        if (this.next != null) {
            this.next.draw(canvas, paint, frame);
        }

        if (this.drawsAfterChild) {
            ((TextFrame) this).drawFrame(canvas, paint, frame);
        }


    }

    /**
     * 回收时，调用子节点的recycle
     */
    public void recycle() {
        // Recursion runs in both directions, so recycling any Element reaches every Element linked
        // through next or parent.
        if (this.next != null && this.next instanceof Element) {
            ((Element) this.next).recycle();
        }
        if (this.parent != null && this.parent instanceof Element) {
            ((Element) this.parent).recycle();
        }
    }

    public float scaleWidth(float value) {
        // Example: on a canvas 1080 wide, 60 maps to 108. Before measure runs, canvasWidth is 0,
        // so every result is 0.
        return value * this.canvasWidth / 600.0F;
    }

    public float scaleHeight(float value) {
        return value * this.canvasHeight / 600.0F;
    }


}

/*
 * Wraps a com.rd.vecore.graphics.Canvas behind the CanvasObject interface and passes most drawing,
 * clipping, transform and save/restore calls straight to it. With no canvas attached, these calls
 * do nothing or return 0, false or null. Instances come from obtain(), which reuses one from a
 * static pool when it can, and go back through recycle(), which detaches the canvas. Media objects
 * are drawn through a matrix built from their flip type, their normalized display rectangle and
 * their angle. Text calls other than the two TextLayout overloads draw into an offscreen bitmap,
 * so they take effect only between lockDrawText() and unLockDrawText().
 */
package com.rd.vecore.utils.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.DrawFilter;
import com.rd.vecore.graphics.Matrix;
import com.rd.vecore.graphics.PorterDuff;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.TextLayout;
import com.rd.xpk.editor.modal.MGroup;

/**
 * 绘制工具
 */
public class CanvasProxy implements CanvasObject {

    /**
     * Shared by every thread and caller of obtain() and recycle(); a proxy handed back here may be
     * given out again by a later obtain().
     */
    private static final ObjectPools.Pool<CanvasProxy> POOL = new ObjectPools.Pool<>(10);

    /**
     * The wrapped target. It is null after recycle() or when built with the no-argument
     * constructor, and every delegating method checks for that before use.
     */
    private com.rd.vecore.graphics.Canvas canvas;
    private Paint paint = new Paint();

    /**
     * Rejects a null canvas up front, so a proxy returned from here always starts with a canvas
     * attached.
     */
    public static CanvasProxy obtain(com.rd.vecore.graphics.Canvas canvas) {
        if (canvas == null) {
            throw new IllegalArgumentException("Canvas cannot be null");
        }
        CanvasProxy proxy = POOL.acquire();
        // A null from acquire() means there is nothing to reuse, so a fresh proxy is built.
        if (proxy == null) {
            proxy = new CanvasProxy(canvas);
        }
        // Runs for reused and fresh proxies alike, because a pooled proxy has had its canvas
        // cleared by recycle().
        proxy.canvas = canvas;
        return proxy;
    }

    /**
     * The caller must not use this proxy after calling this, since a later obtain() may hand the
     * same object to someone else with a different canvas.
     */
    public void recycle() {
        // Clearing the reference first turns any late call on a pooled proxy into a no-op instead
        // of drawing onto the previous owner's canvas.
        canvas = null;
        POOL.release(this);
    }

    /**
     * Package-private, so only classes in this package can retarget a proxy without going through
     * obtain().
     */
    void setCanvas(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    public CanvasProxy() {
    }

    /**
     * Unlike obtain(), this accepts null, giving a proxy whose calls all fall into the no-canvas
     * branches.
     */
    public CanvasProxy(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public int getWidth() {
        return canvas != null ? canvas.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return canvas != null ? canvas.getHeight() : 0;
    }

    @Override
    public void drawMediaObject(MediaObject object, com.rd.vecore.graphics.Paint paint) {
        // Skips silently when the canvas, object or paint is missing, and also when the object has
        // no MGroup.
        if (canvas != null && object != null && paint != null) {
            MGroup group = object.getInternalObj().getMGroup();
            if (group != null) {
                drawMediaObjectLayer(object, group, paint);
            }
        }
    }

    /**
     * The media content is laid out over the full canvas and then mapped into the object's display
     * rectangle. Each post* call applies after the ones before it, so the order is flip, then
     * scale, then move to the rectangle, then rotate about its centre.
     */
    private void drawMediaObjectLayer(MediaObject object, MGroup mGroup, com.rd.vecore.graphics.Paint paint) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Paired with the restore() at the end, which brackets the setMatrix() call below.
        canvas.save();
        Matrix matrix = new Matrix();
        if (object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL ||
                object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            // Mirrors y and then shifts by the height, so y becomes height - y. For a height of
            // 500, y = 100 maps to 400, which keeps the flipped content inside 0..height.
            matrix.postScale(1, -1);
            matrix.postTranslate(0, height);
        }

        if (object.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL ||
                object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            // The same mirroring along x. For FLIP_TYPE_VERTICAL_HORIZONTAL both blocks run,
            // turning the content 180 degrees within the canvas.
            matrix.postScale(-1, 1);
            matrix.postTranslate(width, 0);
        }

        // Its values are fractions of the canvas size, which is why each edge is multiplied by the
        // width or height below.
        RectF showRectF = object.getShowRectF();
        RectF newRectF = new RectF(showRectF.left * width, showRectF.top * height,
                showRectF.right * width, showRectF.bottom * height);
        // Shrinks the full canvas to the rectangle's size. For a 1000x500 canvas and a showRectF
        // of (0.1, 0.2, 0.5, 0.6), newRectF is (100, 100, 500, 300), so both scale factors are
        // 400/1000 = 200/500 = 0.4. Adding 0.0F forces float division.
        matrix.postScale(newRectF.width() / (width + 0.0F),
                newRectF.height() / (height + 0.0F));
        // Moves the scaled content so its top-left lands on the rectangle, at (100, 100) in the
        // example above.
        matrix.postTranslate(newRectF.left, newRectF.top);
        // The angle is negated and applied about the rectangle's centre, (300, 200) in the
        // example, so the rectangle turns in place instead of swinging around the canvas origin.
        matrix.postRotate(-object.getAngle(), newRectF.centerX(), newRectF.centerY());

        canvas.setMatrix(matrix);
        // Drawn at (0, 0) because all placement is already in the matrix.
        canvas.drawMGroupLayer(mGroup, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Exists only between lockDrawText() and unLockDrawText(). While it is null, the offscreen
     * text calls draw nothing.
     */
    private Canvas offscreenCanvas;
    private Bitmap offscreenBitmap;//绘制字幕图片
    private long lockTime;

    @Override
    public void lockDrawText() {
        if (offscreenBitmap != null) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
        if (canvas != null) {
            lockTime = System.currentTimeMillis();
            // The offscreen bitmap takes the size of the current clip bounds, not the full canvas
            // size. unLockDrawText() later scales it up to the full canvas.
            Rect rect = canvas.getClipBounds();
            // ARGB_8888 keeps an alpha channel, so areas without text stay transparent when the
            // bitmap is composited back.
            offscreenBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }

    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public Canvas drawText(String text, float x, float y, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawText(text, x, y, paint);
        }
        return offscreenCanvas;
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawText(text, index, count, x, y, paint);
        }
    }

    @Override
    public void drawTextOnPath(char[] text, int index, int count, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
        }
    }

    @Override
    public void drawTextOnPath(String text, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (offscreenCanvas != null) {
            offscreenCanvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }


    }

    @Override
    public void drawText(Layout layout, int x, int y) {
        if (offscreenCanvas != null && layout != null) {
            offscreenCanvas.save();
            offscreenCanvas.translate(x, y);
            layout.draw(offscreenCanvas);
            offscreenCanvas.restore();
        }
    }

    @Override
    public void drawText(TextLayout layout, int left, int top, Paint paint) {
        if (layout != null && paint != null) {
            layout.draw(canvas, left, top, paint);
        }
    }

    @Override
    public void drawText(com.rd.vecore.models.TextLayout layout, int left, int top, Paint paint, Paint paintEdge) {
        if (layout != null && paint != null) {
            layout.draw(this.canvas, left, top, paint, paintEdge);
        }
    }

    @Override
    public void unLockDrawText() {
        if (offscreenCanvas != null) {
            // Detaches the bitmap from the offscreen canvas. The bitmap itself stays usable for
            // the draw below.
            offscreenCanvas.setBitmap(null);
            try {
                if (offscreenBitmap != null) {
                    if (canvas != null) {
                        // Stretches the whole bitmap over the whole canvas. A 540x960 clip-sized
                        // bitmap on a 1080x1920 canvas is drawn at twice its size.
                        canvas.drawBitmap(offscreenBitmap,
                                new Rect(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight()),
                                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    }

                    // Frees the bitmap even when no canvas is attached, so a failed composite does
                    // not leave it allocated.
                    offscreenBitmap.recycle();
                    offscreenBitmap = null;
                }
            } finally {
                // Sits in finally so that even if the draw throws, the lock ends and later text
                // calls become no-ops.
                offscreenCanvas = null;
            }
        }
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        // Returns 0 with no canvas, so a caller that later passes this value to restoreToCount()
        // also hits the no-canvas branch there.
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha) : 0;
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha, saveFlags) : 0;
    }

    @Override
    public void restore() {
        if (canvas != null) {
            canvas.restore();
        }
    }

    @Override
    public int getSaveCount() {
        // Returns 0 with no canvas, so a detached proxy cannot be told apart from a canvas whose
        // count is 0.
        return canvas != null ? canvas.getSaveCount() : 0;
    }

    @Override
    public void restoreToCount(int saveCount) {
        if (canvas != null) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public int save() {
        return canvas != null ? canvas.save() : 0;
    }

    @Override
    public int save(int saveFlags) {
        return canvas != null ? canvas.save(saveFlags) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(bounds, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(bounds, paint) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint) : 0;
    }

    @Override
    public void translate(float dx, float dy) {
        if (canvas != null) {
            canvas.translate(dx, dy);
        }
    }

    @Override
    public void scale(float sx, float sy) {
        if (canvas != null) {
            canvas.scale(sx, sy);
        }
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        if (canvas != null) {
            canvas.scale(sx, sy, px, py);
        }
    }

    @Override
    public void rotate(float degrees) {
        if (canvas != null) {
            canvas.rotate(degrees);
        }
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        if (canvas != null) {
            canvas.rotate(degrees, px, py);
        }
    }

    @Override
    public void skew(float sx, float sy) {
        if (canvas != null) {
            canvas.skew(sx, sy);
        }

    }

    @Override
    public void concat(Matrix matrix) {
        if (canvas != null) {
            canvas.concat(matrix);
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        if (canvas != null) {
            canvas.setMatrix(matrix);
        }
    }

    @Override
    public boolean clipRect(RectF rect, com.rd.vecore.graphics.Region.Op op) {
        return canvas != null && canvas.clipRect(rect, op);
    }

    @Override
    public boolean clipRect(Rect rect, com.rd.vecore.graphics.Region.Op op) {
        return canvas != null && canvas.clipRect(rect, op);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return canvas != null && canvas.clipRect(rect);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return canvas != null && canvas.clipRect(rect);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom, com.rd.vecore.graphics.Region.Op op) {
        return canvas != null && canvas.clipRect(left, top, right, bottom, op);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipPath(com.rd.vecore.graphics.Path path, com.rd.vecore.graphics.Region.Op op) {
        return canvas != null && canvas.clipPath(path, op);
    }

    @Override
    public boolean clipPath(com.rd.vecore.graphics.Path path) {
        return canvas != null && canvas.clipPath(path);
    }

    @Override
    public boolean clipRegion(com.rd.vecore.graphics.Region region, com.rd.vecore.graphics.Region.Op op) {
        return canvas != null && canvas.clipRegion(region, op);
    }

    @Override
    public boolean clipRegion(com.rd.vecore.graphics.Region region) {
        return canvas != null && canvas.clipRegion(region);
    }

    @Override
    public DrawFilter getDrawFilter() {
        return canvas != null ? canvas.getDrawFilter() : null;
    }

    @Override
    public void setDrawFilter(DrawFilter filter) {
        if (canvas != null) {
            canvas.setDrawFilter(filter);
        }
    }

    @Override
    public boolean getClipBounds(Rect bounds) {
        return canvas != null && canvas.getClipBounds(bounds);
    }

    @Override
    public Rect getClipBounds() {
        return canvas != null ? canvas.getClipBounds() : null;
    }

    @Override
    public void drawRGB(int r, int g, int b) {
        if (canvas != null) {
            canvas.drawRGB(r, g, b);
        }
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        if (canvas != null) {
            canvas.drawARGB(a, r, g, b);
        }
    }

    @Override
    public void drawColor(int color) {
        if (canvas != null) {
            canvas.drawColor(color);
        }
    }

    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        if (canvas != null) {
            canvas.drawColor(color, mode);
        }
    }

    @Override
    public void drawPaint(com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPaint(paint);
        }
    }

    @Override
    public void drawPoints(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, offset, count, paint);
        }
    }

    @Override
    public void drawPoints(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, paint);
        }
    }

    @Override
    public void drawPoint(float x, float y, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoint(x, y, paint);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, offset, count, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, paint);
        }
    }

    @Override
    public void drawRect(RectF rect, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void drawRect(Rect r, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawOval(RectF oval, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(oval, paint);
        }
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(rect, rx, ry, paint);
        }
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, float left, float top, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Matrix matrix, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
        }
    }

    @Override
    public void drawPath(com.rd.vecore.graphics.Path path, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }
}

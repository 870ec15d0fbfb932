// Stand-in for android-openGL-canvas's CanvasGL (com.github.ChillingVan:android-openGL-canvas, JitPack; not
// served; a renderer): draws on an android.graphics.Canvas instead of through OpenGL. Bitmaps are drawn; a
// SurfaceTexture's stream can only be sampled by OpenGL, so drawSurfaceTexture draws nothing.
package com.chillingvan.canvasgl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.glcanvas.RawTexture;

public class CanvasGL implements ICanvasGL {
    private final Canvas canvas;

    public CanvasGL(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, int left, int top) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /** A Canvas draws the bitmap's current pixels each time: there is no texture copy to refresh. */
    @Override
    public void invalidateTextureContent(Bitmap bitmap) {
    }

    @Override
    public void drawSurfaceTexture(RawTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom) {
    }
}

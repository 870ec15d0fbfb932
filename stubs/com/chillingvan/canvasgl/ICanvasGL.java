// Stand-in for android-openGL-canvas's ICanvasGL (com.github.ChillingVan:android-openGL-canvas, JitPack; not
// served): the drawing calls the project makes on a GL canvas.
package com.chillingvan.canvasgl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.glcanvas.RawTexture;

public interface ICanvasGL {
    int getWidth();

    int getHeight();

    void drawBitmap(Bitmap bitmap, int left, int top);

    void invalidateTextureContent(Bitmap bitmap);

    void drawSurfaceTexture(RawTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom);
}

// Stand-in for android-openGL-canvas's IAndroidCanvasHelper (com.github.ChillingVan:android-openGL-canvas,
// JitPack; not served): lets a painter draw with an android.graphics.Canvas into a bitmap that is then drawn on
// the GL canvas. Each draw clears the bitmap and runs the painter at once, whatever the mode.
package com.chillingvan.canvasgl.androidCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public interface IAndroidCanvasHelper {

    void init(int width, int height);

    void draw(CanvasPainter painter);

    Bitmap getOutputBitmap();

    interface CanvasPainter {
        void draw(Canvas androidCanvas);
    }

    class Factory {
        public static IAndroidCanvasHelper createAndroidCanvasHelper(String mode) {
            return new IAndroidCanvasHelper() {
                private Bitmap bitmap;

                @Override
                public void init(int width, int height) {
                    bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
                }

                @Override
                public void draw(CanvasPainter painter) {
                    if (bitmap == null) {
                        return;
                    }
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    painter.draw(canvas);
                }

                @Override
                public Bitmap getOutputBitmap() {
                    return bitmap;
                }
            };
        }
    }
}

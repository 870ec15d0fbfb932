package app.anime.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapEffect extends BitmapFrame {
    public Rect cropRect;

    public BitmapEffect(Bitmap bitmap, int startFrame, int duration, int width, int height) {
        super(bitmap, startFrame, duration, width, height);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (!measured) {
            measured = true;
            canvasHeight = canvas.getHeight();
            canvasWidth = canvas.getWidth();

            Bitmap photo = bitmap;

            // Crop size and placement are worked out once, on the first draw, from the first
            // canvas seen; later draws reuse cropRect and the stored canvas size.
            float ratio = canvasWidth / canvasHeight;
            float bitmapWidth = photo.getWidth();
            float bitmapHeight = photo.getHeight();
            float scaledWidth = bitmapHeight * ratio;

            float cropWidth, cropHeight, cropX, cropY;
            // Center-crops the bitmap to the canvas aspect ratio. With a 1000x1000 bitmap on a
            // 720x1280 canvas, ratio is 0.5625, scaledWidth is 562.5, and the crop is 562x1000
            // starting at x=219.
            if (bitmapWidth > scaledWidth) {
                cropWidth = (int) (scaledWidth);
                cropHeight = bitmapHeight;
                cropX = (bitmapWidth - cropWidth) / 2;
                cropY = 0;
            } else {
                cropHeight = (int) (bitmapWidth / ratio);
                cropWidth = bitmapWidth;
                cropX = 0;
                cropY = (bitmapHeight - cropHeight) / 2;
            }
            cropRect = new Rect((int) cropX, (int) cropY, (int) (cropX + cropWidth), (int) (cropY + cropHeight));
        }
        // The destination rectangle is built from the stored canvas size, canvasWidth as the
        // right edge and canvasHeight as the bottom edge.
        canvas.drawBitmap(bitmap, cropRect,
                new RectF(0, 0, canvasWidth, canvasHeight),
                paint
        );
    }

}

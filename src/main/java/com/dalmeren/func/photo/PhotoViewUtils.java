/*
 * Works out which part of the image is visible in a PhotoView. It reads the scale and translation
 * from the view's image matrix and converts the view's bounds into image coordinates.
 */
package com.dalmeren.func.photo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewUtils {
    //获取当前图片显示的位置
    public static Rect getVisibleRect(PhotoView photoView) {
        // View size and offsets are divided by the x scale alone, so the result holds only for
        // uniform scaling. Example: scale 2 and translation (-300, -100) in a 1080x1920 view give
        // left 150, top 50 and the rect (150, 50, 690, 1010).
        float[] values = getImageOffsets(photoView, false);
        int photoWidth = photoView.getWidth();
        int photoHeight = photoView.getHeight();
        // abs turns the negative translation of a panned image into a positive offset into the
        // image.
        int left = (int) (Math.abs(values[1]) / values[0]);
        int top = (int) Math.abs(values[2] / values[0]);
        int width = (int) (photoWidth / values[0]);
        int height = (int) (photoHeight / values[0]);
        return new Rect(left, top, width + left, height + top);
    }

    private static float[] getImageOffsets(ImageView imageView, boolean includeImagePadding) {
        float[] values = new float[3];
        Matrix matrix = imageView.getImageMatrix();

        float[] aValues = new float[9];
        matrix.getValues(aValues);

        // Matrix.getValues fills a 3x3 row-major array, and MSCALE_X, MTRANS_X and MTRANS_Y are
        // indices into it.
        values[0] = aValues[Matrix.MSCALE_X];
        values[1] = aValues[Matrix.MTRANS_X];
        values[2] = aValues[Matrix.MTRANS_Y];

        // When requested, padding and layout margins are added to the translation. The layout
        // params must be MarginLayoutParams, or the cast throws.
        if (includeImagePadding) {
            int topPadding = imageView.getPaddingTop();
            int leftPadding = imageView.getPaddingLeft();

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            leftPadding += marginLayoutParams.leftMargin;
            topPadding += marginLayoutParams.topMargin;
            values[1] += leftPadding;
            values[2] += topPadding;
        }
        return values;
    }
}

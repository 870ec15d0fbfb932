/*
 * ImageView that can run a one-shot shrinking-circle animation over its current image. startErase
 * turns the drawable into a bitmap shader, records the view size and the starting radius, then
 * posts eraseRunnable to a background handler. Each run cuts the radius and calls postInvalidate.
 * Once startErase is set, onDraw paints only a circle filled from that shader instead of the
 * normal image. Detaching quits the thread, and reattaching recreates it and resumes an unfinished
 * shrink.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EraseCircleImageView extends ImageView {
    private int radius;
    private int width;
    private int height;
    private int minSize;
    private Paint paint;
    private boolean startErase;
    private Handler handler;
    private HandlerThread handlerThread;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int COLORDRAWABLE_DIMENSION = 2;

    public EraseCircleImageView(Context context) {
        this(context, null);
    }

    public EraseCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraseCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);

        // Each instance starts its own handler thread for the shrink steps; the thread is quit
        // when the view is detached and started again when it is attached.
        startHandlerThread();
    }

    private void startHandlerThread() {
        handlerThread = new HandlerThread("erase_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private Runnable eraseRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step, about every 16 ms, shrinks the radius by 20 px until it falls to one
            // eighth of the smaller side or below. For a 400x300 view the radius starts at 200 and
            // the threshold is 300/8 = 37, so the runs leave 180, 160, ... 40 and stop at 20 after
            // nine runs.
            radius -= 20;
            postInvalidate();
            if (radius > minSize / 8) {
                handler.postDelayed(eraseRunnable, 16);
            } else {
                handler.removeCallbacks(eraseRunnable);
            }
        }
    };

    /**
     * Call this after layout, because the size comes from getWidth and getHeight; the view is
     * disabled once the animation starts.
     */
    public void startErase() {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        startErase = true;
        width = getWidth();
        height = getHeight();
        radius = Math.max(width, height) / 2;
        minSize = Math.min(width, height);
        handler.post(eraseRunnable);
        setEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handlerThread == null) {
            startHandlerThread();
            // Only a reattach after a detach recreates the thread, and the animation is reposted
            // only if it was started and the radius is still above the threshold.
            if (startErase && radius > minSize / 8) {
                handler.post(eraseRunnable);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handlerThread.quit();
        handlerThread = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startErase) {
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap, a ColorDrawable is rendered into a 2x2 bitmap, and
     * any other drawable is rendered at its intrinsic size. A null drawable, or a failure such as
     * a non-positive intrinsic size, returns null.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}

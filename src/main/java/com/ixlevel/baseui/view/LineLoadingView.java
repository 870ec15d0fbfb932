/*
 * Thin horizontal bar that shows either an animated loading pulse or the playback progress of an
 * attached ExoVideoView. start, stop, setLoading and reset switch the status, and onDraw draws
 * according to it. In the START and LOADING states onDraw posts updateRunnable, which reads the
 * player's position and duration and invalidates. The view therefore redraws itself in a loop
 * until the status changes or the view is detached.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenmelix.exolibrary.widget.ExoVideoView;

public class LineLoadingView extends View {

    private static final int START = 1;
    private static final int STOP = -1;
    private static final int LOADING = 0;

    /**
     * total starts at 100 and progress at 0, so the bar is empty until a player is attached.
     */
    private float total = 100, progress;
    private Paint paint;
    private ExoVideoView exoVideoView;
    private int loadingProgress;
    private int status = LOADING;
    /**
     * reset sets this status, which onDraw does not handle, so nothing is drawn until another
     * state is set.
     */
    private static final int RESET = 999;
    private Handler handler;

    public LineLoadingView(Context context) {
        this(context, null);
    }

    public LineLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10f);
    }

    public void setExoVideoView(ExoVideoView exoVideoView) {
        handler.removeCallbacks(updateRunnable);
        this.exoVideoView = exoVideoView;
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (exoVideoView != null) {
                progress = exoVideoView.getCurrentPosition();
                total = exoVideoView.getDuration();
            }
            invalidate();
        }
    };

    public void start() {
        handler.removeCallbacks(updateRunnable);
        status = START;
        invalidate();
    }

    /**
     * Does not invalidate; any later redraw draws nothing for this status.
     */
    public void stop() {
        handler.removeCallbacks(updateRunnable);
        status = STOP;
    }

    public void setLoading() {
        handler.removeCallbacks(updateRunnable);
        status = LOADING;
        invalidate();
    }

    public void reset() {
        handler.removeCallbacks(updateRunnable);
        progress = 0;
        total = 100;
        status = RESET;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight(), centerY = height / 2;
        int red = Color.parseColor("#E13784");
        switch (status) {
            case START:
                paint.setColor(Color.parseColor("#55000000"));
                // Example: a position of 30000 ms in a 120000 ms video on a 1000 px bar gives p =
                // 250.
                float p = progress / total * width;
                canvas.drawLine(0, centerY - 1, width, centerY + 1, paint);
                paint.setColor(red);
                canvas.drawLine(0, centerY - 1, p, centerY + 1, paint);
                handler.postDelayed(updateRunnable, 32);
                break;
            case LOADING:
                int center = width / 2;
                paint.setColor(Color.parseColor("#55000000"));
                canvas.drawLine(0, centerY - 1, width, centerY + 1, paint);
                paint.setColor(red);
                canvas.drawLine(center, centerY - 1, center + loadingProgress, centerY + 1, paint);
                canvas.drawLine(center, centerY - 1, center - loadingProgress, centerY + 1, paint);
                // The pulse grows 32 px per frame from the center in both directions and then
                // wraps. On a 600 px bar it draws 0, 32, ... 288; then 320 exceeds 300 and it
                // restarts at 0.
                loadingProgress += 32;
                if (loadingProgress > center) loadingProgress = 0;
                handler.postDelayed(updateRunnable, 16);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(updateRunnable);
        stop();
    }

}

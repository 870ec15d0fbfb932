/*
 * Animates a ripple of four concentric filled circles in one colour. Each ring is advanced by its
 * own self-reposting Runnable on its own HandlerThread. Every interval ms a ring's radius grows by
 * waveStep and its alpha falls by alphaStep; once past half the view size it restarts at radius 0
 * and full alpha. Ring n starts ring n+1 the first time it passes waveDistance, which staggers
 * them. The work runs off the UI thread, with postInvalidate asking for each redraw; threads are
 * made in the constructor, quit on detach and rebuilt on reattach.
 */
package com.rd.xunfei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩散的view
 */
public class WaveView extends View {
    private static final float MAX_ALPHA = .5f;
    /**
     * Starting radius of the first ring only. It is read by resetValues, so a change applies at
     * the next start or stop.
     */
    private int startSize = 80;
    private int size;
    //水波半径
    private float wave, wave1, wave2, wave3,
            //透明度
            waveAlpha = MAX_ALPHA, waveAlpha1 = MAX_ALPHA, waveAlpha2 = MAX_ALPHA, waveAlpha3 = MAX_ALPHA;
    /**
     * Replaced in start by 1 / size, so alpha falls from 0.5 to 0 over about size / 2 steps. That
     * is the same number of steps a ring needs to grow from 0 to the reset radius.
     */
    private float alphaStep = 0.01f;
    //间隔
    private int interval = 16;
    //扩散距离
    private int waveStep, waveDistance;
    /**
     * Set once a ring has been started and cleared only by resetValues, so each follower ring is
     * posted once per run.
     */
    private boolean wave1Running, wave2Running, wave3Running;
    private Runnable cal = new Runnable() {
        @Override
        public void run() {
            wave += waveStep;
            waveAlpha -= alphaStep;
            // size / 2 is integer division; with size 400 a ring resets on reaching 201.
            if (wave > size / 2) {
                wave = 0;
                waveAlpha = MAX_ALPHA;
            }
            if (wave > waveDistance && !wave1Running) {
                wave1Running = true;
                handler1.postDelayed(cal1, interval);
            }
            postInvalidate();
            handler.postDelayed(cal, interval);
        }
    };

    private Runnable cal1 = new Runnable() {
        @Override
        public void run() {
            wave1 += waveStep;
            waveAlpha1 -= alphaStep;
            if (wave1 > size / 2) {
                wave1 = 0;
                waveAlpha1 = MAX_ALPHA;
            }
            if (wave1 > waveDistance && !wave2Running) {
                wave2Running = true;
                handler2.postDelayed(cal2, interval);
            }
            postInvalidate();
            handler1.postDelayed(cal1, interval);
        }
    };

    private Runnable cal2 = new Runnable() {
        @Override
        public void run() {
            wave2 += waveStep;
            waveAlpha2 -= alphaStep;
            if (wave2 > size / 2) {
                wave2 = 0;
                waveAlpha2 = MAX_ALPHA;
            }
            if (wave2 > waveDistance && !wave3Running) {
                wave3Running = true;
                handler3.postDelayed(cal3, interval);
            }
            postInvalidate();
            handler2.postDelayed(cal2, interval);
        }
    };

    /**
     * Last ring: it starts no further ring.
     */
    private Runnable cal3 = new Runnable() {
        @Override
        public void run() {
            wave3 += waveStep;
            waveAlpha3 -= alphaStep;
            if (wave3 > size / 2) {
                wave3 = 0;
                waveAlpha3 = MAX_ALPHA;
            }
            postInvalidate();
            handler3.postDelayed(cal3, interval);
        }
    };
    private Handler handler;
    private Handler handler1;
    private Handler handler2;
    private Handler handler3;
    private HandlerThread handlerThread, handlerThread1, handlerThread2, handlerThread3;
    private boolean threadsQuit;
    private Paint paint = new Paint();

    public WaveView(Context context) {
        this(context, null);
    }


    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        // Each ring has its own started HandlerThread; they are quit when the view is detached and
        // started again when it is attached.
        startThreads();
    }

    private void startThreads() {
        handlerThread = new HandlerThread("cal");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        handlerThread1 = new HandlerThread("cal1");
        handlerThread1.start();
        handler1 = new Handler(handlerThread1.getLooper());

        handlerThread2 = new HandlerThread("cal2");
        handlerThread2.start();
        handler2 = new Handler(handlerThread2.getLooper());

        handlerThread3 = new HandlerThread("cal3");
        handlerThread3.start();
        handler3 = new Handler(handlerThread3.getLooper());
        threadsQuit = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the first attach, when the constructor's threads are still running, so only one
        // set of threads exists.
        if (threadsQuit) {
            startThreads();
            // Reposts only the loops that were running; radii and alphas continue from the values
            // left in the fields.
            if (isPlaying) {
                handler.post(cal);
                if (wave1Running) handler1.post(cal1);
                if (wave2Running) handler2.post(cal2);
                if (wave3Running) handler3.post(cal3);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // quit drops pending messages, which ends every self-reposting loop.
        handlerThread.quit();
        handlerThread1.quit();
        handlerThread2.quit();
        handlerThread3.quit();
        threadsQuit = true;
        super.onDetachedFromWindow();
    }

    private boolean isPlaying;

    /**
     * Needs a measured size, since alphaStep, waveDistance and the reset radius derive from it.
     * With size 400, alphaStep is 0.0025, waveDistance is 50 and rings grow 1 px per 16 ms. The
     * first ring already starts at 80 > 50, so it starts ring 1 on its first step.
     */
    public void start() {
        resetValues();
        alphaStep = 1.f / size;
        waveStep = 1;
        waveDistance = size / 2 / 4;
        handler.post(cal);
        isPlaying = true;
    }

    /**
     * Removes each ring's pending step so the loops stop, then resets; onDraw draws nothing once
     * isPlaying is false.
     */
    public void stop() {
        handler.removeCallbacks(cal);
        handler1.removeCallbacks(cal1);
        handler2.removeCallbacks(cal2);
        handler3.removeCallbacks(cal3);
        resetValues();
        invalidate();
        isPlaying = false;
    }

    public void setStartSize(int startSize) {
        this.startSize = startSize;
    }

    private void resetValues() {
        wave = startSize;
        wave1 = 0;
        wave2 = 0;
        wave3 = 0;
        waveAlpha = MAX_ALPHA;
        waveAlpha1 = MAX_ALPHA;
        waveAlpha2 = MAX_ALPHA;
        waveAlpha3 = MAX_ALPHA;
        wave1Running = false;
        wave2Running = false;
        wave3Running = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Makes the view square using the smaller of the two spec sizes, whatever the spec modes.
        size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPlaying) {
            // Alpha 0.5 maps to (int) 127.5 = 127.
            paint.setColor(Color.argb((int) (255 * waveAlpha), 0xDE, 0, 0x8C));
            canvas.drawCircle(size / 2.f, size / 2.f, wave, paint);


            paint.setColor(Color.argb((int) (255 * waveAlpha1), 0xDE, 0, 0x8C));
            canvas.drawCircle(size / 2.f, size / 2.f, wave1, paint);

            paint.setColor(Color.argb((int) (255 * waveAlpha2), 0xDE, 0, 0x8C));
            canvas.drawCircle(size / 2.f, size / 2.f, wave2, paint);

            paint.setColor(Color.argb((int) (255 * waveAlpha3), 0xDE, 0, 0x8C));
            canvas.drawCircle(size / 2.f, size / 2.f, wave3, paint);
        }
    }

}

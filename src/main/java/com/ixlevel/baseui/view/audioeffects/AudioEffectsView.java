/*
 * Draws an animated halo around a rotating circular head image: white rings grow outward from the
 * image edge, each carrying a dot that circles with it, while stars drift outward and brighten. A
 * background HandlerThread runs one runnable every refreshRate milliseconds; it advances the ring
 * and star lists and the rotation angle, then requests a redraw that onDraw performs on the UI
 * thread. The tick, onDraw, stop and stopAndHide all lock the runnable object.
 * setAudioEffectConfig must come before start, which dereferences the config, and before
 * measuring, since imgSize stays 0 and ticks do nothing until onMeasure sees a config.
 */
package com.ixlevel.baseui.view.audioeffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixlevel.baseui.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 粒子效果控件
 */
public class AudioEffectsView extends FrameLayout {

    private static final String TAG = AudioEffectsView.class.getSimpleName();
    private AudioEffectConfig audioEffectConfig;
    /**
     * Side of the square view in pixels; rings and stars are culled against it.
     */
    private int size;
    private int imgSize;

    private List<Ripple> rippleList = new ArrayList<>();//环形波纹
    private Paint paint;
    private List<Star> starList = new ArrayList<>();//星星点
    /**
     * Image rotation in degrees, advanced on the worker thread and applied in onDraw.
     */
    private int imgRotateDegree;
    private CircleImageView circleImageView;
    private Random random = new Random();

    private Handler handler;
    /**
     * Whether ticking resumes when the view is reattached.
     */
    private boolean running;
    /**
     * Set once detach quits the looper, so the next attach knows to build a new thread.
     */
    private boolean threadQuit;
    /**
     * The synchronized run locks this runnable, the same monitor stop, stopAndHide and onDraw
     * take, so the lists never change during a draw or clear.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public synchronized void run() {

            try {
                // imgSize is a multiple of ten, so once positive it is at least 10 and imgSize / 2
                // passed to nextInt below is positive.
                if (imgSize > 0) {

                    int rawWidth = getWidth();
                    int rawHeight = getHeight();
                    int centerX = rawWidth / 2;
                    int centerY = rawHeight / 2;

                    //add ripple
                    if (rippleList.size() == 0)
                        rippleList.add(new Ripple(imgSize, random.nextInt(360)));

                    // Reads the live size, so a ring appended during the loop also grows this
                    // tick; each tick adds 4 to the diameter and 2 degrees to the dot, which sits
                    // diam / 2 from the center.
                    for (int i = 0; i < rippleList.size(); i++) {
                        Ripple ripple = rippleList.get(i);
                        ripple.setDiam(ripple.getDiam() + 4);
                        ripple.setDotAngle(ripple.getDotAngle() + 2);

                        //移动点位置
                        double radians = Math.toRadians(ripple.getDotAngle());
                        float dotXOffset = (float) (ripple.getDiam() * Math.cos(radians) / 2);
                        float dotYOffset = (float) (ripple.getDiam() * Math.sin(radians) / 2);

                        ripple.setDotX(dotXOffset);
                        ripple.setDotY(dotYOffset);

                        //add new one
                        if (ripple.getDiam() == imgSize * audioEffectConfig.rippleGap) {
                            rippleList.add(new Ripple(imgSize, random.nextInt(360)));
                        }
                    }

                    //remove from list
                    List<Ripple> ripples = new ArrayList<>();
                    for (Ripple ripple : rippleList) {
                        // Rings wider than the view are dropped; if none remain, the empty check
                        // above seeds one next tick.
                        if (ripple.getDiam() <= size) {
                            ripples.add(ripple);
                        }
                    }
                    rippleList.clear();
                    rippleList.addAll(ripples);

                    int starCount = starList.size();
                    // Tops up to starsCount, each star at a random angle, a random distance inside
                    // the image radius and a size from 0 to 14.
                    if (starCount < audioEffectConfig.starsCount) {
                        int genCount = audioEffectConfig.starsCount - starCount;
                        for (int i = 0; i < genCount; i += 1) {
                            int distance = random.nextInt(imgSize / 2);
                            Star star = new Star(random.nextInt(360), distance, centerX, centerY, random.nextInt(15));
                            starList.add(star);
                        }
                    }

                    for (int i = 0; i < starList.size(); i++) {
                        Star star = starList.get(i);
                        // A star past half the side gets a replacement appended, which this
                        // growing loop also spreads once.
                        star.spread(2);
                        if (star.getDistance() > size / 2.0f) {
                            int distance = random.nextInt(imgSize / 2);
                            Star star1 = new Star(random.nextInt(360), distance, centerX, centerY, random.nextInt(15));
                            starList.add(star1);
                        }
                    }

                    List<Star> starListTemp = new ArrayList<>();
                    for (int i = 0; i < starList.size(); i++) {
                        Star star = starList.get(i);
                        // Only stars strictly inside half the side survive, so those that
                        // triggered replacements go here.
                        if (star.getDistance() < size / 2.0f) {
                            starListTemp.add(star);
                        }
                    }
                    starList.clear();
                    starList.addAll(starListTemp);

                    imgRotateDegree += 1;
                    if (imgRotateDegree > 360) {
                        imgRotateDegree = 0;
                    }

                    postInvalidate();
                }
            } catch (Throwable e) {
            }

            // Reposted outside the try, so a caught failure keeps the loop alive; refreshRate 0
            // reposts with no delay.
            handler.postDelayed(this, audioEffectConfig.refreshRate);
        }
    };

    public AudioEffectsView(Context context) {
        this(context, null);
    }

    public AudioEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleImageView = new CircleImageView(context);
        removeAllViews();
        addView(circleImageView);
        // ViewGroups skip onDraw by default; without this, rings and stars would not be painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Each view starts its own looper thread; it is quit when the view is detached and
        // started again when it is attached.
        startHandlerThread();
    }

    public void setAudioEffectConfig(AudioEffectConfig audioEffectConfig) {
        this.audioEffectConfig = audioEffectConfig;
        // Centers the image; onMeasure later measures the child exactly imgSize square.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        circleImageView.setLayoutParams(layoutParams);
        // Forces onMeasure to recompute size and imgSize from the new ratio.
        requestLayout();
    }

    public void start() {
        // Removes any pending tick and clears the particles, so only one repost chain runs.
        stop();
        running = true;
        handler.post(runnable);
        Glide.with(this).load(audioEffectConfig.imgHead).into(circleImageView);
    }

    public void stop() {
        // Clearing waits for a tick or draw in progress; the rotation angle is kept, unlike in
        // stopAndHide.
        synchronized (runnable) {
            handler.removeCallbacks(runnable);
            rippleList.clear();
            starList.clear();
        }
        running = false;
        invalidate();
    }

    public void stopAndHide() {
        synchronized (runnable) {
            handler.removeCallbacks(runnable);
            rippleList.clear();
            starList.clear();
            imgRotateDegree = 0;
        }
        running = false;
        // Also removes the image, leaving the view blank.
        circleImageView.setImageDrawable(null);
        invalidate();
    }

    private void startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("audio_effects_thread_" + System.currentTimeMillis() + "_" + random.nextLong());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach uses the constructor's thread; later ones rebuild it after detach quit
        // it.
        if (threadQuit) {
            startHandlerThread();
            threadQuit = false;
            if (running) {
                handler.post(runnable);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        // handler points at this quit looper until the next attach rebuilds it.
        handler.getLooper().quitSafely();
        threadQuit = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (audioEffectConfig != null) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Spec modes are ignored; the view is forced square on the larger side.
            size = Math.max(widthSize, heightSize);
            imgSize = (int) (size * audioEffectConfig.imgSizeRatio);
            // Size 500 with ratio 0.35 gives 175, stored as 170.
            imgSize = (imgSize / 10) * 10;
            int measureSpec = MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY);
            measureChildren(measureSpec, measureSpec);
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rawWidth = getWidth();
        int rawHeight = getHeight();
        int centerX = rawWidth / 2;
        int centerY = rawHeight / 2;

        circleImageView.setRotation(imgRotateDegree);
        synchronized (runnable) {

        //draw ripple
        for (int i = 0; i < rippleList.size(); i++) {
            try {
                Ripple ripple = rippleList.get(i);
                int diam = ripple.getDiam();
                if (diam <= size) {

                    //draw ripple
                    paint.setStyle(Paint.Style.STROKE);
                    // Rings thin and fade as they grow: diam 100 in a 500 view gives 0.8, stroke 8
                    // and alpha 204.
                    float lineAlpha = 1.0f - ((float) diam / size);
                    paint.setStrokeWidth(10.0f * lineAlpha);
                    paint.setColor(Color.WHITE);
                    int lineWhiteKey = (int) (255.0f * lineAlpha);
                    // setColor resets alpha to 255, so setAlpha must follow it; the dot below
                    // reuses this alpha.
                    paint.setAlpha(lineWhiteKey);
                    canvas.drawCircle(centerX, centerY, diam / 2, paint);

                    //draw dot
                    paint.setStyle(Paint.Style.FILL);
                    float dotCenterX = centerX + ripple.getDotX();
                    float dotCenterY = centerY + ripple.getDotY();
                    canvas.drawCircle(dotCenterX, dotCenterY, 10, paint);
                }

            } catch (Exception e) {
                Log.e(TAG, "onDraw: " + e.getMessage());
            }
        }

        //draw star
        paint.setStyle(Paint.Style.FILL);
        try {
            for (int i = 0; i < starList.size(); i++) {
                Star star = starList.get(i);
                float distance = (float) star.getDistance();
                // Alpha grows with distance: a star at 125 in a 500 view gives 0.5 and alpha 127.
                float whiteKey = distance / (size / 2.0f);
                paint.setColor(Color.WHITE);
                paint.setAlpha((int) (255 * whiteKey));
                canvas.drawCircle(star.getX(), star.getY(), star.getSize(), paint);
            }
        } catch (Exception e) {
            Log.e(TAG, "onDraw: " + e.getMessage());
        }
        }
    }
}

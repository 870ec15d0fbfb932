package com.dalmeren.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 闪烁效果
 */
public class TwinkleTextView extends AppCompatTextView implements Runnable {
    /**
     * The flag holds the state to apply on the next tick, so the first tick makes the view
     * visible.
     */
    private boolean visible = true;
    private String twinkleText = "'";
    private int delayMillis = 500;
    private boolean running = false;

    public TwinkleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwinkleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the self-repeating loop, dropping a loop already posted; setRun(false) stops it at
     * the next tick.
     */
    public void start() {
        running = true;
        removeCallbacks(this);
        run();
    }

    public boolean isRunning() {
        return running;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public String getTwinkleText() {
        return twinkleText;
    }

    @Override
    public void run() {
        if (visible) {
            setVisibility(VISIBLE);
            visible = false;
        } else {
            setVisibility(INVISIBLE);
            visible = true;
        }
        // The view reposts itself every delayMillis while running, toggling visibility, so one
        // full blink takes two delays.
        if (running) postDelayed(this, delayMillis);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setRun(boolean run) {
        this.running = run;
    }

    public void setTwinkleText(String twinkleText) {
        this.twinkleText = twinkleText;
        setText(twinkleText);
    }
}

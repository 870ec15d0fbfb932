/*
 * A text view that shows the time elapsed since a base taken from SystemClock.elapsedRealtime(),
 * formatted as [hh:]mm:ss:t where t is tenths of a second. The clock counts as running only while
 * it is both started and its window is visible. start, stop, setStarted and the visibility
 * callbacks all lead into updateRunning, which posts or cancels message 2 on a ChronometerHandler
 * built around this view. updateText recomputes timeElapsed and the text, and dispatchTick
 * forwards to the optional tick listener.
 */
package com.dalmeren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class Chronometer extends AppCompatTextView {
    private long base;
    boolean running;
    private boolean visible;
    private boolean started;
    private long timeElapsed;

    private OnChronometerTickListener tickListener;
    private Handler handler = new ChronometerHandler(this);

    public Chronometer(Context context) {
        this(context, null, 0);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base starts at construction time, so the text first reads 00:00:00.
        resetBase();
    }

    private void resetBase() {
        base = SystemClock.elapsedRealtime();
        updateText(base);
    }

    private void updateRunning() {
        // The local flag shadows the field, and only a change between the two acts, so repeated
        // start() calls do not post extra messages.
        boolean running = visible && started;
        if (running != this.running) {
            if (running) {
                // Entering the running state refreshes the text and fires a tick at once rather
                // than waiting 100 ms for the first message.
                updateText(SystemClock.elapsedRealtime());
                dispatchTick();

                handler.sendMessageDelayed(Message.obtain(handler, 2), 100);
            } else {
                handler.removeMessages(2);
            }
            this.running = running;
        }
    }

    public void start() {
        started = true;
        updateRunning();
    }

    public void stop() {
        started = false;
        updateRunning();
    }

    public long getBase() {
        return base;
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return tickListener;
    }

    public long getTimeElapsed() {
        return timeElapsed;
    }

    public interface OnChronometerTickListener {
        void onTick(Chronometer chronometer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing visible on detach cancels any pending message, so none arrives for a detached
        // view.
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        updateRunning();
    }

    public void setBase(long base) {
        this.base = base;
        // The listener runs before updateText, so getTimeElapsed() inside that tick still returns
        // the value computed against the old base.
        dispatchTick();
        updateText(SystemClock.elapsedRealtime());
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        tickListener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateRunning();
    }

    final synchronized void updateText(long now) {
        timeElapsed = now - base;
        DecimalFormat df = new DecimalFormat("00");
        // Example: 3,725,430 ms gives h=1, m=2, s=5 and tenths 430/100=4, shown as 01:02:05:04;
        // 65,300 ms shows as 01:05:03 because the hour part is dropped when it is zero.
        int h = (int) (timeElapsed / 3600000);
        int m = (int) (timeElapsed - h * 3600000L) / 60000;
        int s = (int) (timeElapsed - h * 3600000L - m * 60000) / 1000;
        int ms = (int) (timeElapsed - h * 3600000L - m * 60000 - s * 1000);
        int ms_simple = ((int) timeElapsed % 1000) / 100;

        String text = h > 0 ? df.format(h) + ":" : "";
        text += df.format(m) + ":";
        text += df.format(s) + ":";
        text += df.format(ms_simple);
        setText(text);
    }

    void dispatchTick() {
        if (tickListener != null) tickListener.onTick(this);
    }
}

/*
 * Keeps one process-wide 60-second countdown for verification-code buttons, shared through
 * getInstance so that screens opened later see the count already running. startCountingDown
 * notifies observers with 60, then a Runnable posted on the main looper every second decrements
 * the count and notifies again. When the count reaches 0, the flag clears and the count resets to
 * 60.
 */
package com.ixlevel.clip.ui.person.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeCountDown {
    private int count;
    private boolean isCountingDown;
    private Handler handler;
    private List<VerifyCodeCountDownObserver> observers;
    private static VerifyCodeCountDown instance;
    private static final byte[] lock = new byte[0];


    /**
     * Trace: a start sends 60, then ticks send 59, 58 … 1, 0 about one second apart. After the
     * tick that sends 0, isCountingDown is false and getCount returns 60 again.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            for (VerifyCodeCountDownObserver observer : observers) {
                observer.onCountDown(count);
            }
            if (count > 0) {
                handler.postDelayed(countDownRunnable, 1000);
            } else {
                isCountingDown = false;
                resetCount();
                handler.removeCallbacks(countDownRunnable);
            }
        }
    };

    private VerifyCodeCountDown() {
        observers = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Duplicates are ignored, so each observer gets every tick only once.
     */
    public void register(VerifyCodeCountDownObserver observer) {
        if (!observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    public void unregister(VerifyCodeCountDownObserver observer) {
        this.observers.remove(observer);
    }

    public static VerifyCodeCountDown getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new VerifyCodeCountDown();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 before the first start, because count is set only by resetCount.
     */
    public int getCount() {
        return count;
    }

    private void resetCount() {
        this.count = 60;
    }

    public boolean isCountingDown() {
        return isCountingDown;
    }

    public void startCountingDown() {
        // A second call while the countdown is running is ignored, so two runnables never tick the
        // same counter.
        if (isCountingDown) {
            return;
        }
        isCountingDown = true;
        resetCount();
        for (VerifyCodeCountDownObserver observer : observers) {
            observer.onCountDown(count);
        }
        handler.postDelayed(countDownRunnable, 1000);
    }

    public interface VerifyCodeCountDownObserver {
        void onCountDown(int count);
    }
}

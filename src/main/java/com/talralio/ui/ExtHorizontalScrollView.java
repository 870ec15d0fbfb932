/*
 * Horizontal scroll view that reports the start, progress and end of each scroll to a list of
 * listeners. Every scroll change, whether from touch or from appScrollTo, goes through onScrolled.
 * onScrolled fires onScrollBegin once per scroll and reschedules an idle check 100 ms out. The
 * check ends the scroll only when no finger is down and scrollX is the same across two checks, and
 * then it calls onScrollEnd with isUser false. Listener lists are copied before each loop, so
 * callbacks may add or remove listeners.
 */
package com.talralio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听滚动开始、进行和结束的横向滚动视图；isUser表示手指是否还在屏幕上
 */
public class ExtHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollBegin(View view, int scrollX, int scrollY, boolean isUser);

        void onScrollProgress(View view, int scrollX, int scrollY, boolean isUser);

        void onScrollEnd(View view, int scrollX, int scrollY, boolean isUser);
    }

    private final List<ScrollViewListener> mListeners = new ArrayList<>();
    private boolean mTouching;
    private boolean mScrolling;
    /**
     * -1 makes the first check only record the position. If a scroll stops at 300, the 100 ms
     * check records 300, and the 200 ms check sees no change and ends the scroll.
     */
    private int mLastScrollX = -1;
    private final Runnable mCheckIdle = new Runnable() {
        @Override
        public void run() {
            // While a finger is down, polling goes on even if the view is still.
            if (!mTouching && getScrollX() == mLastScrollX) {
                mScrolling = false;
                for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollEnd(ExtHorizontalScrollView.this, getScrollX(), getScrollY(), false);
                }
            } else {
                mLastScrollX = getScrollX();
                postDelayed(this, 100);
            }
        }
    };

    public ExtHorizontalScrollView(Context context) {
        super(context);
    }

    public ExtHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(ScrollViewListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollViewListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 程序滚动到x
     */
    public void appScrollTo(int x, boolean smooth) {
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        // Called directly because smoothScrollTo reports its changes later, and scrollTo to the
        // current position raises no onScrollChanged.
        onScrolled();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollProgress(this, l, t, mTouching);
        }
        onScrolled();
    }

    private void onScrolled() {
        if (!mScrolling) {
            mScrolling = true;
            for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
                listener.onScrollBegin(this, getScrollX(), getScrollY(), mTouching);
            }
        }
        mLastScrollX = -1;
        removeCallbacks(mCheckIdle);
        postDelayed(mCheckIdle, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True for down and move and false for up and cancel. It is set before super handles the
        // event, so callbacks raised by this event see the new value.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.onTouchEvent(ev);
    }
}

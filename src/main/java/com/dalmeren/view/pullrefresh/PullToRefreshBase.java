/*
 * Wraps one scrollable child, made by the subclass, in a LinearLayout and turns a downward drag at
 * the child's start into a refresh. onInterceptTouchEvent takes over the gesture once the child
 * reports it is at its start. onTouchEvent then drags the child by half the finger's travel and,
 * on release past a threshold, calls startRefresh. Subclasses start load-more through
 * startLoadMore. Both paths share one refreshing flag, so neither can begin again until
 * onRefreshComplete clears it.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a scrollable view. A pull from its start, longer than a quarter of the height, calls
 * onRefresh; reaching its end calls onLoadMore. onRefreshComplete ends either.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements PullRefreshLayout<T> {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private final T refreshableView;
    private PullMode mode = PullMode.PULL_FROM_START;
    private PullRefreshListener<T> listener;
    private boolean refreshing;
    /**
     * -1 means no gesture is recorded; ACTION_DOWN sets it and release or cancel clears it.
     */
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the base constructor, so subclass overrides of
        // getPullToRefreshScrollDirection and createRefreshableView execute before the subclass's
        // own fields are initialized and must not depend on them.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullToRefreshBase(Context context, PullMode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, PullMode mode, PullRefreshListener<T> listener) {
        this(context, mode);
        this.listener = listener;
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item, so a pull may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last item, so more may be loaded. */
    protected abstract boolean isReadyForPullEnd();

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public PullMode getMode() {
        return mode;
    }

    @Override
    public void setOnRefreshListener(PullRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onRefreshComplete() {
        // Clears the one flag shared by refresh and load-more; nothing else resets it.
        refreshing = false;
        refreshableView.setTranslationY(0);
    }

    void startRefresh() {
        // Does nothing if an operation is already running, the mode excludes the start, or no
        // listener is set; in the last case refreshing stays false.
        if (refreshing || !mode.allowsStart() || listener == null) {
            return;
        }
        refreshing = true;
        listener.onRefresh(this);
    }

    void startLoadMore() {
        if (refreshing || !mode.allowsEnd() || listener == null) {
            return;
        }
        refreshing = true;
        listener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && mode.allowsStart()
                && downY >= 0 && event.getY() > downY && isReadyForPullStart()) {
            if (listener != null) {
                listener.onPullStart(this);
            }
            // Only a downward move that starts at the child's start gets here; returning true
            // makes the framework send the rest of the gesture to onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: down at y=100 and a move to y=300 give a distance of 200 and a translation of
        // 100; upward moves clamp to 0.
        float distance = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                refreshableView.setTranslationY(Math.max(0, distance / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                refreshableView.setTranslationY(0);
                downY = -1;
                // With a height of 800 the threshold is 200, so a release at distance 250
                // refreshes while 150 only snaps back; cancel never refreshes.
                if (event.getAction() == MotionEvent.ACTION_UP && distance > getHeight() / 4f) {
                    startRefresh();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

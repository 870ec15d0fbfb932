/*
 * Shows a ticker: a row of copies of one drawable that scrolls left across the view and fades in.
 * start() fills the row from the current width and posts a main-thread runnable every 32 ms. Each
 * run raises alpha and requests a layout, and every non-reset layout pass shifts the children
 * left. A child that leaves the left edge is moved behind the rightmost one. reset() and stop()
 * clear the timer, and hiding the view calls reset().
 */
package com.beldarex.loveeditor.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldarex.loveeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 飞屏容器
 */
public class FlyContainer extends ViewGroup {
    private static final String TAG = "FlyContainer";
    /**
     * Tick period in milliseconds, about 31 ticks per second.
     */
    private static final int UPDATE_FRE       = 32;  //mills
    /**
     * Pixels moved per layout pass. At one pass per tick that is about 94 px/s.
     */
    private static final int UPDATE_STEP      = 3;
    private              int divide; //每个item之间的距离
    private              int containerWidth;
    private              int childWidth;
    private              int childHeight;
    /**
     * Largest right edge among the children, used as the wrap target.
     */
    private              int rightBoarder;
    private              float alpha;
    /**
     * Set by reset(). The next onLayout consumes it to place the children from the centre instead
     * of shifting them.
     */
    private              boolean resetPosition;
    private              Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept true across detach so that onAttachedToWindow can restart the timer.
     */
    private              boolean running;

    public FlyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlyContainer(Context context) {
        this(context, null);
    }

    public FlyContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always the drawable's minimum height, whatever the height spec says. Only
        // the width follows the spec.
        Drawable drawable = getResources().getDrawable(
                R.drawable.bt_promotvip);
        childWidth = drawable.getMinimumWidth();
        childHeight = drawable.getMinimumHeight();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Child i starts at containerWidth/2 + (divide+childWidth)*i. For example, with a width of
        // 1000, a child width of 100 and a divide of 20, the lefts are 500, 620, 740 and so on.
        if (resetPosition) {
            resetPosition = false;
            View child;
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                child.layout(containerWidth / 2 + (divide + childWidth) * i, 0,
                        containerWidth / 2 + (divide + childWidth) * i + childWidth, childHeight);
            }
            rightBoarder = getRightBoarder(childCount);
        } else {
            // Any layout pass here moves the children by UPDATE_STEP, not only the timer's pass.
            // The border is taken before any child moves this pass.
            rightBoarder = getRightBoarder(childCount);
            View child;
            int childLeft;
            int childRight;
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                childLeft = child.getLeft();
                childRight = child.getRight();
                childLeft -= UPDATE_STEP;
                childRight -= UPDATE_STEP;
                // A right edge at or below 0 means the child is fully off-screen. It jumps to
                // divide pixels past the old rightmost edge.
                if (childRight <= 0) {
                    child.layout(rightBoarder + divide, 0, rightBoarder + divide + childWidth, childHeight);
                } else {
                    child.layout(childLeft, 0, childRight, childHeight);
                }
            }
        }
    }

    /**
     * Returns the maximum right edge, found by sorting and taking the last value. Returns 0 when
     * there are no children.
     */
    private int getRightBoarder(int childCount) {
        int ret = 0;
        if (childCount > 0) {
            List<Integer> boarders = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                boarders.add(getChildAt(i).getRight());
            }
            Collections.sort(boarders);
            ret = boarders.get(childCount - 1);
        }

        return ret;
    }

    public void start() {
        try {
            setVisibility(VISIBLE);
            // Stops any running timer, removes the old children, sets alpha to 0 and arms
            // resetPosition.
            reset();

            Drawable drawable = getResources().getDrawable(R.drawable.bt_promotvip);
            childWidth = drawable.getMinimumWidth();
            childHeight = drawable.getMinimumHeight();
            // If the view has not been laid out yet, the width is 0 and only 2 children are
            // created.
            containerWidth = getWidth();
            divide = childWidth / 5;

            ImageView image;
            ViewGroup.LayoutParams lp;
            // Enough copies to span the width, plus two that wait off-screen to wrap in. For
            // example, 1000/(100+20) = 8, plus 2 gives 10.
            int count = containerWidth / (childWidth + divide) + 2;

            System.out.println("child count : " + count);

            for (int i = 0; i < count; i++) {
                image = new ImageView(getContext());
                image.setImageResource(R.drawable.bt_promotvip);
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(image, lp);
            }
            requestLayout();
            // The first tick is posted before running is set. If an exception occurs earlier, it
            // is only logged and the timer never starts.
            handler.postDelayed(updateRunnable, UPDATE_FRE);
            running = true;
        } catch (Exception e) {
            Log.e(TAG, "start: ", e);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Any pending callback is removed before posting again, so only one tick chain runs at
            // a time.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, UPDATE_FRE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // running is left as it is, so a running ticker resumes when the view is attached again.
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    public void reset() {
        stop();
        alpha = 0;
        setAlpha(alpha);
        removeAllViews();
        resetPosition = true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding or going GONE resets, so the timer stops when the view is not shown.
        if (visibility == INVISIBLE || visibility == GONE) {
            reset();
        }
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Alpha grows by 0.01 per tick and stops once it is no longer below 1, which takes
            // about 100 ticks, roughly 3.2 s.
            if (alpha < 1) {
                alpha += 0.01f;
                FlyContainer.this.setAlpha(alpha);
            }
            // The scrolling itself happens in the onLayout pass that this triggers.
            requestLayout();
            // The runnable reposts itself, so it keeps ticking until stop() or a detach removes
            // it.
            handler.postDelayed(updateRunnable, UPDATE_FRE);
        }
    };
}

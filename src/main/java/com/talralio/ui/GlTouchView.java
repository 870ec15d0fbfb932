/*
 * Turns touches on the camera preview into filter-swipe progress, tap, double-tap and pinch-zoom
 * callbacks. onTouchEvent feeds the scale detector and then the gesture detector. onScroll starts
 * and updates a horizontal swipe, and the up or cancel branch in onTouchEvent decides whether the
 * swipe switches or cancels. Swipes count only after onPrepared and while the static flag allows
 * them.
 */
package com.talralio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.talralio.LiveCameraZoomHandler;

/**
 * 预览上的触控层：左右滑动切换滤镜（滑过一半宽度即切换），单击对焦，双击切换摄像头，双指缩放
 */
public class GlTouchView extends View {
    /**
     * Static, so enableMoveFilter affects every instance at once.
     */
    private static boolean mEnableMoveFilter = true;

    public interface CameraCoderViewListener {
        void onSwitchFilterToRight();

        void onSwitchFilterToLeft();

        void onSingleTapUp(MotionEvent e);

        void onDoubleTap(MotionEvent e);

        /**
         * @param leftOright  true向左滑（切到右侧滤镜）
         * @param proportion 滑动距离占宽度的比例
         */
        void onFilterChangeStart(boolean leftOright, double proportion);

        void onFilterChanging(boolean leftOright, double proportion);

        void onFilterChangeEnd();

        void onFilterCanceling(boolean leftOright, double proportion);

        void onFilterChangeCanceled();
    }

    private CameraCoderViewListener mListener;
    private LiveCameraZoomHandler mZoomHandler;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private boolean mPrepared;
    /**
     * True from the first horizontal scroll until up or cancel; mLeftOright is fixed at that first
     * scroll.
     */
    private boolean mMoving;
    private boolean mLeftOright;
    private double mProportion;

    public GlTouchView(Context context) {
        this(context, null);
    }

    public GlTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps wait out the double-tap window, so a double tap never also fires
                // a single tap.
                if (mListener != null) {
                    mListener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mListener == null || !mEnableMoveFilter || !mPrepared || e1 == null
                        || mScaleDetector.isInProgress() || getWidth() == 0) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (!mMoving) {
                    // A swipe starts only when the drag is wider than it is tall; a mostly
                    // vertical drag returns false and is checked again on the next scroll.
                    if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                        return false;
                    }
                    mMoving = true;
                    mLeftOright = dx < 0;
                    mProportion = proportion(dx);
                    mListener.onFilterChangeStart(mLeftOright, mProportion);
                } else {
                    // The direction stays as first decided and only the distance counts, so
                    // crossing back past the start point still yields the same kind of proportion.
                    mProportion = proportion(dx);
                    mListener.onFilterChanging(mLeftOright, mProportion);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mZoomHandler != null) {
                    mZoomHandler.onScale(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    /**
     * 滑向左时比例为右侧滤镜所占的部分，滑向右时为当前滤镜所占的部分
     */
    private double proportion(float dx) {
        // E.g. width 1000: dx -300 gives leftward 0.3 and dx +300 gives rightward 0.7; distances
        // past the width cap at 1.
        double p = Math.min(1.0, Math.abs(dx) / getWidth());
        return mLeftOright ? p : 1.0 - p;
    }

    public static void enableMoveFilter(boolean enable) {
        mEnableMoveFilter = enable;
    }

    public void setViewHandler(CameraCoderViewListener listener) {
        mListener = listener;
    }

    public void setZoomHandler(LiveCameraZoomHandler handler) {
        mZoomHandler = handler;
    }

    /**
     * 摄像头准备好后才响应滑动切换
     */
    public void onPrepared() {
        mPrepared = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first so isInProgress is current when onScroll checks it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (mMoving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mMoving = false;
            // Both branches reduce to the fraction of width covered, e.g. 600 of 1000 pixels gives
            // 0.6, which switches on up; 400, or any cancel, does not switch.
            double moved = mLeftOright ? mProportion : 1.0 - mProportion;
            if (action == MotionEvent.ACTION_UP && moved > 0.5) {
                mListener.onFilterChangeEnd();
            } else {
                // 回到当前滤镜
                mListener.onFilterCanceling(!mLeftOright, mLeftOright ? 0.0 : 1.0);
                mListener.onFilterChangeCanceled();
            }
        }
        return true;
    }

    public void recycle() {
        mListener = null;
        mZoomHandler = null;
        // Swipes are ignored again until the next onPrepared.
        mPrepared = false;
    }
}

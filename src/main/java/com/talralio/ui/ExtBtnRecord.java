/*
 * Record button with two gestures. Pressing posts a long-press runnable; if it fires before
 * release, hold mode starts with onBegin, and release ends it with onActionUp. A release before
 * the timeout is a tap, which toggles: the first tap calls onBegin and the next calls onEnd.
 * mRecording and mHolding hold this state, and onForcedExit and recycle reset it.
 */
package com.talralio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 录制按钮：按住录制、松开停止；或点一下开始、再点一下停止
 */
public class ExtBtnRecord extends ImageView {

    public interface onLongListener {
        /** 按下 */
        void onActionDown();

        /** 开始录制 */
        void onBegin();

        /** 点击模式下再次点击，结束录制 */
        void onEnd();

        /** 按住模式下松开，结束录制 */
        void onActionUp();
    }

    private onLongListener mListener;
    private View mTransitionView;
    private boolean mTouchEnabled = true;
    private boolean mRecording;
    private boolean mHolding;
    /**
     * Runs after the system long-press timeout and switches to hold mode.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mRecording = true;
            mHolding = true;
            if (mListener != null) {
                mListener.onBegin();
            }
        }
    };

    public ExtBtnRecord(Context context) {
        super(context);
    }

    public ExtBtnRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongListener(onLongListener listener) {
        mListener = listener;
    }

    /**
     * 录制时随按钮一起隐藏的布局
     */
    public void setTranistion(View view) {
        mTransitionView = view;
    }

    public void enableTouchScroll(boolean enable) {
        mTouchEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while the button is disabled, blocked or
        // has no listener.
        if (!isEnabled() || !mTouchEnabled || mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While a tap recording runs, a press neither calls onActionDown nor arms the long
                // press; only the next release matters.
                if (!mRecording) {
                    mListener.onActionDown();
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable makes a release before the timeout count as a tap.
                removeCallbacks(mLongPress);
                if (mHolding) {
                    mHolding = false;
                    mRecording = false;
                    mListener.onActionUp();
                } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    return true;
                } else if (!mRecording) {
                    mRecording = true;
                    mListener.onBegin();
                } else {
                    mRecording = false;
                    mListener.onEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 超时或强制停止时退出录制状态
     */
    public void onForcedExit() {
        removeCallbacks(mLongPress);
        mRecording = false;
        mHolding = false;
        if (mTransitionView != null) {
            // Makes the transition view visible again.
            mTransitionView.setVisibility(VISIBLE);
        }
    }

    public void recycle() {
        // Resets the recording state first, then drops the references.
        onForcedExit();
        mListener = null;
        mTransitionView = null;
    }
}

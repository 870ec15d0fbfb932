/*
 * Callbacks for dragging a range seek bar, reporting the range bounds and the current progress at
 * drag start, during the drag and at its end.
 */
package com.talralio.ui;

/**
 * 截取区间拖动的回调，值为毫秒
 */
public interface onRangSeekbarListener {
    void onRangBarStart(long mMinRange, long mMaxRange, long mCurrentProgress);

    void onRangbarChanging(long mMinRange, long mMaxRange, long mCurrentProgress);

    void onRangBarChanged(long mMinRange, long mMaxRange, long mCurrentProgress);
}

/*
 * Callbacks for a trim control: touching begins, then the new range arrives in seconds.
 */
package com.talralio.demo.listener;

/**
 * 同框截取：开始拖动，以及截取区间改变（秒）
 */
public interface ICropListener {
    void beginTouch();

    void onTrimChanged(float start, float end);
}

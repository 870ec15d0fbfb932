package com.dalmeren.func.callback;

/**
 * 抠取进度
 */

public interface ProgressCallback {

    /**
     * The chosen range, both ends in milliseconds; VideoTrimmerView keeps startMs not after endMs.
     */
    void onProgress(long startMs, long endMs);

    /**
     * 取消操作
     */
    void onCancel();
}

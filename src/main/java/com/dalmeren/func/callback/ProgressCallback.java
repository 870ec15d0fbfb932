package com.dalmeren.func.callback;

/**
 * 抠取进度
 */

public interface ProgressCallback {

    /**
     * Both values are in the same unit chosen by the caller; progress is expected to stay within
     * total.
     */
    void onProgress(long total, long progress);

    /**
     * 取消操作
     */
    void onCancel();
}

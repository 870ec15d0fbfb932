package com.library.opus;

/**
 * Callback for opus status changes, delivered on the UI thread.
 */
public interface OpusObserver {
    /**
     * 视频状态更新
     * @param opusId
     */
    void onOpusStateUpdate(final long opusId);
}

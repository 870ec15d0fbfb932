// Stand-in for NoHttp's DownloadListener (com.yanzhenjie.nohttp:nohttp, not served): the events of one download,
// delivered on the main thread. progress is 0-100, speed in bytes per second.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}

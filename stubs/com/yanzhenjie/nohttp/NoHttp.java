// Stand-in for NoHttp (com.yanzhenjie.nohttp:nohttp, not served): gives the one download queue.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;

public final class NoHttp {
    private static DownloadQueue downloadQueue;

    private NoHttp() {
    }

    /** Downloads here need no context; kept for the callers' start-up order. */
    public static void initialize(Context context) {
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue(3);
        }
        return downloadQueue;
    }
}

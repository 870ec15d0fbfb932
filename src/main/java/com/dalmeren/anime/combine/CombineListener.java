/*
 * Callback interface that receives start, progress, integer error code and finish notifications.
 */
package com.dalmeren.anime.combine;

public interface CombineListener {
    void onProgress(float progress);

    void onError(int err);

    void onStart();

    void onFinish();
}

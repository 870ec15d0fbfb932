/*
 * Download callback for a recommended track: when the download finishes, it posts the listener's
 * music as the selected track through the listener's adapter; cancelling does nothing.
 */
package com.dalmeren.func.music;

import com.dalmeren.func.statusbar.DownloadDialog;

class MusicRecommendDownloadCallback implements DownloadDialog.DownloadCallback {
    final MusicRecommendDownloadClickListener listener;

    MusicRecommendDownloadCallback(MusicRecommendDownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void finish() {
        //选中音乐
        listener.adapter.postSelectedEvent(listener.music);
    }

    @Override
    public void onCancel() {
    }
}

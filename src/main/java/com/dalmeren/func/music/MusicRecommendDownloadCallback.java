package com.dalmeren.func.music;

import com.dalmeren.func.statusbar.DownloadDialog;

/**
 * Posts the music as selected once the download finishes; cancel does nothing.
 */
class MusicRecommendDownloadCallback implements DownloadDialog.DownloadCallback {
    final MusicRecommendDownloadClickListener holder;

    MusicRecommendDownloadCallback(MusicRecommendDownloadClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void finish() {
        //选中音乐
        holder.adapter.postSelectedEvent(holder.music);
    }

    @Override
    public void onCancel() {
    }
}

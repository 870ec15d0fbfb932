package com.dalmeren.func.music;

import com.dalmeren.func.statusbar.DownloadDialog;

/**
 * Records the downloaded path, refreshes the rows, and posts the selection.
 */
class MusicSearchDownloadCallback implements DownloadDialog.DownloadCallback {
    final MusicSearchUseClickListener holder;
    final String path;

    MusicSearchDownloadCallback(MusicSearchUseClickListener holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void finish() {
        // Uses the path captured when the download started, not the current music path.
        holder.music.setPath(path);
        holder.adapter.notifyDataSetChanged();
        //选中音乐
        holder.adapter.postSelected(holder.music);
    }

    @Override
    public void onCancel() {
    }
}

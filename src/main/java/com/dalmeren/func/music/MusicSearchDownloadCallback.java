/*
 * Finishes the search-result use flow after a download: it stores the path captured at download
 * start on the music, redraws the list and posts the music as selected; cancel does nothing.
 */
package com.dalmeren.func.music;

import com.dalmeren.func.statusbar.DownloadDialog;

class MusicSearchDownloadCallback implements DownloadDialog.DownloadCallback {
    final MusicSearchUseClickListener listener;
    final String path;

    MusicSearchDownloadCallback(MusicSearchUseClickListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void finish() {
        listener.music.setPath(path);
        listener.adapter.notifyDataSetChanged();
        //选中音乐
        listener.adapter.postSelected(listener.music);
    }

    @Override
    public void onCancel() {
    }
}

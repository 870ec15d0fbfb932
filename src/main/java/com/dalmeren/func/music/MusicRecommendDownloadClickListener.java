/*
 * Downloads a recommended track before it is used; MusicRecommendDownloadCallback posts the
 * selection once the download finishes.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.func.entity.Music;
import com.dalmeren.func.statusbar.DownloadDialog;

class MusicRecommendDownloadClickListener implements View.OnClickListener {
    final MusicRecommendAdapter adapter;
    final Music music;

    MusicRecommendDownloadClickListener(MusicRecommendAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onClick(View view) {
        //先下载到本地
        DownloadDialog downloadDialog = new DownloadDialog(adapter.context, new MusicRecommendDownloadCallback(this)).hideCancel();
        downloadDialog.startDownload(music.getPath(), music.getUrl())
                .setMessage("音乐加载中...")
                .show();
    }
}

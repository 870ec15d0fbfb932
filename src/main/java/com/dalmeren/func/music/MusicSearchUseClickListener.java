/*
 * Handles the use button on a selected search result: a file already at the music's path is
 * selected at once; otherwise the track is downloaded with its path and URL and selected when
 * done.
 */
package com.dalmeren.func.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalmeren.func.entity.Music;
import com.dalmeren.func.statusbar.DownloadDialog;

import java.io.File;

import app.util.Logger;

class MusicSearchUseClickListener implements View.OnClickListener {
    final MusicSearchAdapter adapter;
    final Music music;

    MusicSearchUseClickListener(MusicSearchAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onClick(View view) {
        File file = new File(music.getPath());
        if (file.exists()) {
            Logger.logDebugTagged("weiyk", "选择音乐：" + music.getName());
            //选择音乐
            adapter.postSelected(music);
            return;
        }
        final String path = music.getPath();
        final String url = music.getUrl();
        // A play URL is fetched only when the row is first played, so without one there is nothing
        // to download; the selection is cleared and a toast shown.
        if (TextUtils.isEmpty(url)) {
            adapter.clearSelection();
            Toast.makeText(adapter.activity, "音乐搜索超时，请重试~", Toast.LENGTH_LONG).show();
            return;
        }
        //先下载到本地
        DownloadDialog downloadDialog = new DownloadDialog(adapter.activity, new MusicSearchDownloadCallback(this, path)).hideCancel();
        downloadDialog.startDownload(path, url)
                .setMessage("音乐加载中...")
                .show();
    }
}

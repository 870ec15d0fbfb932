/*
 * Copies a chosen local track into the app cache, points the Music at the copy only if copying
 * succeeds, then posts it as the selection, even when the copy failed.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.entity.Music;

import app.util.FileUtils2;
import app.util.Logger;
import app.util.NameUtils;

class MusicLocalCopyClickListener implements View.OnClickListener {
    final MusicLocalAdapter adapter;
    final Music music;

    MusicLocalCopyClickListener(MusicLocalAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onClick(View view) {
        //复制到缓存目录
        try {
            // For "song.mp3", name is "song" and ext is ".mp3"; a name with no dot makes
            // lastIndexOf return -1, so substring throws and the catch skips the copy.
            String name = music.getName().substring(0, music.getName().lastIndexOf("."));
            String ext = music.getName().substring(name.length());
            String targetPath = AppDirs.getInstance().cachePath(NameUtils.appendTimestamp(name) + ext);
            Logger.logErrorTagged("weiyk", "copyFile----->" + music.getPath() + " " + targetPath);
            if (FileUtils2.copyFile(music.getPath(), targetPath)) {
                music.setPath(targetPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.postSelectedEvent(music);
    }
}

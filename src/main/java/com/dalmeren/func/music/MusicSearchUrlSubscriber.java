/*
 * Handles the play-URL lookup for one search result: the first returned URL is stored on the Music
 * and played. Errors and an empty URL show toasts.
 */
package com.dalmeren.func.music;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.entity.SearchMusicUrl;
import com.dalmeren.func.entity.SearchMusicUrlResult;

import java.util.List;

import rx.Subscriber;

class MusicSearchUrlSubscriber extends Subscriber<SearchMusicUrlResult> {
    final MusicSearchAdapter adapter;
    final Music music;

    MusicSearchUrlSubscriber(MusicSearchAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        Toast.makeText(adapter.activity, "服务器异常，请重试", Toast.LENGTH_LONG).show();
    }

    public void onNext(SearchMusicUrlResult searchMusicUrlResult) {
        // A null result or an empty data list ends quietly, with no toast and no playback.
        if (searchMusicUrlResult == null) {
            return;
        }
        List<SearchMusicUrl> searchMusicUrls = searchMusicUrlResult.getData();
        if (searchMusicUrls != null && searchMusicUrls.size() > 0) {
            // Only the first entry is used.
            String playUrl = searchMusicUrls.get(0).getUrl();
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(adapter.activity, "音乐文件丢失，请试一下其他的吧", Toast.LENGTH_LONG).show();
                return;
            }
            // Stored before playing so a later tap on this row, or on the use button, finds the
            // URL.
            adapter.setMusicUrl(music, playUrl);
            //播放音乐
            AudioPlayer.getInstance().playAsync(playUrl);
        }
    }
}

/*
 * Turns one page of search API results into Music items and appends them to the activity, updating
 * its page index. Both completion and error stop the refresh and load-more indicators.
 */
package com.dalmeren.func.music;

import com.dalmeren.func.entity.Artist;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.entity.SearchMusic;
import com.dalmeren.func.entity.SearchMusicResult;
import com.dalmeren.func.entity.Song;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class MusicSearchSubscriber extends Subscriber<SearchMusicResult> {
    final MusicSearchActivity activity;
    final int pageIndex;

    MusicSearchSubscriber(MusicSearchActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCompleted() {
        activity.refreshLayout.setRefreshing(false);
        activity.refreshLayout.setLoading(false);
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        activity.refreshLayout.setRefreshing(false);
        activity.refreshLayout.setLoading(false);
    }

    @Override
    public void onNext(SearchMusicResult searchMusicResult) {
        SearchMusic result = searchMusicResult.getResult();
        // A null result shows a toast and keeps the old page index, and nothing is appended.
        if (result == null) {
            activity.showToast("没搜到任何内容能");
            return;
        }
        activity.pageIndex = pageIndex;
        List<Music> musics = new ArrayList<Music>();
        List<Song> songs = result.getSongs();
        if (songs != null) {
            for (Song song : songs) {
                Music music = new Music();
                // The id becomes a string by concatenation; no URL is set here, since it is
                // fetched when the row is first played.
                music.setId(song.getId() + "");
                music.setName(song.getName());
                music.setDuration(song.getDuration());
                List<Artist> artists = song.getArtists();
                // Only the first artist supplies author and cover; with no artists, both stay
                // unset.
                if (artists != null && artists.size() > 0) {
                    music.setAuthor(artists.get(0).getName());
                    music.setCover(artists.get(0).getImg1v1Url());
                }
                musics.add(music);
            }
        }
        // An absent song list still appends an empty list.
        activity.appendResults(musics);
    }
}

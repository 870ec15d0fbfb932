/*
 * Turns one page of recommended-music API results into Music items and appends them to the
 * fragment, recording the page index and whether it was the last page. Each of its three callbacks
 * ends the list's refresh animation.
 */
package com.dalmeren.func.music;

import app.network.ApiSubscriber;

import com.dalmeren.func.entity.Music;
import com.dalmeren.func.entity.RecommendMusic;
import com.dalmeren.func.entity.RecommendMusicData;
import com.dalmeren.func.entity.RecommendMusicResult;

import java.util.ArrayList;
import java.util.List;

class MusicRecommendSubscriber extends ApiSubscriber<RecommendMusicResult> {
    final MusicRecommendFragment fragment;
    final int pageIndex;

    MusicRecommendSubscriber(MusicRecommendFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(RecommendMusicResult result) {
        // Done first so the spinner stops even on the null-data early return.
        fragment.listView.onRefreshComplete();
        RecommendMusicData data = result.getData();
        if (data == null) {
            // With null data, isLastPage and pageIndex stay unchanged.
            fragment.activity.showToast("没搜到任何内容能");
            return;
        }
        // Written only after data arrives, so a load-more issued in the meantime still counts from
        // the old page.
        fragment.isLastPage = data.isLast();
        fragment.pageIndex = pageIndex;
        List<Music> musics = new ArrayList<Music>();
        List<RecommendMusic> recommendMusics = data.getContent();
        if (recommendMusics != null) {
            for (RecommendMusic recommendMusic : recommendMusics) {
                Music music = new Music();
                // The numeric id becomes a string by concatenation, so 42 becomes "42"; no local
                // path is set here, only the download URL.
                music.setId(recommendMusic.getId() + "");
                music.setName(recommendMusic.getTitle());
                music.setAuthor(recommendMusic.getSinger());
                music.setCover(recommendMusic.getCover());
                music.setUrl(recommendMusic.getDownloadUrl());
                musics.add(music);
            }
        }
        // A null content list still appends an empty list.
        fragment.appendMusics(musics);
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onCompleted() {
        fragment.listView.onRefreshComplete();
    }
}

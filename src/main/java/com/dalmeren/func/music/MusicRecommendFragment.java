/*
 * Shows a pull-to-refresh grid of recommended music for the category named by the tab title,
 * fetched page by page from ApiClient. loadPage clears the id set when given the start page, then
 * subscribes a MusicRecommendSubscriber holding this fragment and the page number. appendMusics
 * replaces the list or appends to it based on the pageIndex field, skipping ids already shown.
 * AudioPlayer playback is stopped and the adapter's selection is cleared on pause, when the
 * fragment becomes invisible, and through stopPlayback. onDestroyView stops playback too, and a
 * MUSIC_SELECTED event finishes the host activity.
 */
package com.dalmeren.func.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.BaseFragment;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;
import com.dalmeren.view.pullrefresh.PullRefreshLayout;
import com.dalmeren.view.pullrefresh.PullToRefreshHeaderGridView;

import app.network.ApiClient;
import app.network.RxHelper;
import app.util.PackageChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicRecommendFragment extends BaseFragment {

    MusicRecommendAdapter adapter;
    PullToRefreshHeaderGridView listView;
    /**
     * Page 0 is the first page, and each request asks for 16 items.
     */
    private final int startIndex = 0;
    int pageIndex = 0;
    private final int pageSize = 16;
    private ArrayList<Music> musics = new ArrayList<>();
    /**
     * Ids shown since the last start-page load. A later page drops any music whose id is already
     * here.
     */
    private HashMap<String, Music> musicById = new HashMap<>();
    boolean isLastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_recommend, null);
        initViews(view);
        // The first page is requested only when the package check passes. Otherwise a toast is
        // shown and the grid stays empty.
        if (PackageChecker.isKnownPackage(activity)) {
            loadPage(startIndex);
        } else {
            activity.showToast("网络服务异常JF01，请稍后重试！");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        AudioPlayer.getInstance().stop();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.MUSIC_SELECTED) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        // The adapter is null until onCreateView runs, and setUserVisibleHint can be called before
        // the view exists. Each of the two adapter calls triggers a full rebind.
        if (adapter != null) {
            adapter.setSelectable(false);
            adapter.setSelectedPosition(-1);
        }
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.setSelectable(false);
                adapter.setSelectedPosition(-1);
            }
            AudioPlayer.getInstance().stop();
        }
    }

    final void appendMusics(List<Music> newMusics) {
        if (newMusics == null) {
            return;
        }
        // The choice uses the pageIndex field, not the page passed to loadPage, so the field must
        // hold the loaded page before this runs. Example: field 0 replaces the list; field 2
        // appends only unseen ids.
        if (pageIndex == startIndex) {
            musics.clear();
            musics.addAll(filterNew(newMusics));
        } else {
            List<Music> filterNew = filterNew(newMusics);
            musics.addAll(filterNew);
        }
        // The adapter holds this same ArrayList, so changing it in place and notifying is enough.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        adapter = new MusicRecommendAdapter(getActivity(), musics);
        listView = (PullToRefreshHeaderGridView) view.findViewById(R.id.musicGv);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new MusicRecommendRefreshListener(this));
        listView.setMode(PullRefreshLayout.PullMode.BOTH);
    }

    public void stopPlayback() {
        if (adapter != null) {
            adapter.setSelectable(false);
            adapter.setSelectedPosition(-1);
        }
        AudioPlayer.getInstance().stop();
    }

    /**
     * The first occurrence of each id wins, even within one response. Example: with {a} already
     * seen, [a, b, b] yields [b].
     */
    private List<Music> filterNew(List<Music> newMusics) {
        if (newMusics == null || newMusics.isEmpty()) {
            return new ArrayList<>();
        }
        List<Music> addMusics = new ArrayList<>();
        for (Music music : newMusics) {
            if (musicById.containsKey(music.getId())) {
                continue;
            }
            musicById.put(music.getId(), music);
            addMusics.add(music);
        }
        return addMusics;
    }

    /**
     * The server's music category is the tab title.
     */
    String getRecommendKey() {
        return getTitle();
    }

    void loadPage(int pageIndex) {
        if (pageIndex == startIndex) {
            // Only the start page resets the ids, so later pages are checked against everything
            // loaded since the last refresh.
            musicById.clear();
        }
        RxHelper.applySchedulers(ApiClient.getInstance()
                .fetchRecommendMusic(getRecommendKey(), pageIndex, pageSize))
                .subscribe(new MusicRecommendSubscriber(this, pageIndex));
    }
}

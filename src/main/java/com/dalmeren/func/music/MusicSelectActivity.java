/*
 * Screen for picking a track, built as tabs: four recommend lists, a local list and a custom page.
 * It handles NotifyEvents from those pages on the main thread, driving the shared AudioPlayer and
 * a download progress dialog, and it closes once a track is selected. Playback stops on pause, and
 * the player is released on destroy.
 */
package com.dalmeren.func.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.dalmeren.api.AudioPlayer;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.R;
import com.dalmeren.func.adapter.FragmentAdapter;
import com.dalmeren.func.statusbar.PercentProgressDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicSelectActivity extends BaseActivity {
    ViewPager viewPager;
    XTabLayout tabLayout;
    MusicRecommendFragment recommendFragment;
    private MusicLocalFragment localFragment;
    private MusicCustomFragment customFragment;
    private PercentProgressDialog downloadDialog;

    private void initViews() {
        // The search icon opens MusicSearchActivity through MusicSearchClickListener.
        showTitle("选择音乐", true).setRightIcon(R.drawable.search_ico, new MusicSearchClickListener(this));
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        // A raw list, because it mixes MusicRecommendFragment, MusicLocalFragment and
        // MusicCustomFragment; the four recommend tabs come first, then local at index 4 and
        // custom at index 5.
        ArrayList fragments = new ArrayList<>();
        for (String titleName : titles) {
            MusicRecommendFragment fragment = new MusicRecommendFragment();
            fragment.setTitle(titleName);
            fragments.add(fragment);
        }
        // The field recommendFragment starts at the first recommend tab, the page shown first;
        // RecommendPageListener moves it to the recommend tab the user turns to.
        recommendFragment = (MusicRecommendFragment) fragments.get(0);
        localFragment = new MusicLocalFragment();
        fragments.add(localFragment);
        customFragment = new MusicCustomFragment();
        fragments.add(customFragment);
        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new RecommendPageListener(this, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MusicSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * As an instance field it is set before onCreate runs, so initViews can read it; its order
     * fixes the recommend tab order.
     */
    private String[] titles = new String[]{
            "热门榜",
            "卡点专用",
            "抖音热门",
            "飙升榜"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the screen is destroyed; onPause below just stops it.
        AudioPlayer.getInstance().release();
    }

    /**
     * Dispatches on the event code; each branch reads its own keys from the event's Bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.MUSIC_PLAY) {
            // 播放音乐
            String musicUrl = event.getData().getString("musicUrl");
            AudioPlayer.getInstance().playAsync(musicUrl);
        } else if (event.getCode() == NotifyEvent.MUSIC_PAUSE) {
            // A type below 0 pauses the player, 0 stops the current recommend tab, and any
            // positive value clears the local list's selection.
            int type = event.getData().getInt("type");
            if (type < 0) {
                AudioPlayer.getInstance().pause();
            } else if (type == 0) {
                //网络
                if (recommendFragment != null) {
                    recommendFragment.stopPlayback();
                }
            } else {
                //本地
                if (localFragment != null) {
                    localFragment.clearSelection();
                }
            }
        } else if (event.getCode() == NotifyEvent.MUSIC_DOWNLOAD) {
            //开始下载音乐
            AudioPlayer.getInstance().pause();
            // Created on the first download and reused afterward.
            if (downloadDialog == null) {
                downloadDialog = new PercentProgressDialog(activity);
            }
            downloadDialog.show();
        } else if (event.getCode() == NotifyEvent.MUSIC_DOWNLOAD_PROGRESS) {
            //下载音乐进度
            if (downloadDialog != null) {
                // Progress is read from the event's "progress" int; the dialog is updated only if
                // a download event has created it.
                downloadDialog.updateProgress(100, event.getData().getInt("progress"));
            }
        } else if (event.getCode() == NotifyEvent.MUSIC_DOWNLOAD_FAILED) {
            //下载音乐失败
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            showToast("下载失败");
        } else if (event.getCode() == NotifyEvent.MUSIC_SELECTED) {
            //选择音乐完成
            if (downloadDialog != null) {
                // Dismissed before finish below so the dialog is not left attached to a closing
                // activity.
                downloadDialog.dismiss();
            }
            AudioPlayer.getInstance().pause();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback, so a preview never continues in the background.
        AudioPlayer.getInstance().stop();
    }
}

/*
 * Host-side playback control for the edit fragments, with times in seconds, plus returning to the
 * main menu, changing the filter and reporting a crop range.
 */
package com.talralio.listener;

import com.rd.vecore.VirtualVideoView;

/**
 * 编辑页Fragment（特效、滤镜、配乐）控制宿主Activity的预览播放器的接口，时间单位为秒
 */
public interface IFragmentRelease {
    VirtualVideoView getPlayer();

    float getDuration();

    float getCurrentPosition();

    void seekTo(float position);

    boolean isPlaying();

    void start();

    void pause();

    void reload();

    void backToMainMenu();

    void changeFilterType(int filterType);

    void onCropRangeChanged(float start, float end);
}

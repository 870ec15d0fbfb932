/*
 * Callbacks the recording fragments make on their host activity, covering back and confirm,
 * recording start and stop, music crop, filter, sticker, delayed recording and the clip list.
 */
package com.talralio.listener;

import com.talralio.model.ClipVideoInfo;

import java.util.List;

/**
 * 录制页Fragment（录制、滤镜、配乐、贴纸）调用其宿主Activity的接口
 */
public interface IFragmentRecorder {
    void onBack();

    void onStartRecord();

    void onStopRecord();

    void onSure();

    void onSureBg();

    void onCropMusic();

    void onCropMusicAffirm();

    void onCropMusicCancel();

    List<ClipVideoInfo> getClipVideoList();

    void onCameraFilterClick();

    void onCameraFilter(boolean isCancel);

    void onFaceuClick();

    void onFaceu();

    void onDelayRecord();
}

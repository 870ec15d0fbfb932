/*
 * Connects AudioListView to OpusModel: it fetches pages of works that use an audio and the audio's
 * detail, turns each JSON "data" payload into OpusItem objects or an Audio, and reports the
 * outcome through the view callbacks. Detail results are merged with the stored audio record
 * before being saved.
 */
package com.ixlevel.clip.ui.audiolist;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.objectbox.opus.Audio;
import com.library.model.opus.OpusModel;
import com.library.opus.AudioBoxManager;

import java.util.ArrayList;
import java.util.List;

public class AudioListPresenter extends BasePresenter<AudioListView> {

    public AudioListPresenter(AudioListView view) {
        super(view);
    }

    public void getAudioList(String audioId, String lastId) {
        // A null lastId maps to "0" for the first page; a failure or a missing "data" array is
        // reported as unsuccessful with an empty list.
        OpusModel.getAudioList(audioId, lastId == null ? "0" : lastId, (code, success, message, data) -> {
            if (success && data != null && data.optJSONArray("data") != null) {
                List<OpusItem> list = GsonUtils.jsonArray2List(data.optJSONArray("data").toString(), OpusItem.class);
                view.onLoadList(true, list);
            } else {
                view.onLoadList(false, new ArrayList<>());
            }
        });
    }

    public void getAudioDetail(String audioId) {
        // A stored record is shown immediately, before the network answers, so the view may
        // receive onLoadHeadInfo twice.
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
            view.onLoadHeadInfo(audio);
        }
        OpusModel.getAudioDetail(audioId, (code, success, message, data) -> {
            if (success && data != null && data.optJSONObject("data") != null) {
                Audio audio = GsonUtils.json2Class(data.optJSONObject("data").toString(), Audio.class);
                // The parsed server object replaces the stored record, so the local download flag
                // and file path are copied over first; otherwise a refresh would lose a finished
                // download.
                if (AudioBoxManager.getInstance().hasAudio(audioId)) {
                    Audio audioCache = AudioBoxManager.getInstance().getAudio(audioId);
                    audio.setAudioDownloaded(audioCache.isAudioDownloaded());
                    audio.setAudioPath(audioCache.getAudioPath());
                }
                AudioBoxManager.getInstance().saveAudio(audio);
                view.onLoadHeadInfo(audio);
            } else {
                view.onLoadHeadInfo(null);
            }
        });
    }

    /**
     * isCollect is the new state after the toggle; no callback is passed, so nothing is reported
     * back to the view.
     */
    public void collectAudio(boolean isCollect, String audioId, String userId) {
        OpusModel.collectAudio(isCollect, audioId, userId);
    }

}

/*
 * Plays a single audio source by wrapping an EnhanceVideoEditor and the AudioObject currently
 * loaded into it. A caller sets a source, optionally adjusts filter, volume, speed or trim, then
 * calls prepare and start; transport calls go straight to the editor. Setters that need the
 * AudioObject quietly do nothing, or return false, until setDataSource has run. Times cross the
 * API in seconds and are converted to milliseconds for the engine. Listener setters wrap the
 * caller's callbacks in editor callbacks and drop the editor argument.
 */
package com.rd.vecore;

import android.content.Context;

import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.MusicFilterType.MusicReverbOption;
import com.rd.vecore.utils.canvas.AudioFilterFactory;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;

/**
 * The background music player
 */
public class MusicPlayer {
    /**
     * The source currently loaded; replaced and recycled on each setDataSource.
     */
    private AudioObject audioObject;
    private EnhanceVideoEditor videoEditor;

    public MusicPlayer(Context context) {
        videoEditor = new EnhanceVideoEditor(context);
    }

    public static interface OnErrorListener {
        public boolean onError(int type, int errorCode);
    }

    public static interface OnInfoListener {
        public boolean onInfo(int type, int chunk, Object data);
    }

    public static interface OnCompletionListener {
        public void onCompletion();
    }

    /**
     * @param path             File path to play, can be an audio file or a video audio track
     * @param intrinsicDuration file length, seconds.
     */
    public void setDataSource(String path, float intrinsicDuration) {
        // Any previous source is recycled and the editor reset before adding the new one, so only
        // one source is ever loaded; the length is passed in milliseconds, e.g. 12.5 s becomes
        // 12500.
        if (audioObject != null)
            audioObject.recycle();
        audioObject = new AudioObject(path, (int) (intrinsicDuration * 1000));
        videoEditor.reset();
        videoEditor.addDataSource(audioObject);
    }

    /**
     * @param path File path to play, can be an audio file or a video audio track
     */
    public void setDataSource(String path) {
        if (audioObject != null)
            audioObject.recycle();
        // Here the engine probes the file itself instead of being given a length.
        audioObject = (AudioObject) EnhanceVideoEditor.createMediaObject(path);
        videoEditor.reset();
        videoEditor.addDataSource(audioObject);
    }

    /**
     * Setting static audio effect filters
     * Non-quantized values of parameters, using default values
     * @param musicFilter {@link MusicFilterType}
     */
    public void setMusicFilter(MusicFilterType musicFilter) {
        // Uses a default strength of 0.5, which only matters for the CUSTOM type.
        setMusicFilter(musicFilter, 0.5f);
    }

    /**
     * 设置静态音效滤镜
     *
     * @param musicFilter        音效滤镜类型
     * @param customFilterValues 滤镜参数，范围：[0,1.0f]，只针对MUSIC_FILTER_CUSTOM类型，其它类型马上值将被忽略
     */
    public void setMusicFilter(MusicFilterType musicFilter, float customFilterValues) {
        setMusicFilter(musicFilter, customFilterValues, null, null);
    }

    public void setMusicFilter(MusicFilterType musicFilter, float customFilterValues, MusicReverbOption[] echoParam,
                               MusicReverbOption[] reverbParam) {
        // Unlike Music, a null type is not mapped to the normal filter; the call just returns.
        if (audioObject == null || musicFilter == null)
            return;
        AudioObject.AudioFilterSettings filterSettings = null;
        if (musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM) {
            filterSettings = AudioFilterFactory.create(customFilterValues, echoParam, reverbParam);
        }

        audioObject.setAudioFilterType(musicFilter.ordinal(), filterSettings);
    }

    /**
     * Set volume
     *
     * @param mixFactor [0,100]
     */
    public void setFactor(int mixFactor) {
        if (audioObject != null)
            audioObject.setMixFactor(mixFactor);
    }

    /**
     * Set speed
     *
     * @param speed Multiple of velocity
     */
    public void setSpeed(float speed) {
        if (audioObject != null)
            audioObject.setSpeed(speed);
    }

    /**
     * Set trim time
     *
     * @param trimStart Starting point of interception
     * @param trimEnd   Cut off point
     */
    public boolean setTimeRange(float trimStart, float trimEnd) {
        if (audioObject == null)
            return false;
        // Seconds are truncated to milliseconds, so 1.5 to 4.25 becomes 1500 to 4250.
        audioObject.setTimeRange((int) (trimStart * 1000), (int) (trimEnd * 1000));
        return true;
    }

    /**
     * Jump to the designated time
     */
    public void seekTo(float seconds) {
        // After release the editor is null, so seeking is ignored.
        if (videoEditor == null)
            return;
        int msec = (int) (seconds * 1000);
        videoEditor.seekTo(msec);
    }

    /**
     * @param volume [0,1.0f]
     */
    public boolean setVolume(float volume) {
        if (audioObject != null) {
            // The volume is clamped to [0,1] and scaled to the 0 to 100 mix factor, so 0.75 gives
            // 75 and 1.3 gives 100.
            volume = Math.max(0, Math.min(1, volume));
            audioObject.setMixFactor((int) (volume * 100));
            return true;
        }

        return false;
    }

    /**
     * Automatically loops or not
     */
    public void setAutoRepeat(boolean autoRepeat) {
        videoEditor.setAutoRepeat(autoRepeat);
    }

    public void start() {
        videoEditor.start();
    }

    public void pause() {
        videoEditor.pause();
    }

    public void stop() {
        videoEditor.stop();
    }

    public boolean isPlaying() {
        return videoEditor.isPlaying();
    }

    /**
     * @return float seconds
     */
    public float getCurrentPostion() {
        // The editor reports milliseconds; 2500 becomes 2.5 s.
        return videoEditor.getCurrentPostion() / 1000f;
    }

    /**
     * You can call {@link #setDataSource }again
     */
    public void reset() {
        // The editor is reset before the source is recycled so it no longer refers to it.
        videoEditor.reset();
        if (audioObject != null)
            audioObject.recycle();
    }

    public boolean prepare() {
        return videoEditor.prepare();
    }

    public void release() {
        // Both references are cleared, so calls that check for null become no-ops afterwards.
        if (videoEditor != null) {
            videoEditor.release();
            videoEditor = null;
        }

        if (audioObject != null) {
            audioObject.recycle();
            audioObject = null;
        }
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        // Adapts the editor's callback to the simpler interface and does not pass the editor on.
        videoEditor.setOnCompletionListener(new EnhanceVideoEditor.CompletionListener() {
            @Override
            public void onCompletion(EnhanceVideoEditor enhanceVideoEditor) {
                listener.onCompletion();
            }
        });
    }

    /**
     * 设置出错回调监听器
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        videoEditor.setOnErrorListener(new EnhanceVideoEditor.ErrorListener() {
            @Override
            public boolean onError(EnhanceVideoEditor enhanceVideoEditor, int type, int data) {
                return listener.onError(type, data);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        videoEditor.setOnInfoListener(new EnhanceVideoEditor.InfoListener() {
            @Override
            public boolean onInfo(EnhanceVideoEditor enhanceVideoEditor, int type, int chunk, Object data) {
                return listener.onInfo(type, chunk, data);
            }
        });
    }
}

// Stand-in for the video-editing SDK (RD), its video engine's player (com.rd.xpk): plays its sound source with Android's
// MediaPlayer (trim range, volume, repeat) and reports to the same listeners.
package com.rd.xpk.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaInfo;

import java.io.IOException;

public class EnhanceVideoEditor {
    public interface CompletionListener {
        void onCompletion(EnhanceVideoEditor editor);
    }

    public interface ErrorListener {
        boolean onError(EnhanceVideoEditor editor, int type, int data);
    }

    public interface InfoListener {
        boolean onInfo(EnhanceVideoEditor editor, int type, int chunk, Object data);
    }

    private MediaPlayer player;
    private AudioObject source;
    private boolean autoRepeat;
    private CompletionListener completionListener;
    private ErrorListener errorListener;

    /** Filters registered for all editors, by id. */
    private static final SparseArray<Object> globalFilters = new SparseArray<>();
    private static int nextFilterId = 1;

    public EnhanceVideoEditor(Context context) {
    }

    /** Sets up the engine for the app (its package and version). */
    public static void initialize(Context context, String packageName, String version, String appName, String extra) {
    }

    /** @return the new filter's id */
    public static synchronized int registerCustomFilterGlobal(Context context, String filterPath) {
        globalFilters.put(nextFilterId, filterPath);
        return nextFilterId++;
    }

    /** @return the new filter's id */
    public static synchronized int registerCustomFilterGlobal(Object filter) {
        globalFilters.put(nextFilterId, filter);
        return nextFilterId++;
    }

    public static synchronized boolean unregisterCustomFilterGlobal(int filterId) {
        boolean had = globalFilters.indexOfKey(filterId) >= 0;
        globalFilters.remove(filterId);
        return had;
    }

    public static synchronized boolean unregisterAllGlobalCustomFilters() {
        globalFilters.clear();
        return true;
    }

    /**
     * Reads a media file's video size into info (when given).
     *
     * @return the media's length in milliseconds, 0 when it can't be read
     */
    public static int getMediaInfo(String path, MediaInfo info, Object audioInfo) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (info != null) {
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (w != null && h != null) {
                    info.setVideoSize(Integer.parseInt(w), Integer.parseInt(h));
                }
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** @return an ImageObject for an image file, else an AudioObject of the file's sound */
    public static M createMediaObject(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new ImageObject(path, options.outWidth, options.outHeight);
        }
        return new AudioObject(path, getMediaInfo(path, null, null));
    }

    public void addDataSource(AudioObject audioObject) {
        source = audioObject;
    }

    /** @return whether the source could be opened */
    public boolean prepare() {
        releasePlayer();
        if (source == null) {
            return false;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(this, 1, 0);
            }
            releasePlayer();
            return false;
        }
        float volume = source.getMixFactor() / 100f;
        player.setVolume(volume, volume);
        player.setLooping(autoRepeat);
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
        if (source.getTrimStart() > 0) {
            player.seekTo(source.getTrimStart());
        }
        return true;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** @return the position in milliseconds */
    public int getCurrentPostion() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public void setAutoRepeat(boolean repeat) {
        autoRepeat = repeat;
        if (player != null) {
            player.setLooping(repeat);
        }
    }

    public void reset() {
        releasePlayer();
        source = null;
    }

    public void release() {
        reset();
    }

    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(InfoListener listener) {
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a virtual video, the scenes, music, effects
// and watermark that the engine renders and exports. The stand-in keeps what it is given; the
// rendering (build) and the export need the engine's licence for the app key, and the stand-in's
// licence answer always refuses: build throws InvalidStateException and export ends with
// RESULT_NOT_AUTHORIZED.
package com.rd.vecore;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.Watermark;

import java.util.ArrayList;
import java.util.List;

public class VirtualVideo {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXPORT_CANCEL = -1;
    /** The engine's licence refused the export. */
    public static final int RESULT_NOT_AUTHORIZED = -2;
    /** The licence server's refusal (the text of RdAuth.AUTH_NONACTIVATED_STR). */
    private static final String NOT_ACTIVATED = "This feature is not yet available!";

    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }

    private final List<Scene> scenes = new ArrayList<>();
    private final List<Music> musics = new ArrayList<>();
    private final List<Object[]> effects = new ArrayList<>();
    private final List<MediaObject> backgroundMedia = new ArrayList<>();
    private Watermark watermark;
    private int filterType;
    private int originalMixFactor = 100;
    private int musicMixFactor = 100;
    private boolean zishuo;

    /** The licence server's answer for the engine: null when licensed; the stand-in always refuses. */
    static String checkLicence() {
        return NOT_ACTIVATED;
    }

    public static Scene createScene() {
        return new Scene();
    }

    public static Music createMusic(String path) throws InvalidArgumentException {
        if (path == null || !new java.io.File(path).exists()) {
            throw new InvalidArgumentException("Music file not found: " + path);
        }
        return new Music(path);
    }

    /**
     * Reads a media file's size into config (when given) and its length.
     *
     * @return the length in seconds, 0 when the file can't be read
     */
    public static float getMediaInfo(String path, VideoConfig config) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (config != null) {
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (w != null && h != null) {
                    config.setVideoSize(Integer.parseInt(w), Integer.parseInt(h));
                }
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000f;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void addScene(Scene scene) {
        scenes.add(scene);
    }

    public void addMusic(Music music) {
        musics.add(music);
    }

    public void addMusic(String path, float start, float end, int mixFactor) {
        Music music = new Music(path);
        music.setTimeRange(start, end);
        music.setMixFactor(mixFactor);
        musics.add(music);
    }

    public void addMusic(String path, float start, float end, int mixFactor, float speed, boolean isOriginal) {
        addMusic(path, start, end, mixFactor);
    }

    public void clearMusic() {
        musics.clear();
    }

    public void addEffect(EffectType type, float start, float end) {
        effects.add(new Object[]{type, start, end, null});
    }

    public void addEffect(EffectType type, float start, float end, String reversePath) {
        effects.add(new Object[]{type, start, end, reversePath});
    }

    /** An effect carrying the caller's own item (a filter effect over a time range). */
    public void addEffect(EffectType type, float start, float end, Object item) throws InvalidArgumentException {
        effects.add(new Object[]{type, start, end, item});
    }

    public void clearEffect(EffectType type) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i)[0] == type) {
                effects.remove(i);
            }
        }
    }

    public void addBackgroundMedia(MediaObject media) {
        backgroundMedia.add(media);
    }

    public void addWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public void changeFilter(int filterType) {
        this.filterType = filterType;
    }

    public void setOriginalMixFactor(int factor) {
        originalMixFactor = factor;
    }

    public void setMusicMixFactor(int factor) {
        musicMixFactor = factor;
    }

    public void setIsZishuo(boolean zishuo) {
        this.zishuo = zishuo;
    }

    /** Applies the music now set to the view's preview. */
    public void updateMusic(VirtualVideoView view) {
    }

    /** Applies the effects now set to the view's preview. */
    public void updateEffects(VirtualVideoView view) {
    }

    /** Renders the video off screen (thumbnails). */
    public void build(Context context) throws InvalidStateException {
        refuseBuild();
    }

    /** Renders the video into the view for preview. */
    public void build(VirtualVideoView view) throws InvalidStateException {
        if (view != null) view.setVirtualVideo(this);
        refuseBuild();
    }

    static void refuseBuild() throws InvalidStateException {
        String refusal = checkLicence();
        if (refusal != null) {
            throw new InvalidStateException(refusal);
        }
    }

    public void export(Context context, String path, VideoConfig config, ExportListener listener) {
        listener.onExportStart();
        String refusal = checkLicence();
        if (refusal != null) {
            Log.e("VirtualVideo", "export: " + refusal);
            listener.onExportEnd(RESULT_NOT_AUTHORIZED);
        }
    }

    public void cancelExport() {
    }

    public void reset() {
        scenes.clear();
        musics.clear();
        effects.clear();
        backgroundMedia.clear();
        watermark = null;
    }

    public void release() {
        reset();
    }
}

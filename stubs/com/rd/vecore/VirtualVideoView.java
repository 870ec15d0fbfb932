// Stand-in for the video-editing SDK (RD), its video engine's preview view (com.rd.vecore). It shows nothing: the preview
// is rendered by the engine, whose licence the stand-in refuses (build throws
// InvalidStateException), so it reports no playback.
package com.rd.vecore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rd.vecore.exception.InvalidStateException;

public class VirtualVideoView extends FrameLayout {
    /** Playback events; override the ones wanted. */
    public abstract static class VideoViewListener {
        public void onPlayerPrepared() {
        }

        public boolean onPlayerError(int what, int extra) {
            return false;
        }

        public void onPlayerCompletion() {
        }

        public void onGetCurrentPosition(float position) {
        }
    }

    private VirtualVideo virtualVideo = new VirtualVideo();
    private VideoViewListener playbackListener;
    private VirtualVideo.OnInfoListener infoListener;
    private float previewAspectRatio;
    private boolean autoRepeat;

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    void setVirtualVideo(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
    }

    public void build() throws InvalidStateException {
        VirtualVideo.refuseBuild();
    }

    public void setOnPlaybackListener(VideoViewListener listener) {
        playbackListener = listener;
    }

    public void setOnInfoListener(VirtualVideo.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setPreviewAspectRatio(float ratio) {
        previewAspectRatio = ratio;
    }

    public void setAutoRepeat(boolean repeat) {
        autoRepeat = repeat;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
        virtualVideo.reset();
    }

    public void cleanUp() {
        reset();
    }

    public void seekTo(float seconds) {
    }

    public boolean isPlaying() {
        return false;
    }

    /** @return the length in seconds; nothing is built, so 0 */
    public float getDuration() {
        return 0;
    }

    public float getCurrentPosition() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}

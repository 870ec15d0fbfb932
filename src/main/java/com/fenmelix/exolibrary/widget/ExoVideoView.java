/*
 * Stacks a VideoView, a preview ImageView over it and, when inflated with attributes, an
 * ExoVideoControlsMobile on top. start hides the preview by setting its alpha to 0, and
 * setVideoPath and reset show it again with alpha 1. The VideoView's MediaPlayer callbacks are
 * passed to this class's own listener interfaces. Every command that changes whether the video
 * plays also updates the controls' icon when controls exist.
 */
package com.fenmelix.exolibrary.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * 视频播放控件：系统 VideoView（MediaPlayer）加一张封面预览图；
 * 从布局创建时带一套默认控制栏（{@link ExoVideoControlsMobile}），代码里创建的没有控制栏
 */
public class ExoVideoView extends FrameLayout {

    public interface OnErrorListener {
        boolean onError(Exception e);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnVideoSizedChangedListener {
        void onVideoSizeChanged(int width, int height, float unappliedRotationDegrees);
    }

    private final VideoView videoView;
    private final ImageView previewImageView;
    /**
     * Null when the view is created from code, so every use checks it first.
     */
    private ExoVideoControlsMobile videoControls;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnVideoSizedChangedListener sizeListener;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the VideoView, so it draws above it.
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (attrs != null) {
            videoControls = new ExoVideoControlsMobile(context, this);
            addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        videoView.setOnPreparedListener(mp -> {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            // Reported only when both dimensions are positive, because MediaPlayer gives 0 while
            // the size is unknown; rotation is always passed as 0.
            if (sizeListener != null && width > 0 && height > 0) {
                sizeListener.onVideoSizeChanged(width, height, 0);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
            if (videoControls != null) {
                videoControls.updatePlaying(false);
            }
        });
        // Returns true, marking the error handled, only when a listener exists and itself returns
        // true; otherwise VideoView's own error handling runs. The what and extra codes go into
        // the exception message.
        videoView.setOnErrorListener((mp, what, extra) -> errorListener != null
                && errorListener.onError(new Exception("MediaPlayer error " + what + ", " + extra)));
    }

    public void setVideoPath(String path) {
        // A new source shows the preview again until start is called.
        previewImageView.setAlpha(1f);
        videoView.setVideoURI(Uri.parse(path));
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    public ExoVideoControlsMobile getVideoControls() {
        return videoControls;
    }

    public void start() {
        // Hides the preview before playback begins; the controls then show the pause icon.
        previewImageView.setAlpha(0f);
        videoView.start();
        if (videoControls != null) {
            videoControls.updatePlaying(true);
        }
    }

    public void pause() {
        videoView.pause();
        if (videoControls != null) {
            videoControls.updatePlaying(false);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** 从头播放 **/
    public boolean restart() {
        // Seeks to 0 and then starts, which also hides the preview; the result is always true.
        videoView.seekTo(0);
        start();
        return true;
    }

    public void stopPlayback() {
        // Unlike reset, this leaves the preview's alpha as it is.
        videoView.stopPlayback();
        if (videoControls != null) {
            videoControls.updatePlaying(false);
        }
    }

    /** 停止并回到未加载视频的状态：显示封面 **/
    public void reset() {
        stopPlayback();
        previewImageView.setAlpha(1f);
    }

    public void release() {
        stopPlayback();
        videoView.setVideoURI(null);
    }

    public long getCurrentPosition() {
        // The VideoView's int position in milliseconds, widened to long.
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoSizedChangedListener(OnVideoSizedChangedListener listener) {
        this.sizeListener = listener;
    }
}

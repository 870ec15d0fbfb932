/*
 * Plays a video on a SurfaceView and exposes MediaController controls, tracking a currentState and
 * the targetState the caller asked for. Calls made before the player is ready, such as seekTo,
 * setPlaySpeed and applyVolume, are stored in fields and replayed by PreparedListener. A video
 * opens only when both a URI and a surface exist: setVideoURI and surfaceCreated each call
 * openVideo, and whichever comes second succeeds. The package-private listener classes hold this
 * view and write its fields directly, so field names and state values are shared with them.
 */
package com.dalmeren.func.subview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import app.util.Logger;

import com.dalmeren.api.EasyFunction;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 自定义视频播放View
 */
public class ZVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Context passed to setDataSource, and used by ErrorListener to build its dialog.
     */
    Context context;

    /**
     * Set only through setVideoPath, so that openVideo can open a path with no scheme through a
     * file descriptor.
     */
    private String videoPath;
    private Uri videoUri;
    private Map<String, String> headers;
    /**
     * 0 means not yet known; the first player, or a getAudioSessionId call, fills it in, and later
     * players reuse it.
     */
    private int audioSessionId;

    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    /**
     * When this listener returns true, ErrorListener shows no dialog.
     */
    VideoErrorListener errorListener;
    MediaPlayer.OnInfoListener infoListener;
    MediaController mediaController;

    private static final int STATE_IDLE = 0;
    /**
     * Values used across these classes: -1 after an error, 0 idle, 1 after prepareAsync, 2 once
     * prepared, 3 after start, 4 after pause, 5 after completion. targetState holds the last state
     * the caller asked for, which tells PreparedListener and SurfaceListener whether to start.
     */
    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;

    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;

    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Pending seek position, 0 when there is none; seekTo sets it before preparation, and it is
     * cleared once applied to the player.
     */
    int seekWhenPrepared;
    int bufferPercentage;

    /**
     * -1 marks that no value is pending; applyVolume and setPlaySpeed store their arguments here
     * until the player is ready.
     */
    float leftVolume = -1.0F;
    float rightVolume = -1.0F;
    float playSpeed = -1.0F;

    /**
     * Each listener is created once per view and attached to every new player in openVideo.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    MediaPlayer.OnPreparedListener preparedInternalListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener completionInternalListener = new CompletionListener(this);
    private MediaPlayer.OnInfoListener infoInternalListener = new InfoListener(this);
    private MediaPlayer.OnErrorListener errorInternalListener = new ErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingInternalListener = new BufferingListener(this);
    SurfaceHolder.Callback surfaceCallback = new SurfaceListener(this);
    public interface VideoErrorListener {
        boolean onError(MediaPlayer player, int what, int extra, String message);
    }

    public ZVideoView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return VideoView.class.getName();
    }

    @Override
    public int getAudioSessionId() {
        // Before any player exists, a throwaway MediaPlayer is created just to obtain a session
        // id, which openVideo then gives to the real player.
        if(this.audioSessionId == 0) {
            MediaPlayer player = new MediaPlayer();
            this.audioSessionId = player.getAudioSessionId();
            player.release();
        }

        return this.audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        return this.mediaPlayer != null?this.bufferPercentage:0;
    }

    @Override
    public int getCurrentPosition() {
        return this.isInPlaybackState()?this.mediaPlayer.getCurrentPosition():0;
    }

    @Override
    public int getDuration() {
        return this.isInPlaybackState()?this.mediaPlayer.getDuration():-1;
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回、音量、菜单和通话键不交给控制器处理
        boolean isKeyCodeSupported = keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 164 && keyCode != 82 && keyCode != 5 && keyCode != 6;
        // Only the remaining keys reach the controller, and only during playback. Codes 79 and 85
        // toggle between play and pause, 126 only starts, and 86 and 127 only pause. Any other key
        // toggles the controller and is still passed to the superclass.
        if(this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            if(keyCode != 79 && keyCode != 85) {
                if(keyCode == 126) {
                    if(!this.mediaPlayer.isPlaying()) {
                        this.start();
                        this.mediaController.hide();
                    }

                    return true;
                } else if(keyCode != 86 && keyCode != 127) {
                    this.toggleControllerVisibility();
                    return super.onKeyDown(keyCode, event);
                } else {
                    if(this.mediaPlayer.isPlaying()) {
                        this.pause();
                        this.mediaController.show();
                    }

                    return true;
                }
            } else {
                if(this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size yet, getDefaultSize gives the spec size, or 0 when the spec is
        // unspecified.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if(this.videoWidth > 0 && this.videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int scaled;
            // When both sides are fixed, the view keeps the spec size but shrinks one side to the
            // video's ratio. For a 1080x1080 spec and a 1920x1080 video, 1920*1080 is greater than
            // 1080*1080, so height becomes 1080*1080/1920 = 607.
            if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
                int widthByHeight = this.videoWidth * heightSize;
                int heightByWidth = width * this.videoHeight;
                if(widthByHeight < heightByWidth) {
                    width = widthByHeight / this.videoHeight;
                } else if(widthByHeight > heightByWidth) {
                    height = heightByWidth / this.videoWidth;
                }
            } else if(widthMode == MeasureSpec.EXACTLY) {
                scaled = this.videoHeight * width / this.videoWidth;
                if(heightMode == MeasureSpec.AT_MOST && scaled > heightSize) {
                    height = heightSize;
                } else {
                    height = scaled;
                }
            } else if(heightMode == MeasureSpec.EXACTLY) {
                // When only the height is fixed, the width follows the ratio unless it exceeds an
                // AT_MOST width, in which case the spec width is kept.
                scaled = this.videoWidth * heightSize / this.videoHeight;
                if(widthMode != MeasureSpec.AT_MOST || scaled <= width) {
                    width = scaled;
                }
            } else {
                // When neither side is fixed, sizing starts from the video size and scales it down
                // to fit an AT_MOST height. If it is then still too wide, it fits the AT_MOST
                // width and recomputes the height from that width.
                scaled = this.videoWidth;
                height = heightSize;
                if(heightMode == MeasureSpec.AT_MOST && this.videoHeight > heightSize) {
                    scaled = scaled * heightSize / this.videoHeight;
                } else {
                    height = this.videoHeight;
                }

                if(widthMode == MeasureSpec.AT_MOST && scaled > width) {
                    height = this.videoHeight * width / this.videoWidth;
                } else {
                    width = scaled;
                }
            }
        } else {
            Logger.logInfo("DuLocalVideoView", "no size yet, just adopt the given spec sizes");
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.isInPlaybackState() && this.mediaController != null) {
            this.toggleControllerVisibility();
        }

        // Returning false consumes no touch, so after a down event this view gets no further
        // events of that gesture.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if(this.isInPlaybackState() && this.mediaController != null) {
            this.toggleControllerVisibility();
        }

        return false;
    }

    @Override
    public void pause() {
        // The target is set to paused even when nothing is playing, so a player that finishes
        // preparing later does not start on its own.
        if(this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }

        this.targetState = 4;
    }

    @Override
    public void seekTo(int position) {
        // Seeks made before preparation are kept and replayed by PreparedListener or
        // SurfaceListener; a seek to 0 cannot be stored this way because 0 means none.
        if(this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(position);
            this.seekWhenPrepared = 0;
        } else {
            this.seekWhenPrepared = position;
        }
    }

    /**
     * Hides the old controller before swapping it. The new one is wired up at once only if a
     * player already exists; otherwise openVideo wires it.
     */
    public void setMediaController(MediaController mediaController) {
        if(this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = mediaController;
        this.attachController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(VideoErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setPlaySpeed(float speed) {
        // Speeds set before preparation wait in playSpeed, and PreparedListener applies them on
        // API 23 and later only.
        if(this.isInPlaybackState()) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            this.mediaPlayer.setPlaybackParams(params);
            this.playSpeed = -1.0F;
        } else {
            this.playSpeed = speed;
        }

    }

    /**
     * The raw path is also kept so that openVideo can tell a file path with no scheme apart from a
     * full URI.
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
        this.setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.setVideoUriWithHeaders(uri, null);
    }

    public void setVolume(float volume) {
        this.applyVolume(volume, volume);
    }

    @Override
    public void start() {
        // Calling start while the player is not ready only records the target; PreparedListener or
        // SurfaceListener calls start again once the player and surface are ready.
        if(this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
        }

        this.targetState = 3;
    }

    private void initView() {
        this.videoWidth = 0;
        this.videoHeight = 0;
        // The surface callback drives opening and releasing the player, so it must be registered
        // before the surface exists.
        this.getHolder().addCallback(this.surfaceCallback);
        this.getHolder().setType(3);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        // Idle (0), preparing (1) and error (-1) are excluded, so only the prepared, started,
        // paused and completed states let calls reach the player.
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != STATE_IDLE && this.currentState != 1;
    }

    final void openVideo() {
        // Returns quietly until both a URI and a surface are present. Any existing player is
        // released first but the target state is kept, so a pending start survives the reopen.
        if(this.videoUri != null && this.surfaceHolder != null) {
            this.releasePlayer(false);
            Context appContext = EasyFunction.getContext();
            AudioManager audioManager = (AudioManager)appContext.getSystemService("audio");
            audioManager.requestAudioFocus(null, 3, 1);

            try {
                this.mediaPlayer = new MediaPlayer();
                if(this.audioSessionId != 0) {
                    this.mediaPlayer.setAudioSessionId(this.audioSessionId);
                } else {
                    this.audioSessionId = this.mediaPlayer.getAudioSessionId();
                }

                this.mediaPlayer.setOnPreparedListener(this.preparedInternalListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
                this.mediaPlayer.setOnCompletionListener(this.completionInternalListener);
                this.mediaPlayer.setOnErrorListener(this.errorInternalListener);
                this.mediaPlayer.setOnInfoListener(this.infoInternalListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingInternalListener);
                this.bufferPercentage = 0;
                // A URI with a scheme, or any URI set without a path, goes through the URI
                // overload with headers. A path with no scheme, once parsed by Uri.parse, takes
                // the file branch.
                if(!TextUtils.isEmpty(this.videoUri.getScheme()) || TextUtils.isEmpty(this.videoPath)) {
                    this.mediaPlayer.setDataSource(context, this.videoUri, this.headers);
                } else {
                    // 没有scheme的本地路径通过文件描述符打开
                    File file = new File(this.videoPath);
                    FileInputStream inputStream = new FileInputStream(file);
                    FileDescriptor descriptor = inputStream.getFD();
                    this.mediaPlayer.setDataSource(descriptor);
                    inputStream.close();
                }

                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                // State 1 marks the wait for PreparedListener, so attaching the controller now
                // leaves it disabled until preparation ends.
                this.currentState = 1;
                this.attachController();
            } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
                Logger.logException("DuLocalVideoView", "Unable to open content: " + this.videoUri, exception);
                this.currentState = -1;
                this.targetState = -1;
                // The caller's listener receives the exception message. Without one, the internal
                // listener takes over with what set to 1 and may show its dialog.
                if(this.errorListener != null) {
                    this.errorListener.onError(this.mediaPlayer, 1, 0, exception.getMessage());
                } else {
                    this.errorInternalListener.onError(this.mediaPlayer, 1, 0);
                }

            }

        }
    }

    private void toggleControllerVisibility() {
        if(this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }

    }

    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        this.videoUri = uri;
        this.headers = headers;
        this.seekWhenPrepared = 0;
        this.openVideo();
        this.requestLayout();
        this.invalidate();
    }

    private void attachController() {
        if(this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            View anchorView = (View)(this.getParent() instanceof View?(View)this.getParent():this);
            this.mediaController.setAnchorView(anchorView);
            this.mediaController.setEnabled(this.isInPlaybackState());
        }

    }

    /**
     * clearTargetState is false when openVideo reopens, which keeps a requested start, and true
     * when the surface is destroyed.
     */
    final void releasePlayer(boolean clearTargetState) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = STATE_IDLE;
            if(clearTargetState) {
                this.targetState = STATE_IDLE;
            }

            Context appContext = EasyFunction.getContext();
            AudioManager audioManager = (AudioManager)appContext.getSystemService("audio");
            audioManager.abandonAudioFocus(null);
        }

    }

    /**
     * Views inflated from XML arrive here; the three-argument constructor only calls the
     * superclass, so context and initView are set up in this constructor.
     */
    public ZVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        this.initView();
    }

    public ZVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Like seekTo, volumes set before preparation are kept, and both sides must be set for
     * PreparedListener to apply them.
     */
    public void applyVolume(float left, float right) {
        if(this.isInPlaybackState()) {
            this.mediaPlayer.setVolume(left, right);
            this.leftVolume = -1.0F;
            this.rightVolume = -1.0F;
        } else {
            this.leftVolume = left;
            this.rightVolume = right;
        }

    }
    /* 重写部分方法 */
    @Override
    public boolean canPause() {
        // The controller always offers pause and both seek directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}

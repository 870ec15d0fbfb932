// Stand-in for DKVideoPlayer 2.x's IjkVideoView (com.dueeeke.dkplayer, JitPack; not served): a FrameLayout that
// plays a URL through the AbstractPlayer of its PlayerConfig, rendering into a TextureView (or a SurfaceView when
// usingSurfaceView), and keeps the play state. It starts playing once prepared.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.listener.PlayerEventListener;

/**
 * Plays one URL as a small state machine kept in mCurrentPlayState, with no controller or other
 * observer told of changes. From idle, start needs a URL and a config with a player. A network URL
 * with no connected network goes straight to STATE_ERROR. Otherwise start wires this view in as
 * the player's listener, adds the render view and prepares asynchronously; the surface is handed
 * over at once if it exists, or later when the texture or holder appears. onPrepared starts
 * playback by itself. retry resets the player and prepares again, release returns everything to
 * idle, and buffering info maps to STATE_BUFFERING and back to STATE_PLAYING or STATE_BUFFERED.
 */
public class IjkVideoView extends FrameLayout implements PlayerEventListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    protected AbstractPlayer mMediaPlayer;
    protected PlayerConfig mPlayerConfig;
    protected String mUrl;
    protected int mCurrentPlayState = STATE_IDLE;
    private View renderView;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** From idle: prepares the URL (and plays once prepared). Prepared or paused: plays. */
    public void start() {
        if (mCurrentPlayState == STATE_IDLE) {
            if (mUrl == null || mPlayerConfig == null || mPlayerConfig.mAbstractPlayer == null) {
                throw new IllegalStateException("url and player config must be set before start()");
            }
            if (checkNetwork() && mUrl.startsWith("http") && !networkAvailable()) {
                setPlayState(STATE_ERROR);
                return;
            }
            mMediaPlayer = mPlayerConfig.mAbstractPlayer;
            mMediaPlayer.setPlayerEventListener(this);
            mMediaPlayer.initPlayer();
            mMediaPlayer.setVolume(leftVolume, rightVolume);
            addRenderView();
            startPrepare();
        } else if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    private void startPrepare() {
        mMediaPlayer.setDataSource(mUrl, null);
        if (mCurrentPlayState == STATE_ERROR) {
            return;
        }
        if (surface != null) {
            mMediaPlayer.setSurface(surface);
        }
        mMediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
    }

    /** Prepares the same URL again from the start. */
    public void retry() {
        if (mMediaPlayer == null) {
            start();
            return;
        }
        mMediaPlayer.reset();
        mMediaPlayer.setVolume(leftVolume, rightVolume);
        startPrepare();
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    public void setVolume(float v1, float v2) {
        leftVolume = v1;
        rightVolume = v2;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(v1, v2);
        }
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    /** Whether to check for a network before playing a network URL. */
    protected boolean checkNetwork() {
        return true;
    }

    private boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    private void addRenderView() {
        if (renderView != null) {
            return;
        }
        if (mPlayerConfig.usingSurfaceView) {
            SurfaceView view = new SurfaceView(getContext());
            view.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            renderView = view;
        } else {
            TextureView view = new TextureView(getContext());
            view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = view;
        }
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(mMediaPlayer != null && mMediaPlayer.isPlaying() ? STATE_PLAYING : STATE_BUFFERED);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        requestLayout();
    }
}

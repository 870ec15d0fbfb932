/*
 * Hosts an animation player view: a FrameLayout that stacks a full-size SurfaceView, a full-size
 * RelativeLayout, two centred play-arrow images that start hidden, and a bottom control bar. play
 * stores the settings and posts an InitViewTask. pause, playContinue and release act on the
 * renderer installed through setRenderer, and do nothing while it is null. Each state change goes
 * through notifyState, which writes playState at once and posts a PlayStateUpdateTask so the views
 * change on the UI thread. The static accessors give the private views and fields to the task and
 * listener classes, each of which receives the player itself.
 */
package com.dalmeren.anime.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmeren.anime.R;

import java.util.Locale;

import app.anime.model.AnimeSettings;
import app.player.AnimeCallback;
import app.player.OverlayGLView;
import app.player.PlayStateClickListener;
import app.player.PlayStateUpdateTask;
import app.player.PlayerBinding;
import app.player.ProgressSeekListener;
import app.player.ProgressUpdateTask;
import app.player.ReplayClickListener;
import app.player.InitViewTask;
import app.player.StopPlaybackThread;
import app.player.VideoRenderer;

/**
 * Plays an animation: a SurfaceView the renderer draws into, a container for the background-video
 * view, and a control bar (play button, position, seek bar, duration). Play states: 2001 playing,
 * 2002 paused, 2003 completed.
 */
public class AnimePlayer extends FrameLayout {
    /**
     * Null until setRenderer installs one; release destroys it and sets it back to null.
     */
    private VideoRenderer renderer;
    /**
     * Settings from the last play call, read back through getProject.
     */
    private AnimeSettings project;
    /**
     * Last value passed to notifyState (2001, 2002 or 2003 per the class comment); 0 before any
     * call.
     */
    private int playState;
    private final SurfaceView surfaceView;
    private final RelativeLayout container;
    /**
     * Stays null unless setOverlayView is called.
     */
    private OverlayGLView overlayView;
    private final ImageView replayView;
    private final ImageView resumeView;
    private final LinearLayout controlBar;
    private final ImageView playButton;
    private final TextView positionText;
    private final TextView durationText;
    private final SeekBar seekBar;
    /**
     * One listener is shared by the surface, the resume image and the play button, so a tap on any
     * of them runs the same PlayStateClickListener.
     */
    private final View.OnClickListener clickListener;
    /**
     * Bound to this player and handed to the renderer again each time playContinue restarts it.
     */
    private final AnimeCallback frameHolder;

    public AnimePlayer(Context context) {
        // Delegates with null attributes, so both constructors build the same view tree.
        this(context, null);
    }

    public AnimePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameHolder = new PlayerBinding(this);
        clickListener = new PlayStateClickListener(this);
        surfaceView = new SurfaceView(context);
        surfaceView.setOnClickListener(clickListener);
        // Children are added bottom to top: the surface, then the container, the two centred
        // images and finally the control bar, so later views draw over earlier ones and get
        // touches first.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = new RelativeLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        replayView = new ImageView(context);
        replayView.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
        replayView.setOnClickListener(new ReplayClickListener(this));
        replayView.setVisibility(GONE);
        addView(replayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        resumeView = new ImageView(context);
        resumeView.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
        // Unlike the replay image, this one uses the shared play-state listener rather than
        // restarting from frame 0.
        resumeView.setOnClickListener(clickListener);
        resumeView.setVisibility(GONE);
        addView(resumeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlBar = new LinearLayout(context);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
        playButton.setOnClickListener(clickListener);
        controlBar.addView(playButton);
        positionText = new TextView(context);
        positionText.setText("00:00");
        controlBar.addView(positionText);
        seekBar = new SeekBar(context);
        // Progress is on a 0..100 scale, so a frame position has to be mapped into that range to
        // show.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // Zero width with weight 1 lets the seek bar fill all the space between the two time
        // labels.
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationText = new TextView(context);
        durationText.setText("00:00");
        controlBar.addView(durationText);
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Builds a renderer for the settings on the UI thread and starts it from frame 0.
     */
    public void play(AnimeSettings project) {
        this.project = project;
        // Posted rather than run inline, so the renderer is built on the UI thread; the field is
        // set first so getProject already returns the new settings.
        post(new InitViewTask(this, project));
    }

    /**
     * Stops rendering and the sounds at the current frame.
     */
    public void pause() {
        // Only a renderer that is currently rendering is paused, so repeated calls post no extra
        // state.
        if (renderer != null && renderer.isRendering()) {
            // Keeps the renderer in the field, unlike this class's release, so playContinue can
            // restart the same renderer later.
            renderer.release();
            notifyState(this, 2002);
        }
    }

    /**
     * Resumes rendering and the sounds from the renderer's current frame.
     */
    public void playContinue() {
        // Returns when there is nothing to resume, or when the renderer is already running.
        if (renderer == null || renderer.isRendering()) {
            return;
        }
        // Each sound or video player is started only if it exists; the background-video player may
        // itself be absent, hence the extra check.
        if (renderer.audioPlayer.player != null) {
            renderer.audioPlayer.player.start();
        }
        if (renderer.musicPlayer.playerView != null) {
            renderer.musicPlayer.playerView.start();
        }
        if (renderer.bgVideoPlayer != null && renderer.bgVideoPlayer.player != null) {
            renderer.bgVideoPlayer.player.start();
        }
        // The shared callback is set again before the render thread starts, so the new thread
        // reports to this player's binding.
        renderer.frameHolder = frameHolder;
        renderer.state = 1;
        renderer.startRenderThread();
        notifyState(this, 2001);
    }

    /**
     * Plays again from frame 0.
     */
    public void replay() {
        // Runs on a new thread, so the call returns at once, and it runs even when no renderer is
        // set.
        new StopPlaybackThread(this).start();
    }

    public void release() {
        // Nulling after destroy makes pause and playContinue no-ops and makes getScene return null
        // until a new renderer is set.
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
    }

    public VideoRenderer getScene() {
        return renderer;
    }

    public static VideoRenderer getRenderer(AnimePlayer player) {
        return player.renderer;
    }

    public static void setRenderer(AnimePlayer player, VideoRenderer renderer) {
        player.renderer = renderer;
    }

    public static AnimeSettings getProject(AnimePlayer player) {
        return player.project;
    }

    public static Context getPlayerContext(AnimePlayer player) {
        return player.getContext();
    }

    public static RelativeLayout getContainer(AnimePlayer player) {
        return player.container;
    }

    public static SurfaceView getSurfaceView(AnimePlayer player) {
        return player.surfaceView;
    }

    public static OverlayGLView getOverlayView(AnimePlayer player) {
        return player.overlayView;
    }

    public static void setOverlayView(AnimePlayer player, OverlayGLView view) {
        player.overlayView = view;
    }

    public static View.OnClickListener getClickListener(AnimePlayer player) {
        return player.clickListener;
    }

    public static AnimeCallback getFrameHolder(AnimePlayer player) {
        return player.frameHolder;
    }

    public static ImageView getPlayButton(AnimePlayer player) {
        return player.playButton;
    }

    public static View getReplayView(AnimePlayer player) {
        return player.replayView;
    }

    public static View getResumeView(AnimePlayer player) {
        return player.resumeView;
    }

    public static View getControlBar(AnimePlayer player) {
        return player.controlBar;
    }

    public static TextView getPositionText(AnimePlayer player) {
        return player.positionText;
    }

    public static TextView getDurationText(AnimePlayer player) {
        return player.durationText;
    }

    public static SeekBar getSeekBar(AnimePlayer player) {
        return player.seekBar;
    }

    public static int getPlayState(AnimePlayer player) {
        return player.playState;
    }

    public static void setPlayState(AnimePlayer player, int playState) {
        // Simply delegates, so setting and notifying a state are the same operation.
        notifyState(player, playState);
    }

    /**
     * Records the state and updates the controls on the UI thread.
     */
    public static void notifyState(AnimePlayer player, int playState) {
        // Written on the calling thread before the post, so getPlayState sees the new state before
        // the views change.
        player.playState = playState;
        player.post(new PlayStateUpdateTask(player, playState));
    }

    public static void notifyProgress(AnimePlayer player, int frame, int totalFrames) {
        // The task takes the total before the current frame, the reverse of this method's
        // parameters.
        player.post(new ProgressUpdateTask(player, totalFrames, frame));
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(AnimePlayer player, int ms) {
        // Integer division drops the milliseconds, e.g. 125400 ms gives 125 s and "02:05"; minutes
        // are not wrapped into hours, so 6000000 ms gives "100:00".
        int seconds = ms / 1000;
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

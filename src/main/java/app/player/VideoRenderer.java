/*
 * Draws animation frames onto a Surface and sets up the audio, music and optional background-video
 * players that go with them. startRendering sets state 1 and launches a thread that runs
 * renderLoop, which draws background and text layers for each frame. The loop paces frames at 30
 * per second and reports start, position and completion through PlaybackCallback. renderFrame
 * draws a single frame on a supplied surface and adds a centre-cropped cover on frame 0.
 * stopRendering sets state 3, which makes isRendering false so the loop exits, then polls
 * stopRequested for up to about a second. Layers are built on first draw and freed by
 * releaseLayers.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dalmeren.anime.R;

import app.anime.effect.BitmapEffect;
import app.anime.effect.ChainedEffect;
import app.anime.effect.Effect;
import app.anime.effect.FrameEffect;
import app.anime.effect.TextEffect;
import app.anime.effect.WrappedTextFrame;
import app.anime.model.AnimeSettings;
import app.anime.model.ClipItem;

import java.io.File;

/**
 * 视频帧合成处理类
 */
public class VideoRenderer {

    /**
     * Target time per frame is about 33.3 ms, which gives 30 frames per second.
     */
    private static final float frameInterval = 1000f / 30f;

    public Context context;

    public boolean paused = false;
    /**
     * While this is false, renderLoop skips drawing but still paces and reports positions, so
     * frames keep advancing.
     */
    public boolean canDraw = true;
    /**
     * stopRendering clears this flag, then waits for it to turn true, polling at most 100 times.
     */
    public boolean stopRequested = false;
    /**
     * Render state: 1 means rendering, 3 means a stop was requested, and isRendering also accepts
     * 4. stopRendering and startRendering both key off the value 1.
     */
    public int state = 0;

    public AnimeSettings project;
    public Surface surface;
    public Surface drawSurface;

    public Effect sceneLayer;

    public RenderListener renderListener;

    /**
     * The frame index renderLoop starts from; startRendering resets it to 0.
     */
    public int startFrame;

    public FrameEffect layerListener = new ProgressOverlay(this);

    public BitmapEffect coverLayer;

    public MediaPlayerHelper bgVideoPlayer;
    public MediaPlayerHelper audioPlayer;
    public VideoPlayerManager musicPlayer;

    /**
     * drawBackground decodes this lazily for background type 2. renderLoop clears it on entry, and
     * releaseLayers recycles it.
     */
    public Bitmap backgroundBitmap;
    public Effect backgroundLayer;

    public AnimeCallback frameHolder;

    /**
     * Wall-clock start of the current frame, used to sleep off whatever is left of the frame
     * interval.
     */
    public long frameStartTime;

    public interface RenderListener {
    }

    public VideoRenderer(Context context, AnimeSettings project, SurfaceView surface,
                         OverlayGLView mergeViewer) {
        this.context = context;
        this.project = project;
        // Only the holder's current Surface is kept, and SurfaceCallback receives the holder's
        // lifecycle events.
        this.surface = surface.getHolder().getSurface();
        surface.getHolder().addCallback(new SurfaceCallback(this));

        audioPlayer = new MediaPlayerHelper(context);
        audioPlayer.path = project.anime.getAudioPath();
        audioPlayer.setVolume(project.anime.getAudioVolume());

        // The music volume is stored on the manager so setMuted can restore it, and a player view
        // that already exists gets it immediately.
        musicPlayer = new VideoPlayerManager(context);
        String musicPath = project.anime.getMusicPath();
        musicPlayer.startPositionMs = 0;
        musicPlayer.url = musicPath;
        float musicVolume = project.anime.getMusicVolume();
        musicPlayer.volume = musicVolume;
        IjkVideoView playerView = musicPlayer.playerView;
        if (playerView != null) {
            playerView.setVolume(musicVolume, musicVolume);
        }

        // For background type 3, a muted background-video player is created only when a merge view
        // is given. That view's texture-creation and overlay callbacks are bound to this renderer.
        if (project.anime.getBackgroundType() == 3) {
            if (mergeViewer != null) {
                bgVideoPlayer = new MediaPlayerHelper(context);
                bgVideoPlayer.path = project.anime
                        .getBackgroundVideoPath();
                bgVideoPlayer.setVolume(0);
                mergeViewer
                        .setSurfaceTextureCreatedListener(new TextureCreatedListener(
                                this));
                mergeViewer.setOverlayDrawable(new OverlayDrawableHolder(this));

            }
        }

        // The listener is set to a PlaybackCallback here, and renderLoop casts it back to that
        // type.
        renderListener = new PlaybackCallback(this);
    }

    /**
     * Muting sets both channels to 0, and unmuting restores the stored volume, for example 0.6.
     * Nothing happens while the music view is absent.
     */
    public void setMuted(boolean muted) {
        if (musicPlayer != null && musicPlayer.playerView != null) {
            try {
                musicPlayer.muted = muted;
                float volume = muted ? 0 : musicPlayer.volume;
                musicPlayer.playerView.setVolume(volume, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The chained layer is built once, on first draw, and reused until releaseLayers clears it.
     * Template 2 uses wrapped text frames, and all other templates use plain text effects.
     */
    public void drawLayers(Canvas canvas, Paint bitmapPaint, int position) {
        if (sceneLayer == null) {
            sceneLayer = new ChainedEffect(0, 0, 0, 0, null);
            if (project.clips != null) {
                if (project.anime.getTemplateId() == 2) {
                    for (ClipItem text : project.clips) {
                        // Each clip's effect is built with sceneLayer as its parent, and the
                        // renderer field keeps the most recently created effect.
                        sceneLayer.renderer = new WrappedTextFrame(
                                sceneLayer, text);
                    }
                } else {
                    for (ClipItem text : project.clips) {
                        sceneLayer.renderer = new TextEffect(sceneLayer, text);
                    }
                }
            }
        }
        sceneLayer.drawFrame(canvas, bitmapPaint, position);
    }

    /**
     * Stops the loop first, then pauses the players without releasing them; destroy is the call
     * that releases them.
     */
    public void release() {
        stopRendering();
        audioPlayer.pause();
        musicPlayer.pause();

        if (bgVideoPlayer != null)
            bgVideoPlayer.pause();

    }

    /**
     * Each reference is nulled after release, so a repeated call does nothing, and the next draw
     * rebuilds the layers and the background bitmap.
     */
    public void releaseLayers() {
        if (sceneLayer != null) {
            sceneLayer.release();
            sceneLayer = null;
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backgroundLayer != null) {
            backgroundLayer.release();
            backgroundLayer = null;
        }
    }

    /**
     * surface and context are cleared last, and renderLoop treats a null surface as a reason to
     * stop.
     */
    public void destroy() {
        stopRendering();
        audioPlayer.release();
        musicPlayer.releasePlayer();
        releaseLayers();

        surface = null;
        context = null;
    }

    /**
     * Acts only while state is 1. An interrupted sleep does not count toward the 100-step limit,
     * so the wait can run longer than a second.
     */
    public final void stopRendering() {
        if (this.state == 1) {
            int maxWait = 0;
            stopRequested = false;
            state = 3;

            while (!stopRequested && maxWait < 100) {
                try {
                    Thread.sleep(10);
                    maxWait += 1;
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when state is already 1. Otherwise it starts again from frame 0 on a new
     * thread.
     */
    public void startRendering() {
        if (state != 1) {
            state = 1;
            startFrame = 0;
            startRenderThread();
        }
    }

    public void startRenderThread() {
        new Thread(new StartPlayTask(this)).start();
    }

    public final void renderLoop() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        backgroundBitmap = null;
        // Walks the frames from startFrame to the last one, and leaves early once rendering stops
        // or the surface becomes null.
        for (int i = startFrame; i < project.getTotalFrames(); i++) {
            frameStartTime = System.currentTimeMillis();
            // speedControl is always 0 here, so each frame is given exactly one interval.
            int speedControl = 0;
            if (!isRendering() || surface == null) {
                break;
            }
            synchronized (this) {
                if (canDraw) {
                    Canvas canvas = null;
                    boolean surfaceLost = false;
                    try {
                        // Below API 23 a software canvas is locked; from 23 onward a hardware
                        // canvas is used.
                        if (Build.VERSION.SDK_INT < 23)
                            canvas = surface.lockCanvas(null);
                        else
                            canvas = surface.lockHardwareCanvas();
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        drawBackground(canvas, paint, i);
                        drawLayers(canvas, paint, i);
                        canvas.restoreToCount(canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG));
                        // Detects a surface that was cleared while this frame was being drawn, for
                        // example by destroy.
                        surfaceLost = surface == null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The canvas is posted only while the surface still exists, and a posting
                        // error is printed without stopping the loop.
                        if (canvas != null && surface != null) {
                            try {
                                surface.unlockCanvasAndPost(canvas);
                            } catch (Exception ce) {
                                ce.printStackTrace();
                            }
                        }
                    }
                    // the surface went away while the frame was being drawn
                    if (surfaceLost) {
                        break;
                    }
                    // onPlaybackStarted fires only when frame 0 was actually drawn.
                    if (i == 0) {
                        ((PlaybackCallback) renderListener).onPlaybackStarted();
                    }
                    // On a stop during drawing, the frame's position is reported before the loop
                    // exits.
                    if (!isRendering() || surface == null) {
                        ((PlaybackCallback) renderListener).onPlaybackPosition(i);
                        break;
                    }
                }
            }

            // For example, if drawing took 12 ms the thread sleeps about 21 ms; a frame slower
            // than 33 ms is not delayed.
            float frameTime = (speedControl + 1) * frameInterval;
            long diff = (long) (frameTime - (System.currentTimeMillis() - frameStartTime));
            if (diff > 0) {
                try {
                    Thread.sleep(diff);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            // A position is reported after the pacing sleep, but only while rendering continues.
            if (isRendering() && surface != null) {
                ((PlaybackCallback) renderListener).onPlaybackPosition(i);
            }
        }
        ((PlaybackCallback) renderListener).onPlaybackCompleted();
    }

    // 帧渲染
    public int renderFrame(Surface surface, int position) {
        // Returns the position it was given. Unlike renderLoop, it lets exceptions from locking or
        // drawing reach the caller.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        Canvas canvas;
        // A hardware canvas is locked only on API level 23; every other level uses lockCanvas.
        if (Build.VERSION.SDK_INT == 23)
            canvas = surface.lockHardwareCanvas();
        else
            canvas = surface.lockCanvas(null);

        if (project.anime.getBackgroundType() == 1) {
            // 背景色
            int color = Color.parseColor(project.anime.getBackgroundColor());
            float alpha = project.anime == null ? -1 : project.anime
                    .getBackgroundAlpha();
            canvas.drawColor(Color.argb((int) (255 * alpha), Color.red(color),
                    Color.green(color), Color.blue(color)));
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //背景
        drawBackground(canvas, paint, position);
        drawLayers(canvas, paint, position);
        // The cover is drawn only at position 0, and any later position releases the cached cover.
        if (position == 0) {
            if (coverLayer == null) {
                Bitmap cover = null;
                try {
                    cover = BitmapFactory.decodeFile(project.anime.getCoverPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cover != null)
                    coverLayer = new BitmapEffect(cover, 0, 2, 2, 2);
            }

            BitmapEffect cover = coverLayer;
            if (cover != null) {
                // on first use, crop the centre of the cover to the canvas aspect ratio
                if (!cover.measured) {
                    cover.measured = true;
                    cover.height = canvas.getHeight();
                    cover.width = canvas.getWidth();
                    Bitmap bitmap = cover.bitmap;
                    // A bitmap wider than the canvas ratio is cropped on the left and right at
                    // full height. A narrower one is cropped at the top and bottom at full width,
                    // and both crops are centred.
                    float ratio = cover.width / cover.height;
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();
                    float scaledWidth = bitmapHeight * ratio;
                    float srcWidth;
                    float left;
                    float top;
                    if (bitmapWidth > scaledWidth) {
                        srcWidth = (int) scaledWidth;
                        left = (bitmapWidth - srcWidth) / 2.0F;
                        top = 0.0F;
                    } else {
                        float srcHeight = (int) (bitmapWidth / ratio);
                        top = (bitmapHeight - srcHeight) / 2.0F;
                        // bitmapHeight is reused to hold the crop height, so the Rect below works
                        // for both branches.
                        bitmapHeight = srcHeight;
                        srcWidth = bitmapWidth;
                        left = 0.0F;
                    }
                    cover.cropRect = new Rect((int) left, (int) top, (int) (left + srcWidth), (int) (top + bitmapHeight));
                }
                // The cropped region is scaled to fill the whole canvas.
                canvas.drawBitmap(cover.bitmap, cover.cropRect, new RectF(0, 0, cover.width, cover.height), paint);
            }
        } else if (coverLayer != null) {
            coverLayer.release();
            coverLayer = null;
        }

        surface.unlockCanvasAndPost(canvas);
        return position;
    }

    /**
     * States 1 and 4 both count as rendering; any other value, such as 3 after a stop, ends the
     * loop.
     */
    public boolean isRendering() {
        return this.state == 1 || this.state == 4;
    }

    /**
     * Type 1 paints a solid colour with alpha, type 2 draws a bitmap, and type 3 clears the canvas
     * to transparent. Any other type draws no background.
     */
    public final void drawBackground(Canvas canvas, Paint paint, int position) {
        int type = project.anime.getBackgroundType();
        if (type == 1) {
            // 背景色
            int color = Color.parseColor(project.anime.getBackgroundColor());
            float alpha = project.anime == null ? -1 : project.anime
                    .getBackgroundAlpha();
            // The alpha fraction is scaled to 0-255, so 0.5 becomes (int) 127.5 = 127.
            canvas.drawColor(Color.argb((int) (255 * alpha), Color.red(color),
                    Color.green(color), Color.blue(color)));
        } else if (project.anime.getBackgroundType() == 2) {
            try {
                if (backgroundBitmap == null) {
                    String path = project.anime.getBackgroundPath();
                    // An empty path or a missing file falls back to the bundled bg1 drawable.
                    boolean isBg0 = (path == null || path.length() == 0);
                    if (isBg0 == false) {
                        boolean exit = new File(path).exists();
                        isBg0 = !exit;
                    }

                    if (isBg0) {
                        backgroundBitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.bg1);
                    } else {
                        backgroundBitmap = BitmapFactory
                                .decodeFile(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The layer is rebuilt from the cached bitmap on each call and covers frames 0 through
            // the total frame count.
            if (backgroundBitmap != null) {
                backgroundLayer = new BitmapEffect(backgroundBitmap, 0, 0,
                        project.getTotalFrames(), 0);
            }
            if (backgroundLayer != null) {
                backgroundLayer.drawFrame(canvas, paint, position);
            }
        } else if (project.anime.getBackgroundType() == 3) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Returns 0 when there is no project.
     */
    public int getFrameCount() {
        return project == null ? 0 : project.getTotalFrames();
    }
}

/*
 * Robolectric tests that open TextAnimePreviewActivity with two converted words and a 2 s voice,
 * drive its AnimePlayer and menus, and check the VideoRenderer and exports behind them.
 * openPreview starts the screen through the intent that startWithWords builds. makeVoice writes
 * the audio with the ffmpeg program found on the path and fails the test if it exits non-zero.
 * Each edit swaps in a new renderer, so the tests track the current one by identity through next
 * and read its project and players. The export tests listen on the default EventBus through
 * onEvent and call the ffmpeg steps directly; the last tests check interpolation, scaling and
 * music start on their own.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmeren.anime.api.AnimePlayer;
import com.dalmeren.anime.combine.CombineListener;
import com.dalmeren.api.EasyFunction;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.entity.AudioConvertText;
import com.dalmeren.func.background.BackgroundSelectActivity;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.entity.Music;
import com.ixlevel.clip.ui.export.IxlevelExportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.anime.effect.CubicBezierInterpolator;
import app.media.combine.AnimeUtils;
import app.media.combine.CombineParams;
import app.media.combine.ExportJob;
import app.media.combine.FrameInfo;
import app.media.combine.ScaleType;
import app.media.combine.VideoCombiner;
import app.player.VideoPlayerManager;
import app.player.VideoRenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TextAnimePreviewTest {
    /**
     * Set by onEvent while the test is registered on EventBus; it stays null until a
     * VIDEO_COMPLETED event arrives.
     */
    String completedPath;

    @Subscribe
    public void onEvent(NotifyEvent event) {
        // Events with other codes are ignored, so only a finished video sets the path.
        if (event.getCode() == NotifyEvent.VIDEO_COMPLETED) {
            completedPath = event.getData().getString("path");
        }
    }

    /** Opens the preview the way TextAnimeActivity does after the words came back from convert. */
    private TextAnimePreviewActivity openPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EasyFunction.init(app);
        // Every source is reported as 2000 ms long with no preparation delay, matching the 2 s
        // voice.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        String audio = makeVoice(app.getCacheDir());
        List<AudioConvertText> converted = new ArrayList<>();
        String[] texts = {"你好", "文字视频"};
        // Word i runs from i*1000 to i*1000+900 ms. The first word spans 0 to 900 ms and the
        // second 1000 to 1900 ms, both inside the voice.
        for (int i = 0; i < texts.length; i++) {
            AudioConvertText word = new AudioConvertText(texts[i]);
            word.setStartTime(i * 1000);
            word.setEndTime(i * 1000 + 900);
            converted.add(word);
        }
        List<FrameTextWord> words = FrameTextWord.convertToFrameText(converted);
        // A throwaway activity lets startWithWords run unchanged. The intent it started is then
        // used to build the real preview, so the preview gets exactly the extras the app sets.
        Activity proxy = Robolectric.buildActivity(Activity.class).setup().get();
        TextAnimePreviewActivity.startWithWords(proxy, words, audio);
        ActivityController<TextAnimePreviewActivity> controller = Robolectric.buildActivity(
                TextAnimePreviewActivity.class, shadowOf(proxy).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String makeVoice(File dir) throws Exception {
        File out = new File(dir, "voice.wav");
        // Writes a 440 Hz sine, 2 s long, mono at 16 kHz. Because -y overwrites, every call
        // rewrites the same voice.wav, and ffmpeg's output goes to a log file beside it.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2",
                "-ac", "1", "-ar", "16000", out.getAbsolutePath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "ffmpeg.log")).start();
        assertEquals(0, p.waitFor());
        return out.getAbsolutePath();
    }

    /**
     * Robolectric's SurfaceView holder has no Surface (getSurface() is null), so the renderer gets
     * one the way SurfaceCallback.surfaceCreated would hand it over on a device.
     */
    private static void giveSurface(VideoRenderer renderer) {
        renderer.surface = new Surface(new SurfaceTexture(false));
    }

    /** Draws the background of one frame of the preview's settings with a renderer of its own (no playback thread). */
    private static Canvas drawFrame(VideoRenderer preview, int position) {
        // This renderer shares the preview's context and project but has its own SurfaceView and
        // no listener, so drawing runs on the test thread. The returned canvas is read back
        // through its Robolectric shadow's description.
        VideoRenderer renderer = new VideoRenderer(preview.context, preview.project,
                new SurfaceView(preview.context), null);
        Bitmap bitmap = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderer.drawBackground(canvas, paint, position);
        return canvas;
    }

    @Test
    public void previewPlaysPausesSeeksAndReplays() throws Exception {
        TextAnimePreviewActivity activity = openPreview();
        AnimePlayer player = activity.findViewById(R.id.animePlayer);
        SeekBar seekBar = AnimePlayer.getSeekBar(player);
        VideoRenderer renderer = TestMedia.waitFor(() -> AnimePlayer.getRenderer(player));
        // 2 s of voice at 30 frames a second; without a surface the first run ends at once.
        assertEquals(60, renderer.getFrameCount());
        // The test waits for state 2003 once a run has ended, and later expects 2001 after play
        // and 2002 after pause.
        TestMedia.waitFor(() -> AnimePlayer.getPlayState(player) == 2003);
        // The surface is handed over only now, after the surfaceless first run has ended, so the
        // next play draws real frames.
        giveSurface(renderer);

        // play (the play button replays a completed preview): the frames move the progress
        AnimePlayer.getPlayButton(player).performClick();
        // Progress is a share of 100, so a value above 20 shows the frames moving.
        TestMedia.waitFor(() -> seekBar.getProgress() > 20);
        assertEquals("00:02", AnimePlayer.getDurationText(player).getText().toString());
        assertEquals(2001, AnimePlayer.getPlayState(player));
        // pause stops the frames
        AnimePlayer.getPlayButton(player).performClick();
        TestMedia.waitFor(() -> AnimePlayer.getPlayState(player) == 2002);
        // startFrame is read before and after a 200 ms sleep; equal values show no frame was drawn
        // while paused.
        int paused = renderer.startFrame;
        Thread.sleep(200);
        assertEquals(paused, renderer.startFrame);
        // seek to 75 % and go on from there, to the end
        seekBar.setProgress(75);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly to
        // make the seek happen. 75 of 100 on a 60-frame run is frame 45.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(renderer.startFrame >= 45);
        TestMedia.waitFor(() -> AnimePlayer.getPlayState(player) == 2003);
        // Once the run reaches the end, the bar is back at 0.
        assertEquals(0, seekBar.getProgress());
        // replay from frame 0
        AnimePlayer.getReplayView(player).performClick();
        TestMedia.waitFor(() -> AnimePlayer.getPlayState(player) == 2001 && seekBar.getProgress() > 0);

        // a theme changes the background
        openMenu(activity, 1);
        RecyclerView themes = activity.findViewById(R.id.themeRecycler);
        // Robolectric lays nothing out on its own, so the list is measured and laid out by hand
        // before its children exist to be clicked. Child 1 is the second theme.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 300);
        themes.getChildAt(1).performClick();
        // The lambda yields null until the player holds a renderer other than the one from before
        // the theme was picked.
        VideoRenderer themed = TestMedia.waitFor(() -> AnimePlayer.getRenderer(player) != renderer
                ? AnimePlayer.getRenderer(player) : null);
        assertEquals(1, themed.project.anime.getBackgroundType());
        assertEquals("#FEE231", themed.project.anime.getBackgroundColor());
    }

    /** Taps menu item {@code menu} in the menu row, which stays on screen below the panels. */
    private static void openMenu(TextAnimePreviewActivity activity, int menu) {
        RecyclerView row = activity.findViewById(R.id.menuRecyclerView);
        // The menu row must still be shown, which confirms an open panel has not hidden it.
        assertTrue(row.isShown());
        // A layout 2000 pixels wide leaves room for every item. menu counts from 1, so child menu
        // - 1 is tapped.
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2000, 200);
        row.getChildAt(menu - 1).performClick();
    }

    /** Opens menu item {@code menu} and taps entry {@code index} of the list it shows. */
    private static void pick(TextAnimePreviewActivity activity, int menu, int listId, int index) {
        openMenu(activity, menu);
        // After the panel opens, list listId is laid out at 1080 by 300 so that entry index exists
        // as a child.
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(index).performClick();
    }

    private static VideoRenderer next(AnimePlayer player, VideoRenderer old) throws Exception {
        // Returns the first renderer that differs from old, so each edit is checked on the
        // renderer it caused.
        return TestMedia.waitFor(() -> AnimePlayer.getRenderer(player) != old ? AnimePlayer.getRenderer(player) : null);
    }

    @Test
    public void menuEditsReplayThePreview() throws Exception {
        TextAnimePreviewActivity activity = openPreview();
        AnimePlayer player = activity.findViewById(R.id.animePlayer);
        File dir = activity.getCacheDir();
        VideoRenderer renderer = TestMedia.waitFor(() -> AnimePlayer.getRenderer(player));

        // template "打字机" (typewriter)
        pick(activity, 2, R.id.templateRecycler, 1);
        renderer = next(player, renderer);
        assertEquals(2, renderer.project.anime.getTemplateId());
        assertTrue(renderer.project.clips.get(0).typewriter);

        // voice change: SoundTouch writes "_keai_voice.wav" beside the voice, which then plays
        pick(activity, 4, R.id.voiceRecycler, 1);
        // The voice player now reads the changed file, and its size of more than 1000 bytes shows
        // audio was written.
        renderer = next(player, renderer);
        assertEquals(new File(dir, "_keai_voice.wav").getPath(), renderer.audioPlayer.path);
        assertTrue(new File(dir, "_keai_voice.wav").length() > 1000);

        // volume: the panel's seek bar, after its 300 ms debounce
        openMenu(activity, 5);
        // Looked up inside menuLayout to reach the volume panel's own bar.
        SeekBar volume = ((View) activity.findViewById(R.id.menuLayout)).findViewById(R.id.seekBar);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        // Moving the main looper 300 ms on lets the debounced change apply, so progress 40 becomes
        // volume 0.4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        renderer = next(player, renderer);
        assertEquals(0.4f, renderer.project.anime.getAudioVolume(), 0.001f);
        // Closes the volume panel before the music menu opens.
        activity.findViewById(R.id.hideMenu).performClick();

        // music: the selection MusicSelectActivity posts, then "apply"
        openMenu(activity, 6);
        Music music = new Music();
        music.setName("sine");
        // makeVoice rewrites voice.wav, which is then moved to the music path, so the music is a
        // second 2 s sine file apart from the voice.
        music.setPath(makeVoice(dir).replace("voice", "music"));
        new File(dir, "voice.wav").renameTo(new File(music.getPath()));
        music.setDuration(2000);
        // After apply, the project's music volume must read this 0.5.
        music.setMusicVolume(0.5f);
        Bundle data = new Bundle();
        data.putSerializable("music", music);
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.MUSIC_SELECTED, data));
        activity.findViewById(R.id.musicApplyText).performClick();
        renderer = next(player, renderer);
        assertEquals(music.getPath(), renderer.musicPlayer.url);
        assertEquals(0.5f, renderer.project.anime.getMusicVolume(), 0.001f);

        // background picture, as the picker returns it
        Bitmap red = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        File picture = new File(dir, "bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Starting the picker from the activity makes it the next started intent, which
        // receiveResult answers with image_path as the picker would.
        BackgroundSelectActivity.start(activity);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("image_path", picture.getPath()));
        renderer = next(player, renderer);
        assertEquals(2, renderer.project.anime.getBackgroundType());
        // Frame 15, drawn on a side canvas, must mention the picture's path in its recorded
        // drawing.
        String drawn = shadowOf(drawFrame(renderer, 15)).getDescription();
        assertTrue(drawn.contains(picture.getPath()));

        // background video (menu 8): the renderer clears its canvas over the video player
        String video = TestMedia.makeVideo(dir);
        // Menu 8 starts the video picker itself, so its intent is answered straight after the tap
        // with video_path.
        openMenu(activity, 8);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("video_path", video));
        renderer = next(player, renderer);
        assertEquals(video, renderer.bgVideoPlayer.path);
        // The overlay view must exist once a background video plays under the animation.
        assertNotNull(AnimePlayer.getOverlayView(player));
    }

    @Test
    public void exportMixesVoiceAndPostsVideoCompleted() throws Exception {
        TextAnimePreviewActivity activity = openPreview();
        AnimePlayer player = activity.findViewById(R.id.animePlayer);
        VideoRenderer renderer = TestMedia.waitFor(() -> AnimePlayer.getRenderer(player));
        // Registered only for this test and unregistered in finally, so the test instance never
        // stays on the default bus.
        EventBus.getDefault().register(this);
        try {
            // done -> "是否导出视频？" -> confirm: AnimeManager.combineVideo runs CombineTask, which
            // opens the muxer and the AVC encoder; Robolectric's MediaCodec gives no input surface,
            // so the frame loop ends with onError(-2) and the loading dialog closes.
            activity.findViewById(R.id.rightText).performClick();
            // Idling the main looper lets the confirm dialog show before its submit button is
            // pressed.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            TestMedia.waitFor(() -> AnimePlayer.getRenderer(player) == null);
            // The failed encoder run posts no completion.
            assertNull(completedPath);

            // The steps after the encoder: a 2 s video stands in for its output, and the same
            // VideoCombiner mixes the voice through ffmpeg and muxes it in.
            String out = activity.videoPath;
            // Writes a 2 s blue 360x640 clip at 25 fps in yuv420p to the activity's videoPath,
            // where the combiner reads the encoder's output.
            Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:size=360x640:rate=25",
                    "-t", "2", "-pix_fmt", "yuv420p", out).redirectErrorStream(true)
                    .redirectOutput(new File(out + ".log")).start();
            assertEquals(0, p.waitFor());
            CombineParams params = new CombineParams(720, 1280);
            params.outputPath = out;
            // Duration 2 matches the 2 s voice and the generated clip.
            params.duration = 2;
            params.audioPath = activity.audioPath;
            params.audioVolume = 1;
            VideoCombiner combiner = new VideoCombiner(activity, renderer, params, new CombineCallback(activity));
            // tempDir is a temp folder two levels above out; createFile makes it before ffmpeg
            // writes there.
            combiner.tempDir = new File(out).getParentFile().getParent() + "/temp";
            AnimeUtils.createFile(combiner.tempDir);
            combiner.runFfmpegCombine();
            // Waits for onEvent to store the posted path, then checks that it is this output and
            // that the activity is closing.
            TestMedia.waitFor(() -> completedPath);
            assertEquals(out, completedPath);
            assertTrue(activity.isFinishing());
            FrameInfo info = AnimeUtils.probeMediaInfo(activity, out);
            // More than 1.5 s shows the muxed file kept close to its 2 s length.
            assertTrue(info.duration > 1.5f);
            // App turns the event into the export screen
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(IxlevelExportActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(out, next.getStringExtra("video_path"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void exportOverAVideoBackgroundPreparesTheVideoWithFfmpeg() throws Exception {
        TextAnimePreviewActivity activity = openPreview();
        AnimePlayer player = activity.findViewById(R.id.animePlayer);
        VideoRenderer renderer = TestMedia.waitFor(() -> AnimePlayer.getRenderer(player));
        String video = TestMedia.makeVideo(activity.getCacheDir());
        openMenu(activity, 8);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("video_path", video));
        next(player, renderer);
        // CombineTask strips the sound and fits the background video to the animation's length
        // (ffmpeg) into temp/edit.mp4; the next step, ExportTask (MediaExtractor -> GL drawing ->
        // MediaCodec), has no demuxer, GL or encoder on this host.
        activity.findViewById(R.id.rightText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // edit.mp4 is expected in a temp folder inside the folder of videoPath.
        File edit = new File(new File(activity.videoPath).getParent(), "temp/edit.mp4");
        TestMedia.waitFor(() -> edit.length() > 0 && AnimeUtils.probeMediaInfo(activity, edit.getPath()).duration > 1.5f);
        // Between 1.5 and 2.5 s: the prepared video is cut to about the animation's 2 s, its 60
        // frames at 30 a second.
        assertFalse(AnimeUtils.probeMediaInfo(activity, edit.getPath()).duration > 2.5f);
    }

    @Test
    public void easingStartsAgainAndScalesFitOrFillTheFrame() {
        // an easing curve used again from the start eases from the start again
        CubicBezierInterpolator ease = new CubicBezierInterpolator(0.175F, 0.885F, 0.320F, 1.275F);
        // The value at 0.1 is taken, then 0.9, then 0.1 again; equal results show the earlier call
        // leaves the curve unchanged.
        float early = ease.getInterpolation(0.1f);
        ease.getInterpolation(0.9f);
        assertEquals(early, ease.getInterpolation(0.1f), 0f);
        // a landscape video in a square frame: fit shrinks its height, crop widens it
        assertArrayEquals(new float[]{1f, 0.5625f}, ScaleType.computeFitScale(0, 1920, 1080, 1080, 1080), 0.001f);
        assertArrayEquals(new float[]{1.7778f, 1f}, ScaleType.computeCropScale(0, 1920, 1080, 1080, 1080), 0.001f);
    }

    @Test
    public void exportOfAMissingBackgroundVideoReportsTheError() throws Exception {
        TextAnimePreviewActivity activity = openPreview();
        VideoRenderer renderer = TestMedia.waitFor(() -> AnimePlayer.getRenderer(activity.findViewById(R.id.animePlayer)));
        CombineParams params = new CombineParams(720, 1280);
        params.outputPath = new File(activity.getCacheDir(), "out.mp4").getPath();
        // A copy-on-write list, because onError may be called off the test thread while the test
        // polls the list.
        List<Integer> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        ExportJob job = new ExportJob(activity, renderer, params, new CombineListener() {
            public void onProgress(float progress) { }
            public void onError(int err) { errors.add(err); }
            public void onStart() { }
            public void onFinish() { }
        });
        job.workDir = new File(activity.getCacheDir(), "temp").getPath();
        job.editVideoPath = job.workDir + "/edit.mp4"; // ffmpeg made none
        // With no edit.mp4 present, the first error reported must be -5.
        job.startExport();
        TestMedia.waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(-5), errors.get(0));
    }

    @Test
    public void musicSetToStartAtItsEndStillPlays() throws Exception {
        // the music ruler reaches the track's last second: a 2 s track starting at 2 s
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A fresh player that relies on the 2000 ms media info set just above. Its source starts
        // at second 2, yet after restart and an idle main looper it must be playing.
        VideoPlayerManager music = new VideoPlayerManager(app);
        music.setSource(makeVoice(app.getCacheDir()), 2);
        music.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.playerView.isPlaying());
    }
}

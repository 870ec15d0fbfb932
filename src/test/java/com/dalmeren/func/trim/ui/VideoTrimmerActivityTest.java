/*
 * Checks both outcomes of the trimmer screen's Done button. A 3 s clip made by ffmpeg is cut to
 * the 1 to 2 s range set on the seek bars, and its output path comes back with RESULT_OK. A file
 * that holds no video makes the screen finish with RESULT_CANCELED. Each test clicks Done, then
 * turns the main looper in a polling loop until the screen finishes or time runs out. The trimmer
 * view's children are reached by index: the VideoView at 0, the start and end seek bars at 3 and
 * 4, and the button row at 5 with Done second.
 */
package com.dalmeren.func.trim.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmeren.api.EasyFunction;
import com.dalmeren.func.trim.widget.VideoTrimmerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import app.media.combine.AnimeUtils;
import app.media.combine.FrameInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {
    @Test
    public void doneTrimsThePickedRangeAndReturnsItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EasyFunction.init(app);
        File dir = app.getCacheDir();
        // Needs ffmpeg on the PATH: a 320x240 test pattern at 10 fps plus a sine tone, cut to 3 s;
        // -shortest stops at the shorter input, and ffmpeg's output goes to make.log.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine", "-t", "3", "-pix_fmt", "yuv420p", "-shortest", dir + "/in.mp4")
                .redirectErrorStream(true).redirectOutput(new File(dir, "make.log")).start();
        // Any non-zero exit stops the test here, before the screen is opened.
        assertEquals(0, make.waitFor());

        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent(app, VideoTrimmerActivity.class).putExtra("path", dir + "/in.mp4")).setup().get();
        // The platform player reports the video ready, 3 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The VideoView's prepared listener is fired by hand with a player prepared under the 3000
        // ms media info; after this the end bar reads 3000.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(dir + "/in.mp4");
        player.prepare();
        VideoTrimmerView trimmer = activity.findViewById(com.dalmeren.func.R.id.trimmerView);
        shadowOf((VideoView) trimmer.getChildAt(0)).getOnPreparedListener().onPrepared(player);

        SeekBar start = (SeekBar) trimmer.getChildAt(3);
        SeekBar end = (SeekBar) trimmer.getChildAt(4);
        assertEquals(3000, end.getProgress());
        // Progress is in milliseconds, so the kept range is 1000 to 2000 ms: 1 s. The check below
        // accepts 0.8 to 1.5 s so the output need not be exactly 1 s.
        start.setProgress(1000);
        end.setProgress(2000);
        ViewGroup buttons = (ViewGroup) trimmer.getChildAt(5);
        assertEquals("完成", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();

        // Polls for up to 60 s, turning the looper every 50 ms so callbacks posted by the trim
        // work can run; a timeout is caught by the result checks below.
        long until = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The trimmed file's path comes back in the result's "path" extra and is probed for its
        // real duration.
        FrameInfo out = AnimeUtils.probeMediaInfo(app, shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(out.duration > 0.8f && out.duration < 1.5f);
    }

    @Test
    public void aTrimThatFailsClosesTheTrimmerWithoutAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EasyFunction.init(app);
        // A file that is no video: ffmpeg cannot read it.
        File notVideo = new File(app.getCacheDir(), "not-a-video.mp4");
        // The file holds a few ASCII bytes and no media container.
        java.nio.file.Files.write(notVideo.toPath(), "no video".getBytes("UTF-8"));

        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent(app, VideoTrimmerActivity.class).putExtra("path", notVideo.getPath())).setup().get();
        // The player is never prepared and the bars are left alone; Done is clicked straight away.
        VideoTrimmerView trimmer = activity.findViewById(com.dalmeren.func.R.id.trimmerView);
        ((ViewGroup) trimmer.getChildAt(5)).getChildAt(1).performClick();

        // The wait here is shorter, 30 s, because the trim should fail quickly.
        long until = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also what an activity reports when no result was set, so this checks
        // that no RESULT_OK was given.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

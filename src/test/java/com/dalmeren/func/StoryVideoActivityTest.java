/*
 * Drives the story-video screen end to end: an ffmpeg-made clip is opened through
 * StoryVideoActivity.start, a title is typed, the auto-subtitle button hands the extracted audio
 * to ConvertActivity, and one timed word sent back becomes the subtitle. The confirm button then
 * composes the video. The test object itself is registered on EventBus, so onEvent can record the
 * output path from the VIDEO_COMPLETED notice. The test waits on that path before probing the
 * file.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dalmeren.api.EasyFunction;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.entity.AudioConvertText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.media.combine.AnimeUtils;
import app.media.combine.FrameInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give every run the same phone-sized display to lay the screen out on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StoryVideoActivityTest {
    /**
     * Stays null until a VIDEO_COMPLETED notice arrives; waitFor treats null as not yet done.
     */
    String completedPath;

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event; notices
     * with other codes are ignored.
     */
    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.VIDEO_COMPLETED) {
            completedPath = event.getData().getString("path");
        }
    }

    @Test
    public void composesTitleAndAudioSubtitlesOverTheFramedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EasyFunction.init(app);
        // makeVideo adds a 440 Hz tone, so the clip has an audio track for the auto-subtitle step
        // to extract.
        String video = TestMedia.makeVideo(app.getCacheDir());
        // A plain Activity acts as the caller, so the intent built by start can be read back from
        // its shadow and used to build the real screen.
        Activity proxy = Robolectric.buildActivity(Activity.class).setup().get();
        StoryVideoActivity.start(proxy, video);
        StoryVideoActivity activity = Robolectric.buildActivity(StoryVideoActivity.class,
                shadowOf(proxy).getNextStartedActivity()).setup().get();
        EventBus.getDefault().register(this);
        TestMedia.waitFor(() -> activity.displayScale > 0);
        activity.titleTv.setText("我的故事");

        // Auto subtitles: the audio is extracted and handed to the speech-to-text screen.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drops the start of this screen itself
        }
        // The loop above empties the queue of for-result starts, so the start awaited next can
        // only come from this click.
        activity.findViewById(R.id.autoTv).performClick();
        ShadowActivity.IntentForResult convert = TestMedia.waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(ConvertActivity.class.getName(), convert.intent.getComponent().getClassName());
        // More than 1000 bytes shows that audio was actually written to the path handed over.
        assertTrue(new File(convert.intent.getStringExtra("path")).length() > 1000);
        ArrayList<AudioConvertText> words = new ArrayList<>();
        AudioConvertText word = new AudioConvertText("你好");
        word.setStartTime(0);
        word.setEndTime(1500);
        words.add(word);
        // The result is delivered under the request's own intent so it reaches the auto-subtitle
        // request; its single word spans 0 to 1500 ms.
        shadowOf(activity).receiveResult(convert.intent, Activity.RESULT_OK, new Intent().putExtra("words", words));
        assertEquals("你好", activity.subtitlesTv.getText().toString());

        activity.findViewById(R.id.rightText).performClick();
        TestMedia.waitFor(() -> completedPath);
        assertTrue(activity.isFinishing());
        // The source is 320x240 and 2 s long, so a width of 1080 shows the output was rendered
        // anew, and a duration over 1.5 s shows most of the clip was kept.
        FrameInfo info = AnimeUtils.probeMediaInfo(app, completedPath);
        assertEquals(1080, info.width);
        assertTrue(info.duration > 1.5f);
        EventBus.getDefault().unregister(this);
    }
}

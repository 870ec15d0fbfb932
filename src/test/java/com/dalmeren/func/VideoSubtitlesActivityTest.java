/*
 * Robolectric tests for the subtitle screen: subtitles made from a video's audio, a video without
 * sound, and saving subtitles into a new video. setUp initialises the function library, makes a
 * test video, and makes the shadowed player report 2000 ms and 320x240 for every source. open
 * builds the activity, fires its video surface's created callbacks by hand and waits until
 * scaleRatio is positive, so each test starts from a sized player. Subtitles are snippets on a
 * strip, with the word for each snippet kept in wordsBySnippet under the snippet's id.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalmeren.api.EasyFunction;
import com.dalmeren.func.entity.AudioConvertText;
import com.dalmeren.func.entity.FrameTextWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.combine.AnimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSubtitlesActivityTest {
    Application app;
    String video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage is marked as mounted before EasyFunction.init runs, so init already sees it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EasyFunction.init(app);
        video = TestMedia.makeVideo(app.getCacheDir());
        // The platform player reports the test video's length and size.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Each player created from here on gets its size set on its shadow by field name through
        // reflection, so these names must match the shadow's field names.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
    }

    VideoSubtitlesActivity open(Intent intent) throws Exception {
        VideoSubtitlesActivity activity = Robolectric.buildActivity(VideoSubtitlesActivity.class, intent).setup().get();
        SurfaceView view = activity.findViewById(R.id.video_loader);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list while the
        // loop runs cannot break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        TestMedia.waitFor(() -> activity.scaleRatio > 0);
        return activity;
    }

    @Test
    public void launchAddsAutoSubtitlesFromTheAudioAndReturnsThem() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the screen for result from caller; open then builds the screen from that
        // pending intent, as the platform would.
        VideoSubtitlesActivity.launch(caller, video, null, 7);
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        VideoSubtitlesActivity activity = open(start.intent);

        activity.findViewById(R.id.autoTv).performClick();
        // The start of ConvertActivity does not happen within the click, so it is polled for; its
        // path extra must name an extracted audio file of more than 1000 bytes.
        ShadowActivity.IntentForResult convert = TestMedia.waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(ConvertActivity.class.getName(), convert.intent.getComponent().getClassName());
        assertTrue(new File(convert.intent.getStringExtra("path")).length() > 1000);
        ArrayList<AudioConvertText> words = new ArrayList<>();
        AudioConvertText word = new AudioConvertText("你好");
        word.setStartTime(200);
        word.setEndTime(1200);
        words.add(word);
        // The converter's answer is one word from 200 to 1200 ms.
        shadowOf(activity).receiveResult(convert.intent, Activity.RESULT_OK, new Intent().putExtra("words", words));
        // converting again replaces the first subtitles and their places on the strip
        AudioConvertText again = new AudioConvertText("再见");
        again.setStartTime(200);
        again.setEndTime(1200);
        words.set(0, again);
        // The same answer comes a second time with the word replaced; the strip must still hold
        // one snippet, not two.
        shadowOf(activity).receiveResult(convert.intent, Activity.RESULT_OK, new Intent().putExtra("words", words));
        assertEquals(1, activity.snippetContainer.getAllSnippets().size());

        activity.findViewById(R.id.rightText).performClick();
        assertTrue(activity.isFinishing());
        // Confirming finishes the screen and returns FrameTextWord items that carry the second
        // text and its 1200 ms end.
        List<FrameTextWord> back = (List<FrameTextWord>) shadowOf(activity).getResultIntent().getSerializableExtra("words");
        assertEquals("再见", back.get(0).getText());
        assertEquals(1200, back.get(0).getEndTimeMs());
    }

    @Test
    public void autoSubtitlesOfAVideoWithoutSoundOpenNoConversion() throws Exception {
        String silent = TestMedia.makeSilentVideo(app.getCacheDir());
        VideoSubtitlesActivity activity = open(new Intent(app, VideoSubtitlesActivity.class).putExtra("video_path", silent));

        activity.findViewById(R.id.autoTv).performClick();
        // The loading dialog shows at once on the tap, and the wait lasts until it closes. Idling
        // the main looper then runs any posted work, after which no audio path may be set and no
        // conversion may have started.
        assertTrue(activity.loadingDialog.isShowing());
        TestMedia.waitFor(() -> !activity.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.audioPath);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void savingBurnsTheSubtitlesIntoANewVideo() throws Exception {
        VideoSubtitlesActivity activity = open(new Intent(app, VideoSubtitlesActivity.class).putExtra("video_path", video));
        FrameTextWord word = new FrameTextWord(new AudioConvertText("字幕"));
        // A snippet is added to the strip, and a word ending at 1000 ms is mapped to the id it
        // returns, as a converted subtitle would be.
        long id = activity.snippetContainer.addSnippet(1000L);
        word.setEndTimeMs(1000);
        activity.wordsBySnippet.put(id, word);

        activity.findViewById(R.id.rightText).performClick();
        TestMedia.waitFor(() -> !activity.progressDialog.isShowing());
        // The saved output is probed, and its width must equal the 320-pixel width of the source.
        assertEquals(320, AnimeUtils.probeMediaInfo(app, activity.outputPath).width);

        // with the subtitle deleted there is nothing left to burn in
        activity.currentSnippet = activity.snippetContainer.findSnippet(id);
        // The snippet is made current first so the delete button acts on it; the next confirm must
        // then show the empty-content toast instead of saving.
        activity.findViewById(R.id.delBtn).performClick();
        activity.findViewById(R.id.rightText).performClick();
        assertEquals("您还没有添加内容", ShadowToast.getTextOfLatestToast());
    }
}

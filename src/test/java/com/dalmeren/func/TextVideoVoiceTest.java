package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.trim.ui.AudioTrimmerActivity;
import com.dalmeren.func.trim.widget.VideoTrimmerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: take the audio of a picked video, trim it, and convert it to timed words on the speech service. */
@RunWith(RobolectricTestRunner.class)
public class TextVideoVoiceTest extends TextVideoTestBase {

    @Test
    public void pickedVideoIsTrimmedConvertedAndOpenedAsWords() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File speech = new File(dir, "speech.mp3");
        try (InputStream in = getClass().getResourceAsStream("/xunfei/speech.mp3")) {
            Files.copy(in, speech.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File video = new File(dir, "spoken.mp4");
        Process make = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=10",
                "-i", speech.getPath(), "-shortest", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "make.log")).start();
        assertEquals(0, make.waitFor());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        TextAnimeActivity text = openTextVideo();
        text.findViewById(R.id.localVideoText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(text).getNextStartedActivityForResult();
        shadowOf(text).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        ShadowActivity.IntentForResult trim = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(AudioTrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class, trim.intent).setup().get();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoTrimmerView view = trimmer.findViewById(R.id.trimmerView);
        shadowOf((VideoView) view.getChildAt(0)).getOnPreparedListener().onPrepared(player);
        ((SeekBar) view.getChildAt(3)).setProgress(0);
        ((SeekBar) view.getChildAt(4)).setProgress(4000);
        ((ViewGroup) view.getChildAt(5)).getChildAt(1).performClick();
        await(50, trimmer::isFinishing);
        shadowOf(text).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());

        ShadowActivity.IntentForResult convert = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(ConvertActivity.class.getName(), convert.intent.getComponent().getClassName());
        ConvertActivity converter = Robolectric.buildActivity(ConvertActivity.class, convert.intent).setup().get();
        // polls come every 5 s of the looper's clock: step it once the server has the words
        await(0, () -> converter.taskId != null && !server.recognizing());
        await(1000, converter::isFinishing);
        shadowOf(text).receiveResult(convert.intent, shadowOf(converter).getResultCode(), shadowOf(converter).getResultIntent());

        Intent preview = shadowOf(text).getNextStartedActivity();
        assertEquals(TextAnimePreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<FrameTextWord> words = (List<FrameTextWord>) preview.getSerializableExtra("words");
        List<String> texts = new ArrayList<>();
        for (FrameTextWord w : words) {
            texts.add(w.getText());
            assertTrue(w.getEndTimeMs() > w.getStartTimeMs());
        }
        // pocketsphinx hears "the little blurry ... well" (the third word varies with the cut)
        assertEquals(4, texts.size());
        assertEquals("[the, little]", texts.subList(0, 2).toString());
        assertEquals("well", texts.get(3));
        assertTrue(new File(preview.getStringExtra("audio_path")).length() > 1000);
    }
}

/*
 * Robolectric tests for the two ways the text-video screen gets audio, both ending in the same
 * conversion check. One test uses ffmpeg to mux a bundled speech recording with a blue colour
 * source into a video. It picks that video, drives the audio trimmer through its child views and
 * forwards the trimmer's result to the text screen. The other test turns the same recording into
 * raw PCM, feeds it to the shadowed microphone and taps record twice. Both then call
 * convertAndCheckWords, which runs the conversion activity against the speech server and reads the
 * words passed to the preview.
 */
package com.dalmeren.func;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: record a voice, or take the audio of a picked video and trim it; convert it to timed words on the speech service. */
@RunWith(RobolectricTestRunner.class)
public class TextVideoVoiceTest extends TextVideoTestBase {

    @Test
    public void pickedVideoIsTrimmedConvertedAndOpenedAsWords() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File speech = speech(dir);
        File video = new File(dir, "spoken.mp4");
        // The colour source has no end, so -shortest stops the output when the speech ends;
        // ffmpeg's output goes to make.log rather than a pipe, so an unread pipe cannot fill up
        // and stall waitFor.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=10",
                "-i", speech.getPath(), "-shortest", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "make.log")).start();
        assertEquals(0, make.waitFor());
        // Every source is reported as 4000 ms long, the same as the 0 to 4000 range the trimmer's
        // seek bars are set to below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        TextAnimeActivity text = openTextVideo();
        text.findViewById(R.id.localVideoText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(text).getNextStartedActivityForResult();
        // Answering the pick with the video's file URI makes the text screen start the trimmer for
        // result, which is read next.
        shadowOf(text).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        ShadowActivity.IntentForResult trim = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(AudioTrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class, trim.intent).setup().get();
        // A real player prepared on the video file is passed by hand to the prepared listener of
        // the trimmer's first child, taken as its VideoView.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoTrimmerView view = trimmer.findViewById(R.id.trimmerView);
        shadowOf((VideoView) view.getChildAt(0)).getOnPreparedListener().onPrepared(player);
        // the audio is taken out of the video as it loads: wait for it, as a user waits for the loading to end
        await(50, () -> !trimmer.loadingDialog.isShowing());
        ((SeekBar) view.getChildAt(3)).setProgress(0);
        ((SeekBar) view.getChildAt(4)).setProgress(4000);
        ((ViewGroup) view.getChildAt(5)).getChildAt(1).performClick();
        // Children 3 and 4 are taken as the start and end bars, and child 1 of child 5 as the
        // confirm button; the wait ends when the trimmer finishes.
        await(50, trimmer::isFinishing);
        // The trimmer's result code and intent are passed to the text screen as the platform would
        // deliver them, which makes it start the conversion.
        shadowOf(text).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());

        convertAndCheckWords(text);
    }

    /** Converts the audio on the speech service and checks the words the preview is opened with. */
    private void convertAndCheckWords(TextAnimeActivity text) throws Exception {
        // The text screen must start ConvertActivity for result next; any other pending start
        // fails here.
        ShadowActivity.IntentForResult convert = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(ConvertActivity.class.getName(), convert.intent.getComponent().getClassName());
        ConvertActivity converter = Robolectric.buildActivity(ConvertActivity.class, convert.intent).setup().get();
        // polls come every 5 s of the looper's clock: step it once the server has the words
        await(0, () -> converter.taskId != null && !server.recognizing());
        // Only this wait passes a non-zero first argument, following the note above about polls on
        // the looper's clock.
        await(1000, converter::isFinishing);
        shadowOf(text).receiveResult(convert.intent, shadowOf(converter).getResultCode(), shadowOf(converter).getResultIntent());

        Intent preview = shadowOf(text).getNextStartedActivity();
        assertEquals(TextAnimePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The words arrive as a serialized list, and each word must span a positive time.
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
        // The audio passed to the preview must be a file of more than 1000 bytes.
        assertTrue(new File(preview.getStringExtra("audio_path")).length() > 1000);
    }

    @Test
    public void recordedVoiceIsConvertedToWords() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // s16le, one channel, 16000 Hz: raw little-endian 16-bit samples with no header, which the
        // recorder source below serves byte for byte.
        File raw = new File(dir, "speech.pcm");
        Process make = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", speech(dir).getPath(), "-f", "s16le",
                "-ac", "1", "-ar", "16000", raw.getPath()).start();
        assertEquals(0, make.waitFor());
        byte[] pcm = Files.readAllBytes(raw.toPath());
        AtomicInteger heard = new AtomicInteger();
        // the microphone hears the speech, then silence until the user stops
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Serves the next slice of pcm, up to the size asked for, and heard counts the
                // bytes served. Example: with 3200-byte reads on 5000 bytes the calls return 3200,
                // then 1800, then 0 on every later read, so the recording goes on silent until the
                // second tap.
                int n = Math.min(size, pcm.length - heard.get());
                if (n <= 0) {
                    return 0;
                }
                System.arraycopy(pcm, heard.get(), buffer, offset, n);
                heard.addAndGet(n);
                return n;
            }
        });
        // Both permissions are granted beforehand, so the record tap does not stop to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4500, 0));

        TextAnimeActivity text = openTextVideo();
        text.findViewById(R.id.recordImage).performClick();
        // The second tap comes only after every byte of speech has been read, so the whole phrase
        // is in the recording.
        await(0, () -> heard.get() == pcm.length);
        text.findViewById(R.id.recordImage).performClick();
        await(0, () -> text.recordedDuration > 4000);
        assertEquals(View.VISIBLE, text.findViewById(R.id.playLayout).getVisibility());
        // the blinking mark beside it stops when told to
        assertTrue(text.twinkleText.isRunning());
        text.twinkleText.setRun(false);
        // Visibility is sampled twice, 400 ms apart on the main looper; once setRun(false) has
        // taken effect it must not change between the two samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int shown = text.twinkleText.getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(shown, text.twinkleText.getVisibility());
        text.findViewById(R.id.nextText).performClick();
        convertAndCheckWords(text);
    }

    /**
     * Copies the bundled recording into dir on every call, replacing any earlier copy, and returns
     * the copy for ffmpeg to read.
     */
    private File speech(File dir) throws Exception {
        File speech = new File(dir, "speech.mp3");
        try (InputStream in = getClass().getResourceAsStream("/xunfei/speech.mp3")) {
            Files.copy(in, speech.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return speech;
    }
}

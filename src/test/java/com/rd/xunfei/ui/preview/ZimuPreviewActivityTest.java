/*
 * Exercises the subtitle preview screen in Robolectric. open() launches it through
 * ZimuPreviewActivity.jump with an empty temporary voice file and two timed lines. It then waits,
 * idling the main looper, until the loading dialog is gone. lastTextTimeSent reads the time the
 * screen hands to the text editor, which shows whether the lines were parsed. The music test makes
 * a real ten-second MP3 with ffmpeg, serves it from SongProvider under the media store authority
 * and registers its duration with the media shadows. Pick, cut, volume and text edits then reach
 * the screen as results fed back to it. SongProvider's static fields are shared state each test
 * sets before registering it.
 */
package com.rd.xunfei.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.rd.veuisdk.R;
import com.rd.veuisdk.model.AudioMusicInfo;
import com.rd.xunfei.dialog.CutMusicDialog;
import com.rd.xunfei.dialog.SetVolumeDialog;
import com.rd.xunfei.ui.music.MusicMediaSelectActivity;
import com.rd.xunfei.ui.textadjust.ZimuTextAdjustActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The subtitle video preview, opened by ZimuPreviewActivity.jump: its subtitle lines are parsed,
 * the preview is built on the SDK's player (whose licence refuses: the screen catches it and goes
 * on), the export ends refused, and music, volume and text are changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ZimuPreviewActivityTest {
    /**
     * Lines in [start,end]text form with mm:ss times; the last ends at 00:05, which is the 5 s
     * checked as last_text_time.
     */
    private static final String TEXT = "[00:01,00:03]Hello\n[00:03,00:05]World\n";

    /**
     * A per-test folder, deleted after each test, holding the voice file, the song and the ffmpeg
     * log.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String voicePath;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The voice file is empty; the tests rely only on its path existing.
        File voice = tmp.newFile("voice.wav");
        voicePath = voice.getAbsolutePath();
        // A plain activity to call jump from; its shadow captures the intent jump starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ZimuPreviewActivity open() throws Exception {
        ZimuPreviewActivity.jump(host, voicePath, TEXT);
        Intent sent = shadowOf(host).getNextStartedActivity();
        ZimuPreviewActivity screen = Robolectric.buildActivity(ZimuPreviewActivity.class, sent).setup().get();
        // The template is prepared on a pool thread; onPrepared builds the preview and drops the loading dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /**
     * Taps the text button and pops the for-result intent, which must target
     * ZimuTextAdjustActivity with request code 1000, then returns its last_text_time extra, or -1
     * if absent. Each call consumes one started intent, so it can be polled repeatedly.
     */
    private static float lastTextTimeSent(Activity screen) {
        screen.findViewById(R.id.tv_sel_txt).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZimuTextAdjustActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(1000, sent.requestCode);
        return sent.intent.getFloatExtra("last_text_time", -1);
    }

    @Test
    public void previewBuildsUpToTheLicenceRefusalAndExportIsRefused() throws Exception {
        ZimuPreviewActivity screen = open();
        // The lines were parsed: the last subtitle ends at 5 s.
        assertEquals(5f, lastTextTimeSent(screen), 0f);

        screen.findViewById(R.id.iv_export).performClick();
        // Idling lets the export failure reach the toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // the screen stays, with its edits, for another try
        assertFalse(screen.isFinishing());
    }

    @Test
    public void musicVolumeAndTextAreChanged() throws Exception {
        File song = new File(tmp.getRoot(), "song.mp3");
        // Makes a real 10-second 440 Hz sine MP3 and needs ffmpeg on the PATH; output goes to a
        // log file so the process never blocks on an unread pipe, and a zero exit code is
        // asserted.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                song.getAbsolutePath()).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "ffmpeg.log"))
                .start();
        assertEquals(0, p.waitFor());
        // Set before registration, because query reads the static path on each call.
        SongProvider.path = song.getAbsolutePath();
        // Registers SongProvider under the media store authority, so the app's queries on
        // MediaStore audio URIs reach it.
        Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);
        // The retriever and player shadows do not read real files, so 10000 ms is registered with
        // both; that is where the 0 to 10000 range asserted below comes from.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));

        ZimuPreviewActivity screen = open();

        // Music: the list shows the song; tapping it opens the cutting dialog, whose confirm returns the range.
        screen.findViewById(R.id.tv_sel_music).performClick();
        ShadowActivity.IntentForResult toMusic = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 996 marks the music pick when its result comes back.
        assertEquals(996, toMusic.requestCode);
        MusicMediaSelectActivity music = Robolectric.buildActivity(MusicMediaSelectActivity.class, toMusic.intent)
                .setup().get();
        ListView list = music.findViewById(R.id.expandable_mymusic);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the song, after the section header at position 0.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The cutting dialog is looked up by the tag it is shown under, its class name.
        CutMusicDialog cut = (CutMusicDialog) music.getSupportFragmentManager()
                .findFragmentByTag(CutMusicDialog.class.getName());
        // Confirming without moving the range keeps the whole song: start 0, end 10000.
        cut.getView().findViewById(R.id.iv_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.isFinishing());
        Intent picked = shadowOf(music).getResultIntent();
        AudioMusicInfo info = picked.getParcelableExtra(MusicMediaSelectActivity.CONTENT_STRING);
        assertEquals(song.getAbsolutePath(), info.getPath());
        assertEquals(0, info.getStart());
        assertEquals(10000, info.getEnd());

        // The preview cuts the range (ffmpeg) into its cache and rebuilds with it.
        shadowOf(screen).receiveResult(toMusic.intent, Activity.RESULT_OK, picked);
        File cutFile = new File(screen.getExternalCacheDir(), "audio/cut_song.mp3");
        waitFor(() -> ShadowLog.getLogsForTag("ZimuPreviewActivity").stream()
                .anyMatch(log -> log.msg.equals("onSucceed: " + cutFile.getAbsolutePath())));

        // Volume: the voice level set in the dialog is kept, and the music row shows now there is music.
        screen.findViewById(R.id.tv_sel_vol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment vol = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(SetVolumeDialog.class.getName());
        ((SeekBar) vol.getView().findViewById(R.id.original_vol)).setProgress(40);
        vol.getView().findViewById(R.id.iv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_sel_vol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening creates a new dialog instance, so it is looked up again; its music row is
        // visible because a song is now set.
        vol = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SetVolumeDialog.class.getName());
        assertEquals(40, ((SeekBar) vol.getView().findViewById(R.id.original_vol)).getProgress());
        assertEquals(View.VISIBLE, vol.getView().findViewById(R.id.music).getVisibility());
        vol.dismiss();

        // Text: the edited lines come back and are parsed again.
        screen.findViewById(R.id.tv_sel_txt).performClick();
        ShadowActivity.IntentForResult toText = shadowOf(screen).getNextStartedActivityForResult();
        // Returns one edited line ending at 00:08; polling lastTextTimeSent until it reports 8
        // waits for the reparse, with each poll popping a fresh started intent.
        shadowOf(screen).receiveResult(toText.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "[00:00,00:08]Changed\n"));
        waitFor(() -> lastTextTimeSent(screen) == 8f);
    }

    @Test
    public void songWhoseFileIsGoneIsLeftOutOfTheMusicList() throws Exception {
        // gone names a temp-folder path that is never created, listed before the real song; the
        // list must leave it out.
        SongProvider.gone = new File(tmp.getRoot(), "gone.mp3").getAbsolutePath();
        SongProvider.path = tmp.newFile("song.mp3").getAbsolutePath();
        Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);
        try {
            MusicMediaSelectActivity music = Robolectric.buildActivity(MusicMediaSelectActivity.class).setup().get();
            ListView list = music.findViewById(R.id.expandable_mymusic);
            // The section header and the one song that is there.
            waitFor(() -> list.getAdapter().getCount() == 2);
        } finally {
            // Cleared in finally because the static field would otherwise carry into later tests
            // in the same process.
            SongProvider.gone = null;
        }
    }

    /**
     * Polls for up to 30 s: each pass idles the main looper so callbacks posted from pool threads
     * run, checks the condition, and sleeps 20 ms; running out of time fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The media store's audio table, holding the test song. */
    public static class SongProvider extends ContentProvider {
        /**
         * The song path served in each row's DATA column, after the gone row when there is one;
         * set before registration.
         */
        static String path;
        /** A song listed before it whose file is no longer there, when set. */
        static String gone;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes exactly the caller's projection; any URI other than the external
            // audio table gets an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                // One row per file, with gone first when it is set.
                for (String file : gone != null ? new String[]{gone, path} : new String[]{path}) {
                    MatrixCursor.RowBuilder row = c.newRow();
                    for (String col : projection) {
                        // DATA gets the file path, DURATION 10000 ms as a long, TITLE "song", and
                        // any other column "artist". For example, projection {TITLE, DATA} with
                        // gone set yields rows (song, gone path) and (song, song path).
                        row.add(MediaStore.Audio.Media.DATA.equals(col) ? file
                                : MediaStore.Audio.Media.DURATION.equals(col) ? (Object) 10000L
                                : MediaStore.Audio.Media.TITLE.equals(col) ? "song" : "artist");
                    }
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The rest of the provider contract is stubbed: no type, no inserts, and zero rows for
            // delete and update.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

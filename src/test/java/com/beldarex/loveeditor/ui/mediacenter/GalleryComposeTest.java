/*
 * Drives the gallery-to-export flow under Robolectric against Gallery, a fake provider registered
 * on the MediaStore authority, so the screens' media queries read fixed rows. The first test lists
 * the folders, opens the detail fragment, then moves through the compose, save and extract
 * screens. At each step it takes the intent a screen started from that screen's shadow and builds
 * the next activity from it. The second test reads the audio rows through the music screen. Both
 * tests register the provider before any activity is set up, so its queries reach the fake rows.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.compose.ComposeActivity;
import com.beldarex.loveeditor.ui.compose.MusicActivity;
import com.beldarex.loveeditor.ui.compose.SaveActivity;
import com.beldarex.loveeditor.ui.extract.ExtractActivity;
import com.library.common.data.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Compose from the gallery: MediaCenterActivity lists the media store's folders (images and videos), a
 * folder opens its detail; "make now" composes (themes, music, edit), saves and goes on to extraction; the music
 * screen lists the device's audio.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryComposeTest extends OldServerTestBase {

    /** The media store's image and video tables, as the system would answer them. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The MatrixCursor is built on the caller's own projection, so each requested column
            // gets a value in the order the caller reads it.
            MatrixCursor c = new MatrixCursor(projection);
            // Audio URIs are matched first; any URI containing neither "audio" nor "video" is
            // answered as the image table.
            if (uri.toString().contains("audio")) {
                for (String[] song : new String[][]{{"a.mp3", "185999"}, {"b.mp3", "61000"}}) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        // Title and display name carry the file name and DATA an external-storage
                        // path. Every other requested column gets the second string, so a.mp3
                        // reports "185999" as its duration.
                        switch (projection[k]) {
                            case MediaStore.Audio.Media.DISPLAY_NAME:
                            case MediaStore.Audio.Media.TITLE: row[k] = song[0]; break;
                            case MediaStore.Audio.Media.DATA: row[k] = Environment.getExternalStorageDirectory() + "/Music/" + song[0]; break;
                            default: row[k] = song[1];
                        }
                    }
                    c.addRow(row);
                }
                return c;
            }
            boolean video = uri.toString().contains("video");
            String dir = video ? "Movies" : "Camera";
            // Two rows per table. For example, video row i=2 gives _ID 102, BUCKET_ID 20, bucket
            // name Movies and display name 2.mp4, with any other column "/sdcard/Movies/2.mp4".
            // Images use ids 1 and 2 and bucket 10 under Camera, so the two tables hold two
            // distinct buckets.
            for (int i = 1; i <= 2; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    switch (projection[k]) {
                        case MediaStore.Images.ImageColumns._ID: row[k] = (video ? 100 : 0) + i; break;
                        case MediaStore.Images.ImageColumns.BUCKET_ID: row[k] = video ? 20 : 10; break;
                        case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row[k] = dir; break;
                        case MediaStore.Images.ImageColumns.DISPLAY_NAME: row[k] = i + (video ? ".mp4" : ".jpg"); break;
                        default: row[k] = "/sdcard/" + dir + "/" + i + (video ? ".mp4" : ".jpg");
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * The write and type operations answer null or zero; the tests only query.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void foldersComposeSaveExtract() throws Exception {
        // Registering on MediaStore.AUTHORITY routes the activity's media-store queries to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaCenterActivity center = Robolectric.setupActivity(MediaCenterActivity.class);
        RecyclerView folders = center.findViewById(R.id.rv_media_overall);
        waitFor(() -> folders.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create and bind its row
        // views; without it getChildAt returns null.
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder)).getText().toString());
        }
        // Folder order is not asserted, only that both bucket names appear.
        assertTrue(names.contains("Camera") && names.contains("Movies"));
        folders.getChildAt(0).performClick();
        // Idling the main looper runs the work the click posted, such as the fragment transaction,
        // before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.getSupportFragmentManager().getFragments().toString().contains("MediaDetailFragment"));

        MediaInfo picked = new MediaInfo();
        picked.setPath("/sdcard/Camera/1.jpg");
        ArrayList<MediaInfo> list = new ArrayList<>();
        list.add(picked);
        // onMakeNow is called directly with one picked item; the compose intent must carry that
        // list under "media_list".
        center.onMakeNow(list);
        Intent compose = shadowOf(center).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(1, compose.getParcelableArrayListExtra("media_list").size());

        // Passing the started intent to buildActivity lets ComposeActivity read the same extras
        // the centre sent.
        ComposeActivity composer = Robolectric.buildActivity(ComposeActivity.class, compose).setup().get();
        assertEquals(3, ((TabLayout) composer.findViewById(R.id.tb_tabs)).getTabCount());
        // The right option button leads on to saving.
        composer.findViewById(R.id.iv_opt_right).performClick();
        Intent save = shadowOf(composer).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());

        SaveActivity saver = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        saver.findViewById(R.id.iv_save).performClick();
        assertEquals(ExtractActivity.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
        // Saving both starts extraction and finishes the save screen.
        assertTrue(saver.isFinishing());
        // Extraction is only set up here, without extras, and nothing about it is asserted.
        Robolectric.setupActivity(ExtractActivity.class);
    }

    /** The music screen lists the media store's audio with its length (minutes:seconds); back returns to the caller. */
    @Test
    public void musicListsTheDeviceAudio() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MusicActivity music = Robolectric.setupActivity(MusicActivity.class);
        RecyclerView songs = music.findViewById(R.id.rv_list);
        waitFor(() -> songs.getAdapter().getItemCount() == 2);
        songs.measure(0, 0);
        songs.layout(0, 0, 1080, 1920);
        assertEquals("a.mp3", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // 185999 ms is 185 whole seconds, which is 3 minutes 5 seconds, shown unpadded as "3:5".
        assertEquals("3:5", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        music.findViewById(R.id.iv_back).performClick();
        // Back sets RESULT_OK before finishing.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertTrue(music.isFinishing());
    }
}

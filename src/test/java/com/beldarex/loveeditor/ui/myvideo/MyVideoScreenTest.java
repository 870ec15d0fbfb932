/*
 * Covers the guide pager and both tabs of the "my videos" screen under Robolectric. VideoStore
 * answers every media-store query with three fixed rows and records each delete in a static list,
 * which the tests read to check what the screens removed. The videos test writes a real file so an
 * existence check on disk finds it, then plays, shares and deletes it through the row's views. The
 * drafts test inserts a record through the SDK's draft store, then opens and deletes it from the
 * second tab.
 */
package com.beldarex.loveeditor.ui.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.GuideActivity;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The guide leads to the home screen; "my videos" lists the app's exports (AJJ_VIDEO*) that the
 * media store knows and that are still on disk, plays one (up to the SDK's licence refusal), shares it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoScreenTest extends OldServerTestBase {

    /** The media store's video table, as the system would answer it. */
    public static class VideoStore extends ContentProvider {
        /**
         * Must be set before the first query: row 1 takes its name and absolute path from it.
         */
        static File video;
        /**
         * Static so the tests can read it after the provider handles a delete. A
         * CopyOnWriteArrayList lets a delete on a worker thread add entries while the test thread
         * calls contains.
         */
        static final java.util.List<String> deleted = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are fixed, and projection, selection and sort order are ignored. Row 1
            // is the real file under the export prefix, row 2 the same file under a name without
            // the prefix, and row 3 a prefixed name whose path does not exist. The videos test
            // expects one item, so only row 1 passes both the name and the existence filters.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.TAGS, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA});
            c.addRow(new Object[]{1L, video.getName(), 0, 1700000000000L, 65400L, video.getAbsolutePath()});
            c.addRow(new Object[]{2L, "other.mp4", 0, 1700000000000L, 1000L, video.getAbsolutePath()});
            c.addRow(new Object[]{3L, "AJJ_VIDEO_gone.mp4", 0, 1700000000000L, 1000L, "/nowhere/AJJ_VIDEO_gone.mp4"});
            return c;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) {
            // An item-URI delete with no args records just the URI, e.g. EXTERNAL_CONTENT_URI plus
            // "/1". A selection delete records URI, selection and first arg joined by spaces, e.g.
            // "<uri> _id=? 3".
            deleted.add(uri + (args == null ? "" : " " + selection + " " + args[0]));
            // Always reports one row deleted, whatever the arguments.
            return 1;
        }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void guideShowsEnterOnTheLastPageAndSkipsToHome() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        View enter = guide.findViewById(R.id.iv_go_main);
        // The enter button stays hidden until the pager reaches its last page.
        assertFalse(enter.isShown());
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(enter.isShown());
        // Skip goes home from any page and finishes the guide.
        guide.findViewById(R.id.iv_skip).performClick();
        assertEquals(HomeContainerActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void myVideosPlayShareDelete() throws Exception {
        // The file must exist on external storage so the existence filter keeps row 1.
        File video = new File(Environment.getExternalStorageDirectory(), "AJJ_VIDEO_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        VideoStore.video = video;
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);

        MyVideoActivity activity = Robolectric.setupActivity(MyVideoActivity.class);
        MyVideoFragment videos = null;
        // The fragment is found by type among those attached; if several match, the last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyVideoFragment) {
                videos = (MyVideoFragment) f;
            }
        }
        RecyclerView list = videos.getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // 65400 ms is 65 whole seconds, shown zero-padded as 01:05 after the label prefix.
        assertEquals("时长：01:05", ((TextView) row.findViewById(R.id.tv_video_length)).getText().toString());

        row.performClick();
        // Only the appearance of a toast is checked after tapping the row.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The general share wraps an ACTION_SEND intent inside a chooser.
        row.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // to Douyin: a content Uri Douyin may read, not a bare path
        row.findViewById(R.id.iv_douyin_share).performClick();
        Intent douyin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", douyin.getComponent().getPackageName());
        assertEquals("content", ((android.net.Uri) douyin.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Masking with the flag checks the read-grant bit is set whatever other flags the intent
        // carries; the target package is set explicitly.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, douyin.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        row.findViewById(R.id.iv_scrap).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete runs only after the confirm dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        waitFor(() -> !video.exists());
        assertFalse(video.exists());
        // Row 1 is deleted by its item URI with no selection, so the record is the bare URI plus
        // "/1".
        assertTrue(VideoStore.deleted.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"));
    }

    /** The drafts tab: an editor draft the SDK saved opens in the SDK's full-screen editor, and is deleted with its media-store record. */
    @Test
    public void draftsOpenAndDelete() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        File cover = new File(app.getFilesDir(), "draft.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1});
        }
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        // The SDK's draft store is initialised with the application before insert. insert returns
        // the id that both the open intent and the delete record are checked against.
        com.rd.veuisdk.database.DraftData.getInstance().initilize(app);
        int id = com.rd.veuisdk.database.DraftData.getInstance().insert(cover.getPath(), "/sdcard/draft.data", 12000);

        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent().putExtra("which_page", 1)).setup().get();
        DraftFragment drafts = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DraftFragment) {
                drafts = (DraftFragment) f;
            }
        }
        RecyclerView list = drafts.getView().findViewById(R.id.rv_list);
        // Advances the main looper's clock by 600 ms, so tasks posted with a delay run before the
        // list is awaited.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        row.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.rd.veuisdk.VideoEditFullScreenActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("intent_extra_short_id", -1));

        row.findViewById(R.id.iv_scrap).performClick();
        // Removal from the adapter is checked at once; the cover file and the store records are
        // awaited afterwards.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> !cover.exists());
        assertEquals(0, com.rd.veuisdk.SdkEntry.getDraftList(app).size());
        // Matches VideoStore.delete's record for a selection delete: the URI, "_id=?", then the
        // draft id.
        assertTrue(VideoStore.deleted.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _id=? " + id));
    }
}

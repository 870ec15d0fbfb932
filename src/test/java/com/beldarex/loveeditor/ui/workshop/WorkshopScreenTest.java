package com.beldarex.loveeditor.ui.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.workshop.bean.HotToolsItemBean;
import com.library.common.utils.PreferenceManager;
import com.rd.veuisdk.SelectMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The workshop as HomeContainerActivity opens it (page 1, hot tools): "视频压缩" picks one video through
 * the SDK's album and the app's album, then compressing ends at the SDK's licence refusal; so does the trim dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkshopScreenTest extends OldServerTestBase {

    @Test
    public void hotToolsCompressPicksAVideo() throws Exception {
        // The video SDK has to be initialized before the hot tools open its album.
        storageGranted();
        // Page 1 opens the workshop on the hot tools.
        Intent intent = new Intent().putExtra("page", 1);
        WorkshopActivity activity = Robolectric.buildActivity(WorkshopActivity.class, intent).setup().get();
        WorkShopFragment workshop = (WorkShopFragment) activity.getSupportFragmentManager().getFragments().get(0);
        HotToolsFragment tools = null;
        // If several HotToolsFragments are found, the last one is kept.
        for (Fragment f : workshop.getChildFragmentManager().getFragments()) {
            if (f instanceof HotToolsFragment) {
                tools = (HotToolsFragment) f;
            }
        }
        assertNotNull(tools);
        // The compress item must store "fun_compress" as the current function before it opens the
        // album.
        tools.itemClick(0, new HotToolsItemBean(R.drawable.f_h_item6, "视频压缩", false));
        assertEquals("fun_compress", PreferenceManager.getInstance().getFunction());
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectMediaActivity.class.getName(), album.getComponent().getClassName());

        // the SDK's album asks the app's album (video.AlbumActivity, the system picker) for one video
        SelectMediaActivity sdkAlbum = Robolectric.buildActivity(SelectMediaActivity.class, album).setup().get();
        // Given the video content URI, the app's album starts the system picker at once.
        com.beldarex.loveeditor.video.AlbumActivity picker = Robolectric.buildActivity(
                com.beldarex.loveeditor.video.AlbumActivity.class,
                new Intent().setData(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI)).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI result must finish both albums. Its path, "/sdcard/clip.mp4", comes back in
        // the SDK album's "album_result" list.
        shadowOf(picker).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/clip.mp4")));
        assertEquals(true, picker.isFinishing());
        assertEquals(true, sdkAlbum.isFinishing());
        Intent picked = shadowOf(sdkAlbum).getResultIntent();
        assertEquals("/sdcard/clip.mp4", picked.getStringArrayListExtra("album_result").get(0));

        // back in the hot tools, compressing is refused by the SDK's licence check
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK, picked);
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs =
                org.robolectric.shadows.ShadowLog.getLogsForTag("HotToolsFragment");
        // The licence refusal shows as an error being the last log entry under HotToolsFragment's
        // tag.
        assertEquals(android.util.Log.ERROR, logs.get(logs.size() - 1).type);

        // the app's trim dialog (video.DialogActivity) asks for the SDK's trim screen, which the licence refuses
        com.beldarex.loveeditor.video.DialogActivity trim =
                Robolectric.setupActivity(com.beldarex.loveeditor.video.DialogActivity.class);
        // The trim button must toast the refusal and close the dialog activity.
        trim.findViewById(R.id.btnTrimVideo).performClick();
        assertEquals("This feature is not yet available!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(true, trim.isFinishing());
    }

    /** A media store that has no row for what is asked. */
    public static class NoRows extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new android.database.MatrixCursor(projection);
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picked item the media store has no row for: the app's album finishes without a crash. */
    @Test
    public void pickWithoutAMediaRowFinishesThePicker() {
        storageGranted();
        // Any id works here, since NoRows has no rows at all.
        android.net.Uri gone = android.net.Uri.parse("content://media/external/video/media/404");
        Robolectric.setupContentProvider(NoRows.class, android.provider.MediaStore.AUTHORITY);
        com.beldarex.loveeditor.video.AlbumActivity picker = Robolectric.buildActivity(
                com.beldarex.loveeditor.video.AlbumActivity.class,
                new Intent().setData(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI)).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(true, picker.isFinishing());
    }

    /**
     * The music album page (2): "特效相机" and "视频同框" initialize TalraLio (and Fresco) and open the recorder and
     * the duet mode picker; "MV效果" opens the SDK's media picker. Fresco's SoLoader needs the app's native library
     * folder, which a host has no value for.
     */
    @Test
    public void musicAlbumOpensTheCameraAndDuet() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The app's native library folder is pointed at a real app directory, which is what
        // SoLoader needs to start.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getAbsolutePath();
        storageGranted();
        // The recorder and camera entries need storage, audio and camera permissions granted up
        // front.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Intent intent = new Intent().putExtra("page", 2);
        WorkshopActivity activity = Robolectric.buildActivity(WorkshopActivity.class, intent).setup().get();
        // Page 2 must select the music album tab.
        assertEquals(true, activity.findViewById(R.id.tv_music_album).isSelected());
        WorkShopFragment workshop = (WorkShopFragment) activity.getSupportFragmentManager().getFragments().get(0);
        MusicAlbumFragment album = null;
        for (Fragment f : workshop.getChildFragmentManager().getFragments()) {
            if (f instanceof MusicAlbumFragment) {
                album = (MusicAlbumFragment) f;
            }
        }
        album.itemClick(2, new com.beldarex.loveeditor.ui.workshop.bean.MusicAlbumItemBean(R.drawable.f_m_bg2, "特效相机"));
        assertEquals(com.talralio.RecorderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        album.itemClick(1, new com.beldarex.loveeditor.ui.workshop.bean.MusicAlbumItemBean(R.drawable.f_m_bg1, "视频同框"));
        assertEquals(com.talralio.demo.SelectModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        album.itemClick(0, new com.beldarex.loveeditor.ui.workshop.bean.MusicAlbumItemBean(R.drawable.f_m_bg0, "MV效果"));
        assertEquals("fun_mv", PreferenceManager.getInstance().getFunction());
        assertEquals(SelectMediaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The SDK's word that an edit was saved (EditReceiver) opens the export screen with the file. */
    @Test
    public void editReceiverOpensTheExportScreen() {
        storageGranted();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, com.beldarex.loveeditor.receiver.EditReceiver.class)
                .putExtra("edit_video", "/sdcard/edit.mp4"));
        // The broadcast is delivered on the main looper, so it has to be idled before the start
        // can be seen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent export = shadowOf(app).getNextStartedActivity();
        // The export screen is started by an action built from the package name, not by a class
        // name.
        assertEquals(app.getPackageName() + ".IXLEVEL_EXPORT_ACTIVITY", export.getAction());
        assertEquals("/sdcard/edit.mp4", export.getStringExtra("video_path"));
    }

    /** As HomeFragment does once storage may be read: the video SDK is initialized. */
    private static void storageGranted() {
        com.beldarex.loveeditor.App app = (com.beldarex.loveeditor.App) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        app.initializeSdk();
    }
}

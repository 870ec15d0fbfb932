package com.library.plugins.rdconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixlevel.core.utils.AppUtil;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.library.plugins.rd.SdkHandler;
import com.library.plugins.rd.resulthandler.ActivityResultHandler;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SelectMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A function picked in the app runs through the launcher, the SDK album and the app's own album
 * up to the SDK engine, whose licence refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionLaunchTest {
    /**
     * The refusal text checked in toasts and in the SdkEntry log.
     */
    private static final String REFUSAL = "This feature is not yet available!";
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtil.getInstance().setContext(app);
        File work = new File(app.getFilesDir(), "rdve");
        SdkEntry.initialize(app, work.getAbsolutePath(), "test-app-key", "test-app-secret", new SdkHandler().getCallBack());
        video = new File(app.getFilesDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Four bytes, so the picked file exists and is not empty.
            out.write(new byte[]{0, 0, 0, 24});
        }
    }

    /** Starts the function from a host screen and returns the launcher it opened. */
    private ActivityController<MainActivity> launch(Function function) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionScheduler.onSelectFunction(host, function);
        Intent launch = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Runs the SDK album, which hands over to the app's album, and picks the video there. */
    private ShadowActivity pickInAlbums(ShadowActivity.IntentForResult albumRequest) {
        SelectMediaActivity sdkAlbum = Robolectric.buildActivity(SelectMediaActivity.class, albumRequest.intent).setup().get();
        // The SDK album hands over to the app's album at once, before any pick.
        Intent appAlbum = shadowOf(sdkAlbum).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), appAlbum.getComponent().getClassName());
        // The app's album is asked for videos by their content Uri.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, appAlbum.getData());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, appAlbum).setup().get();
        ShadowActivity.IntentForResult systemPick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, systemPick.intent.getAction());
        // The system picker answers with a file Uri; the app's album and then the SDK album must
        // both finish.
        shadowOf(album).receiveResult(systemPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(album.isFinishing());
        assertTrue(sdkAlbum.isFinishing());
        return shadowOf(sdkAlbum);
    }

    @Test
    public void compressPicksAVideoThenTheSdkRefusesToCompress() {
        ActivityController<MainActivity> controller = launch(Function.FUN_COMPRESS);
        MainActivity launcher = controller.get();
        ShadowActivity.IntentForResult albumRequest = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), albumRequest.intent.getComponent().getClassName());
        // The request code decides which ActivityResultHandler branch takes the result.
        assertEquals(ActivityResultHandler.ALBUM_COMPRESS_REQUEST_CODE, albumRequest.requestCode);

        ShadowActivity sdkAlbum = pickInAlbums(albumRequest);
        assertEquals(Activity.RESULT_OK, sdkAlbum.getResultCode());
        ArrayList<String> picked = sdkAlbum.getResultIntent().getStringArrayListExtra("album_result");
        // The result holds the absolute path, not the Uri the picker gave.
        assertEquals(video.getAbsolutePath(), picked.get(0));

        // The log is cleared so get(0) is the refusal from this result.
        ShadowLog.clear();
        shadowOf(launcher).receiveResult(albumRequest.intent, Activity.RESULT_OK, sdkAlbum.getResultIntent());
        assertTrue(ShadowLog.getLogsForTag("SdkEntry").get(0).msg.contains(REFUSAL));
        // A pause and resume follows the result; the launcher must have finished by then.
        controller.pause().resume();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void editorToolPicksMediaThenTheSdkRefusesToEdit() {
        ActivityController<MainActivity> controller = launch(Function.FUN_EFFECTS);
        MainActivity launcher = controller.get();
        ShadowActivity.IntentForResult albumRequest = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(ActivityResultHandler.EDIT_REQUEST_CODE, albumRequest.requestCode);

        ShadowActivity sdkAlbum = pickInAlbums(albumRequest);
        // For an editor tool the refusal shows in the SDK album, which then cancels.
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, sdkAlbum.getResultCode());

        // The launcher gets a cancel with no data and must still close.
        shadowOf(launcher).receiveResult(albumRequest.intent, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void followCameraIsRefusedAndTheLauncherCloses() {
        ActivityController<MainActivity> controller = launch(Function.FUN_FOLLOW_CAMERA);
        // Follow camera is refused at launch, before any album opens.
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingTheAppAlbumWithoutAPickCancelsTheSdkAlbum() {
        ActivityController<MainActivity> controller = launch(Function.FUN_CUT);
        ShadowActivity.IntentForResult albumRequest = shadowOf(controller.get()).getNextStartedActivityForResult();
        ActivityController<SelectMediaActivity> sdkAlbum = Robolectric.buildActivity(SelectMediaActivity.class, albumRequest.intent).setup();
        // The SDK album starts the app's album at once.
        assertNotNull(shadowOf(sdkAlbum.get()).getNextStartedActivity());
        // This lifecycle run is the return from the app's album with no pick; the SDK album must
        // then finish as cancelled.
        sdkAlbum.pause().stop().restart().start().resume();
        assertTrue(sdkAlbum.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sdkAlbum.get()).getResultCode());
    }

    @Test
    public void exportedVideoGoesToTheExportScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.rd.veuisdk.SdkEntryHandler.getInstance().onExport(host, "/sdcard/out.mp4");
        Intent export = shadowOf(host).getNextStartedActivity();
        // The export screen is found by a generateAction name, not by class.
        assertEquals(AppUtil.getInstance().generateAction("IXLEVEL_EXPORT_ACTIVITY"), export.getAction());
        assertEquals("/sdcard/out.mp4", export.getStringExtra("video_path"));
    }

    @Test
    public void trimDialogAsksForTheSdkTrimScreenWhichIsRefused() {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // The trim button asks for the SDK trim screen, which is refused, and the dialog closes.
        dialog.findViewById(com.library.plugins.R.id.btnTrimVideoTime).performClick();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }
}

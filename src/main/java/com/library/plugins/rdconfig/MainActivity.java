/*
 * Acts as an invisible launcher for one editor function: onFunction starts it with a type and
 * button id, onCreate opens the first SDK screen, and each screen's result goes to a handler
 * looked up by request code. The waitingForResult flag is set whenever a screen is started for a
 * result and cleared when a result arrives, so onResume finishes the activity once nothing is
 * pending. A handler that starts another screen through this activity sets the flag again and
 * keeps it open.
 */
package com.library.plugins.rdconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.library.plugins.R;
import com.library.plugins.RdConfigTool;
import com.library.plugins.rd.resulthandler.ActivityResultHandler;
import com.library.plugins.rd.resulthandler.AlbumAEDefaultResultHandler;
import com.library.plugins.rd.resulthandler.AlbumAEImageResultHandler;
import com.library.plugins.rd.resulthandler.AlbumAlienResultHandler;
import com.library.plugins.rd.resulthandler.AlbumCompressResultHandler;
import com.library.plugins.rd.resulthandler.AlbumQuikResultHandler;
import com.library.plugins.rd.resulthandler.AlbumSilhouetteResultHandler;
import com.library.plugins.rd.resulthandler.AlbumSoundEffectResultHandler;
import com.library.plugins.rd.resulthandler.AnimResultHandler;
import com.library.plugins.rd.resulthandler.EditResultHandler;
import com.library.plugins.rd.resulthandler.EmptyResultHandler;
import com.library.plugins.rd.resulthandler.ShortVideoAlbumResultHandler;
import com.library.plugins.rd.resulthandler.ShortVideoCameraResultHandler;
import com.library.plugins.rd.resulthandler.ShortVideoTrimResultHandler;
import com.library.plugins.rd.resulthandler.TrimAlbumResultHandler;
import com.library.plugins.rd.resulthandler.TrimResultHandler;
import com.rd.veuisdk.SdkEntry;

/**
 * Runs one editor function picked in the app (FunctionScheduler): starts its first SDK step and
 * routes each album, camera, trim and edit result to its handler by request code. It has no screen
 * of its own and finishes once a step returns without starting another.
 */
public class MainActivity extends Activity {
    private static final String TAG = "rdconfig.MainActivity";
    /**
     * Extra keys that carry onFunction's arguments to onCreate, read back with 0 and -1 as
     * defaults.
     */
    private static final String EXTRA_TYPE = "function_type";
    private static final String EXTRA_RD_VIEW_ID = "function_rd_view_id";
    // 相册选择后异形、截取
    private static final int ALBUM_ALIEN_REQUEST_CODE = 1020;
    /**
     * Both local codes must differ from every ActivityResultHandler code registered below, since
     * the SparseArray keeps one handler per code and a later put replaces the earlier one.
     */
    private static final int ALBUM_TRIM_REQUEST_CODE = 1021;

    /**
     * Handlers keyed by request code, filled in onCreate before any result can arrive.
     */
    private final SparseArray<ActivityResultHandler> resultHandlers = new SparseArray<>();
    /**
     * Not kept in the saved instance state; a recreated instance starts at false, and the pending
     * result, delivered before onResume, decides whether it stays open.
     */
    private boolean waitingForResult;

    /**
     * @param type     0 a function of its own, 1 an editor tool, 2 MV
     * @param rdViewId the function's button id in the SDK demo, -1 when none
     */
    public static void onFunction(Activity activity, int type, int rdViewId) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_RD_VIEW_ID, rdViewId);
        // Starts the activity as a plain start, not for a result, so the caller gets nothing back
        // from the function.
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on every create, before the restore check, so a result reaching a recreated
        // instance still finds its handler.
        registerResultHandlers();
        // Only a fresh start launches the function; a recreated instance waits for the screen
        // already open instead of opening it again.
        if (savedInstanceState == null) {
            startFunction(getIntent().getIntExtra(EXTRA_TYPE, 0), getIntent().getIntExtra(EXTRA_RD_VIEW_ID, -1));
        }
    }

    private void registerResultHandlers() {
        resultHandlers.put(ActivityResultHandler.EDIT_REQUEST_CODE, new EditResultHandler());
        resultHandlers.put(ActivityResultHandler.TRIM_REQUEST_CODE, new TrimResultHandler());
        resultHandlers.put(ActivityResultHandler.SHORTVIDEO_CAMERA_REQUEST_CODE, new ShortVideoCameraResultHandler());
        resultHandlers.put(ActivityResultHandler.SHORTVIDEO_ALBUM_REQUEST_CODE, new ShortVideoAlbumResultHandler());
        resultHandlers.put(ActivityResultHandler.SHORTVIDEO_TRIM_REQUEST_CODE, new ShortVideoTrimResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_COMPRESS_REQUEST_CODE, new AlbumCompressResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_QUIK_REQUEST_CODE, new AlbumQuikResultHandler());
        resultHandlers.put(ActivityResultHandler.ANIMATION_RESULT_CODE, new AnimResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_SOUND_EFFECT_REQUEST_CODE, new AlbumSoundEffectResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_SILHOUETT_REQUEST_CODE, new AlbumSilhouetteResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_AE_IMAGE_REQUEST_CODE, new AlbumAEImageResultHandler());
        resultHandlers.put(ActivityResultHandler.ALBUM_AE_DAFAULE_REQUEST_CODE, new AlbumAEDefaultResultHandler());
        // The AE list code reuses the edit handler, so its result is handled like media picked for
        // the editor.
        resultHandlers.put(ActivityResultHandler.ALBUM_AE_LIST_REQUEST_CODE, new EditResultHandler());
        resultHandlers.put(ALBUM_ALIEN_REQUEST_CODE, new AlbumAlienResultHandler());
        resultHandlers.put(ALBUM_TRIM_REQUEST_CODE, new TrimAlbumResultHandler());
    }

    /**
     * Chooses the first SDK step: type 2 wins over any button id, then the id is matched against
     * the known buttons, -1 opens the silhouette album, and any other id selects media for the
     * editor. Example: type 0 with R.id.compress sets up a one-item album and its result goes to
     * AlbumCompressResultHandler.
     */
    private void startFunction(int type, int rdViewId) {
        RdConfigTool tool = RdConfigTool.getInstance();
        // Without the SDK (no storage permission yet) there is nothing to run.
        if (!tool.isInitialized()) {
            Log.e(TAG, "SDK not initialized");
            // Nothing is started, so waitingForResult stays false and onResume finishes the
            // activity at once.
            return;
        }
        if (type == 2) {//MV: 图片音乐相册
            tool.initUIAblumConfig(20);
            SdkEntry.openAlbum(this, 2, ActivityResultHandler.ALBUM_AE_IMAGE_REQUEST_CODE);
        } else if (rdViewId == R.id.compress) {
            tool.initUIAblumConfig(1);
            SdkEntry.openAlbum(this, 1, ActivityResultHandler.ALBUM_COMPRESS_REQUEST_CODE);
        } else if (rdViewId == R.id.record_wide) {//跟拍
            tool.initCameraShortVideoConfig();
            SdkEntry.record(this, ActivityResultHandler.SHORTVIDEO_CAMERA_REQUEST_CODE);
        } else if (rdViewId == R.id.btnVideoSoundEffect) {
            tool.initUIAblumConfig(1);
            SdkEntry.openAlbum(this, 1, ActivityResultHandler.ALBUM_SOUND_EFFECT_REQUEST_CODE);
        } else if (rdViewId == R.id.btnVideoCrop) {
            tool.initUIAblumConfig(1);
            SdkEntry.openAlbum(this, 1, ALBUM_TRIM_REQUEST_CODE);
        } else if (rdViewId == R.id.btnSplice) {
            tool.initUIAblumConfig(9);
            SdkEntry.openAlbum(this, 0, ALBUM_ALIEN_REQUEST_CODE);
        } else if (rdViewId == -1) {//剪影
            tool.initUIAblumConfig(1);
            SdkEntry.openAlbum(this, 1, ActivityResultHandler.ALBUM_SILHOUETT_REQUEST_CODE);
        } else {//选择媒体后进入编辑
            tool.initConfig();
            SdkEntry.selectMedia(this, ActivityResultHandler.EDIT_REQUEST_CODE);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The two-argument startActivityForResult also ends up in this overload, so every start
        // made for a result with this activity sets the flag.
        waitingForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the handler runs, so a handler that starts another screen sets it back to
        // true and keeps the activity alive.
        waitingForResult = false;
        // Request codes with no handler get the empty one.
        ActivityResultHandler handler = resultHandlers.get(requestCode, new EmptyResultHandler());
        // The handler gets this activity, so it can start the next step from here.
        handler.onActivityResult(this, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing more to wait for: the function ran to its end (or was refused).
        if (!waitingForResult) {
            // Example: the compress album returns, onActivityResult clears the flag, its handler
            // starts nothing, and onResume then finishes the activity.
            finish();
        }
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk) entry point. It keeps what needs no engine: the
// set-up, the configurations (SdkService), the album hand-over to the app's own album
// (ISdkCallBack.onGetPhoto/onGetVideo, back through onCustomizeAlbum), and the draft store.
// Editing, trimming, recording, compressing and the effect templates are the engine's work and
// need the SDK licence for the app key; the stand-in's licence answer always refuses, so those
// calls report the refusal (a toast, or ICompressVideoCallback.onCompressError) and do nothing.
package com.rd.veuisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rd.veuisdk.callback.ICompressVideoCallback;
import com.rd.veuisdk.callback.ISdkCallBack;
import com.rd.veuisdk.database.DraftData;
import com.rd.veuisdk.manager.EditObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SdkEntry {
    private static final String TAG = "SdkEntry";
    /** The licence server's refusal (the text of RdAuth.AUTH_NONACTIVATED_STR). */
    static final String NOT_ACTIVATED = "This feature is not yet available!";
    private static Context appContext;
    private static String workPath;
    private static ISdkCallBack callBack;
    private static SdkService sdkService;
    private static boolean debugLog;

    private SdkEntry() {
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    /**
     * Sets up the work folder, the app's callback and the configuration service. The app key and
     * secret go to the licence check, whose answer (always a refusal here) gates the engine.
     *
     * @return whether the SDK is set up (an empty app key leaves it not set up)
     */
    public static boolean initialize(Context context, String customPath, String appKey, String appSecret,
                                     ISdkCallBack iSdkCallBack) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "initialize: invalid context, appKey or appSecret");
            return false;
        }
        appContext = context.getApplicationContext();
        workPath = customPath;
        if (customPath != null) {
            new File(customPath).mkdirs();
        }
        callBack = iSdkCallBack;
        sdkService = new SdkService();
        DraftData.getInstance().initilize(appContext);
        if (debugLog) {
            Log.d(TAG, "initialize: " + customPath + ", licence: " + checkLicence());
        }
        return true;
    }

    public static boolean isInitialized() {
        return sdkService != null;
    }

    /** @return the configuration service, or null before initialize */
    public static SdkService getSdkService() {
        return sdkService;
    }

    static ISdkCallBack getCallBack() {
        return callBack;
    }

    public static String getWorkPath() {
        return workPath;
    }

    /**
     * The licence server's answer for the app key given to initialize.
     *
     * @return null when licensed, else why not; the stand-in always refuses
     */
    static String checkLicence() {
        return NOT_ACTIVATED;
    }

    /** Runs the engine only with a licence; the stand-in shows the refusal instead. */
    static boolean refused(Context context, String what) {
        String refusal = checkLicence();
        if (refusal == null) {
            return false;
        }
        Log.e(TAG, what + ": " + refusal);
        if (context != null) {
            Toast.makeText(context, refusal, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    // ---- album: handed to the app's own album through ISdkCallBack ----

    /**
     * Opens the album; the pick comes back to the caller's onActivityResult as "album_result".
     *
     * @param formatType 0 any, 1 video, 2 photo
     */
    public static void openAlbum(Context context, int formatType, int requestCode) {
        startForResult(context, SelectMediaActivity.newIntent(context, formatType, false), requestCode);
    }

    public static void openAlbum(Fragment fragment, int formatType, int requestCode) {
        fragment.startActivityForResult(SelectMediaActivity.newIntent(fragment.getContext(), formatType, false), requestCode);
    }

    /** Album, then the editor with the picked media. */
    public static void selectMedia(Context context) {
        selectMedia(context, 0);
    }

    public static void selectMedia(Context context, int requestCode) {
        startForResult(context, SelectMediaActivity.newIntent(context, 0, true), requestCode);
    }

    /** The app's own album hands the picked paths back here. */
    public static void onCustomizeAlbum(Context context, ArrayList<String> paths) {
        SelectMediaActivity.deliver(paths);
    }

    static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // ---- drafts ----

    public static List<IShortVideoInfo> getDraftList(Context context) {
        DraftData.getInstance().initilize(context);
        return DraftData.getInstance().getAll();
    }

    public static void deleteDraft(Context context, IShortVideoInfo info) {
        DraftData.getInstance().initilize(context);
        DraftData data = DraftData.getInstance();
        DraftData.Draft draft = data.queryOne(info.getId());
        if (draft != null) {
            draft.deleteData();
        }
        data.delete(info.getId());
    }

    // ---- the engine: licensed ----

    public static void editMedia(Context context, ArrayList<String> mediaList) {
        refused(context, "editMedia");
    }

    public static void editMedia(Context context, ArrayList<String> mediaList, int requestCode) {
        refused(context, "editMedia");
    }

    public static void editMedia(Context context, EditObject editObject, int requestCode) {
        refused(context, "editMedia");
    }

    public static void trimVideo(Context context, String path, int requestCode) {
        refused(context, "trimVideo");
    }

    public static void trimVideo(Fragment fragment, String path, int requestCode) {
        refused(fragment.getContext(), "trimVideo");
    }

    /** The app's trim dialog asks for the trim screen: 0 returns the path, 1 also the times. */
    public static void videoTrim(Context context, int returnType) {
        refused(context, "videoTrim");
    }

    public static void record(Context context, int requestCode) {
        refused(context, "record");
    }

    public static void record(Fragment fragment, int requestCode) {
        refused(fragment.getContext(), "record");
    }

    public static void onCompressVideo(Context context, String path, ICompressVideoCallback callback) {
        String refusal = checkLicence();
        if (refusal != null) {
            Log.e(TAG, "onCompressVideo: " + refusal);
            callback.onCompressError(refusal);
        }
    }

    public static void cancelCompressVideo() {
    }

    public static void AEAnimation(Context context, ArrayList<String> media, int requestCode, boolean onlyImage) {
        refused(context, "AEAnimation");
    }

    public static void AEList(Fragment fragment, int requestCode) {
        refused(fragment.getContext(), "AEList");
    }

    public static void alien(Context context, ArrayList<String> media, int requestCode) {
        refused(context, "alien");
    }

    public static void silhouette(Context context, String path, int requestCode) {
        refused(context, "silhouette");
    }

    public static void quik(Context context, ArrayList<String> media, int requestCode) {
        refused(context, "quik");
    }

    public static void musicFilter(Context context, ArrayList<String> media, int requestCode) {
        refused(context, "musicFilter");
    }

    public static void playVideo(Context context, String path) {
        refused(context, "playVideo");
    }
}

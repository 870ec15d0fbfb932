/*
 * Keeps one short-video editing session at a time and persists its state as ShortVideoInfoImpl
 * rows through a greenDAO DAO. initialize must run first: it sets up the video core, paths,
 * settings and the DAO, and loads the newest stored record as the current session. The entry
 * points onCamera, onMix, onMixEdit, directUpload and continueShortVideoEdit each replace the
 * shared static mShortVideoInfo, and each refuses while isPublishing is set. Editing calls such as
 * loadAllMedia, updateMusic, updateEffects, changeFilter and reverseVideo read that record to
 * rebuild mVirtualVideo. publishVideo then saves the record, exports it and reports progress
 * through broadcasts.
 */
package com.talralio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.talralio.api.APICallback;
import com.talralio.api.PublishVideoBaseFragment;
import com.talralio.api.exception.InitializeException;
import com.talralio.api.model.MusicInfo;
import com.talralio.api.model.ShortVideoInfo;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.TalraLioOpenHelper;
import com.talralio.fragment.EffectFragment;
import com.talralio.model.ClipVideoInfo;
import com.talralio.model.DaoMaster;
import com.talralio.model.EffectInfo;
import com.talralio.model.MusicInfoImpl;
import com.talralio.model.ShortVideoInfoImpl;
import com.talralio.model.ShortVideoInfoImplDao;
import com.talralio.utils.AppConfiguration;
import com.talralio.utils.PathUtils;
import com.talralio.utils.ThreadPoolUtils;
import com.library.common.utils.AppUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.vecore.RdVECore;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.utils.ExportUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Instance fields hold the editor objects, while static fields hold the session record, DAO,
 * callback and settings, so getInstance and the static helpers share the same state.
 */
public class  TalraLioImpl {
    /**
     * Log tag, also used as the prefix of the "not initialized" error from checkInitialized.
     */
    public static final String TAG = "talraLio";
    /**
     * version 1.0.0
     */
    private final String VERSION = "1.0.0";
    /**
     * watermark
     */
    private static String watermarkPath;
    /**
     * Display rectangle for the watermark, stored by setWatermark together with watermarkPath.
     */
    private static RectF watermarkShowRectF;

    /**
     * Built lazily by getPublishFragment; doPublishVideo and both saveEditingVideoToDraft variants
     * null it, so the next call creates a new instance.
     */
    private PublishVideoBaseFragment mPublishFragment;
    /**
     * Set by initialize; doPublishVideo puts in TalraLioCallbackImpl's instance if it is still
     * null.
     */
    private static APICallback mAPICallback;
    /**
     * Class that getPublishFragment instantiates by reflection, so it needs an accessible
     * no-argument constructor.
     */
    private static Class<?> mPublishFragmentClass;

    /**
     * debug
     */
    private static boolean mDebuggable = true;

    /**
     * Lazily created singleton; see getInstance.
     */
    private static TalraLioImpl mInstance;
    /**
     * Context passed to initialize, kept for the life of the process.
     */
    private static Context mContext;

    /**
     * The current session record that nearly every method reads; it is null after a failed publish
     * and until a loader or entry point sets it.
     */
    private static ShortVideoInfoImpl mShortVideoInfo;
    /**
     * Export and preview engine that loadAllMedia, updateMusic, updateEffects and the mix-factor
     * setters rebuild or adjust.
     */
    private VirtualVideo mVirtualVideo;
    /**
     * main thread handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to true only after every initialize step before it has succeeded; checkInitialized gates
     * the public entry points on it.
     */
    private static boolean mInitialized = false;

    /**
     * Output size, bitrates, frame rate and duration limits; replaced by initialize and by
     * directUpload when a requestCode is given.
     */
    public static TalraLioSetting setting;

    /**
     * Output file of the publish in progress; reset to null once the export ends or fails.
     */
    private String mPublishVideoPath;

    /**
     * Set by the export's onExportStart and cleared in onExportEnd; while true, the entry points
     * log and return without touching the session.
     */
    private static boolean isPublishing;

    /**
     * The constructor only creates the VirtualVideo, so each instance owns its own engine.
     */
    private TalraLioImpl() {
        mVirtualVideo = new VirtualVideo();
    }

    public VirtualVideo getmVirtualVideo() {
        return mVirtualVideo;
    }

    public ShortVideoInfoImpl getmShortVideoInfo() {
        return mShortVideoInfo;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static TalraLioImpl getInstance() {
        if (null == mInstance) {
            synchronized (TalraLioImpl.class) {
                if (null == mInstance) {
                    mInstance = new TalraLioImpl();
                }
            }
        }
        return mInstance;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    /**
     * 初始化录制 界面
     *
     * @param context
     * @param workDir
     * @param fragmentClass
     */
    public static <T extends PublishVideoBaseFragment> void initialize(Context context, File workDir, final Class<T> fragmentClass,
                                                                       APICallback callback,
                                                                       boolean isDebuggable, float minDuration, float maxDuration,
                                                                       String licenseFile, String licenseSign) throws InitializeException {
        // Any failure in these steps, including the null checks below, is rethrown as
        // InitializeException carrying the original message and cause.
        try {
            if (fragmentClass == null)
                throw new NullPointerException("Publish frament class invalid");
            if (callback == null)
                throw new NullPointerException("Callback invalid");
            // A repeat call returns early, so callback, fragment class, debug flag and duration
            // limits from a second call are ignored.
            if (isInitialized()) {
                LogUtil.w("talraLio be initialized.................");
                return;
            }
            // The core library and PathUtils are set up before anything that uses the work
            // directory, because cleanTempFilesByPrefix and the DAO load below depend on them.
            RdVECore.initialize(context, workDir.getAbsolutePath(), licenseFile, licenseSign, isDebuggable);
            PathUtils.initialize(context, workDir);
            AppConfiguration.init(context);
            // The flag is set before the temp cleanup and DAO load, so if those throw, initialize
            // still reports InitializeException but isInitialized returns true.
            mInitialized = true;
            mContext = context;
            mPublishFragmentClass = fragmentClass;
            mAPICallback = callback;
            mDebuggable = isDebuggable;
            setting = new TalraLioSetting(minDuration, maxDuration);

            // 清空编辑临时文件
            PathUtils.cleanTempFilesByPrefix(TEMP_EDIT);
            // Opens the DAO and loads the newest record of any type as the current session.
            loadShortVideoInfo(context);
        } catch (Exception e) {
            // A NullPointerException from the checks above or an exception from the core library
            // both end up here.
            throw new InitializeException(e.getMessage(), e);
        }
    }

    /**
     * 临时文件编辑目录前缀
     */
    private final static String TEMP_EDIT = "editing";

    /**
     * True when at least one record of type 1 exists; the context argument is not used.
     */
    public static boolean existsEditingShortVideo(Context context) {
        if (!checkInitialized()) return false;
        return getLastEditingShortVideoInfo(true) != null;
    }

    /**
     * Returns the type-2 records, newest modify time first, copied into a list of the public
     * ShortVideoInfo type; an empty list if not initialized.
     */
    public static List<ShortVideoInfo> getDraftShortVideoInfos(Context context) {
        if (!checkInitialized()) return new ArrayList<>();
        List<ShortVideoInfoImpl> videoInfoImpls = getShortVideoInfos(2);
        List<ShortVideoInfo> videoInfos = new ArrayList<>();

        for (ShortVideoInfoImpl videoInfoImpl : videoInfoImpls) {
            videoInfos.add(videoInfoImpl);
        }
        return videoInfos;
    }

    private static ShortVideoInfoImplDao mShortVideoInfoDao;

    /**
     * Opens the "short_video_info" database and creates a DAO session on it, then sets the current
     * session to the newest record with no type filter, or null if the table is empty.
     */
    private static void loadShortVideoInfo(Context context) {
        TalraLioOpenHelper helper = new TalraLioOpenHelper(context, "short_video_info");
        mShortVideoInfoDao = new DaoMaster(helper.getWritableDatabase()).newSession().getShortVideoInfoImplDao();
        mShortVideoInfo = getLastEditingShortVideoInfo(false);
    }

    /**
     * When the DAO is missing, this loads it with the application context but still throws
     * IllegalArgumentException for this call, so only later calls get the DAO.
     */
    private static ShortVideoInfoImplDao getShortVideoInfoDao() {
        if (mShortVideoInfoDao == null) {
            loadShortVideoInfo(AppUtils.getInstance().getContext());
            throw new IllegalArgumentException("Short video info database not be initialized.");
        }
        return mShortVideoInfoDao;
    }

    /**
     * With onlyEditing true, only type-1 rows are considered. Rows are sorted by ModifyTime
     * descending and limited to one, so the result is the most recently touched row, or null if
     * none match.
     */
    public static ShortVideoInfoImpl getLastEditingShortVideoInfo(boolean onlyEditing) {
        QueryBuilder<ShortVideoInfoImpl> queryBuilder = getShortVideoInfoDao().queryBuilder();
        if (onlyEditing) {
            queryBuilder.where(ShortVideoInfoImplDao.Properties.VideoInfoType.eq((byte) 1));
        }
        List<ShortVideoInfoImpl> list = queryBuilder.orderDesc(ShortVideoInfoImplDao.Properties.ModifyTime).limit(1).list();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Looks up a single row by primary key; the ordering and limit cannot change the result, since
     * at most one row matches.
     */
    public static ShortVideoInfoImpl getDyDraft(long id) {
        QueryBuilder<ShortVideoInfoImpl> queryBuilder = getShortVideoInfoDao().queryBuilder();
        queryBuilder.where(ShortVideoInfoImplDao.Properties.Id.eq(id));
        List<ShortVideoInfoImpl> list = queryBuilder.orderDesc(ShortVideoInfoImplDao.Properties.ModifyTime).limit(1).list();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Every stored record of every type, in the DAO's default order.
     */
    public static List<ShortVideoInfoImpl> getDrafts() {
        return getShortVideoInfoDao().loadAll();
    }

    /**
     * Removes only the database row; files referenced by the record are not touched here.
     */
    public static void deleteDraft(long id) {
        getShortVideoInfoDao().deleteByKey(id);
    }

    /**
     * Rows of the given type sorted newest first by ModifyTime; callers here pass 1 or 2.
     */
    private static List<ShortVideoInfoImpl> getShortVideoInfos(int videoInfoType) {
        QueryBuilder<ShortVideoInfoImpl> queryBuilder = getShortVideoInfoDao().queryBuilder();
        queryBuilder.where(ShortVideoInfoImplDao.Properties.VideoInfoType.eq(videoInfoType));
        return queryBuilder.orderDesc(ShortVideoInfoImplDao.Properties.ModifyTime).list();
    }

    /**
     * Logs and returns false instead of throwing, so public entry points quietly do nothing before
     * initialize.
     */
    private static boolean checkInitialized() {
        if (!isInitialized()) {
            LogUtil.e(TAG + " not initialized!");
            return false;
        }
        return true;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    /**
     * Reads the current session without a null check, so a session must be loaded or started
     * first.
     */
    public List<ClipVideoInfo> getClipVideos() {
        return mShortVideoInfo.getClipVideos();
    }

    public float getShortVideoDuration() {
        return mShortVideoInfo.getDuration();
    }

    /**
     * Creates the fragment once per session and reuses it; on reflection failure it prints the
     * trace and returns null.
     */
    public PublishVideoBaseFragment getPublishFragment() {
        try {
            if (mPublishFragment == null) {
                mPublishFragment = (PublishVideoBaseFragment) mPublishFragmentClass.newInstance();
            }
            return mPublishFragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ShortVideoInfoImpl getShortVideoInfo() {
        return mShortVideoInfo;
    }

    /**
     * 获取音乐信息
     *
     * @return
     */
    public MusicInfoImpl getMusicInfo() {
        // The cast holds because the entry points in this class store only MusicInfoImpl instances
        // as the music info.
        return (MusicInfoImpl) mShortVideoInfo.getMusicInfo();
    }

    /**
     * 是否存在音乐
     *
     * @return
     */
    public boolean existsMusic(boolean forceCheck) {
        // Without forceCheck, enabled original audio counts as "no music". With forceCheck, the
        // answer depends only on a local music file that exists on disk.
        if (!forceCheck) {
            if (mShortVideoInfo.getOriginalAudioEnabled())
                return false;
        }
        MusicInfoImpl musicImpl = getMusicInfo();
        return musicImpl != null && musicImpl.isLocal() && new File(musicImpl.getMusicPath()).exists();
    }

    /**
     * The mContext parameter shadows the static field of the same name. With music, the new
     * session keeps a MusicInfoImpl copy; without it, the original recorded audio is enabled
     * instead.
     */
    public void onCamera(Context mContext, MusicInfo musicInfo, Object extra) {
        if (!checkInitialized()) return;

        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl impl = new MusicInfoImpl(musicInfo);
            mShortVideoInfo.setMusicInfo(impl);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }
        mShortVideoInfo.setExtraInfo(extra);
        // Clearing runs before syncToDB inserts the new record, so the deletion of type-1 rows and
        // record_ temp files cannot remove the session just created.
        clearEditingShortVideo(mContext);
        syncToDB();
        Intent intent = new Intent(mContext, RecorderActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Starts a fresh session marked as not imported, but unlike onCamera it neither persists it
     * nor starts an activity.
     */
    public void onMix(Context context, MusicInfo musicInfo) {
        if (!checkInitialized()) return;

        if (isPublishing) {
            Log.e(TAG, " onMix ：video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl impl = new MusicInfoImpl(musicInfo);
            mShortVideoInfo.setMusicInfo(impl);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }

        mShortVideoInfo.setImporedVideo(false);
    }


    /**
     * Starts a session from an existing video file. Both branches mark it imported: the strict
     * branch stores the file as the editing video, the other branch adds it as a single clip with
     * speed 1.
     */
    public void onMixEdit(Context context, MusicInfo musicInfo, String editVideo,
                          boolean isStrictlyAutoClip, float speed) {
        if (!checkInitialized()) return;

        if (isPublishing) {
            Log.e(TAG, " onMix ：video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl impl = new MusicInfoImpl(musicInfo);
            // The music is trimmed from 0 to the length that getMediaInfo reports for editVideo,
            // so the soundtrack matches the imported video.
            impl.setTrimRange(0, VirtualVideo.getMediaInfo(editVideo, null));
            mShortVideoInfo.setMusicInfo(impl);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }
        if (isStrictlyAutoClip) {
            mShortVideoInfo.setImporedVideo(true);
            mShortVideoInfo.setEditingVideoPath(editVideo);
        } else {
            mShortVideoInfo.setImporedVideo(true);
            mShortVideoInfo.getClipVideos().add(new ClipVideoInfo(editVideo, null, 1f, true));
        }
    }

    /**
     * A requestCode of 0 selects the branch that clears old editing data and opens the trim screen
     * directly.
     */
    public void directUpload(Context mContext, String localPath, Object extra) {
        directUpload(mContext, localPath, extra, 0);
    }

    /**
     * 本地视频上传
     *
     * @param mContext    上下文
     * @param videoPath   本地原视频路径
     * @param extra       额外参数 Post给客户端的用户信息等
     * @param requestCode 如果为0，则直接跳转视频裁剪界面；否则视频裁剪完成，返回Activity结果；
     */
    public void directUpload(Context mContext, String videoPath, Object extra, int requestCode) {
        // The session starts with the chosen file as its editing video and the extra object
        // attached; nothing is written to the database here.
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        mShortVideoInfo.setEditingVideoPath(videoPath);
        mShortVideoInfo.setExtraInfo(extra);
        Intent intent = new Intent(mContext, TrimActivity.class);
        // With a nonzero requestCode, mContext must be an Activity, because the cast below is
        // needed for startActivityForResult.
        if (requestCode != 0) {
            // The result mode replaces the global settings with 480x640 output and limits of 6 and
            // 60, which then also apply to later recording and publishing.
            setting = new TalraLioSetting(480, 640, 6, 60);
            intent.putExtra("b_result_data", true);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } else {
            clearEditingShortVideo(mContext);
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到视频编辑界面
     *
     * @param activity
     */
    void onEditVideo(AppCompatActivity activity, int requestCode) {
        // The record is written after the activity is launched, so its ModifyTime reflects the
        // moment editing began.
        activity.startActivityForResult(new Intent(activity, ReleaseActivity.class), requestCode);
        syncToDB();
    }

    /**
     * 删除所有未完成编辑的短视频
     *
     * @param context
     */
    public void clearEditingShortVideo(Context context) {
        // For each type-1 row, the record's delete(true) runs first and then the DAO removes the
        // row. After that, any running export is cancelled and record_ files in the temp folder
        // are removed.
        if (!checkInitialized()) return;

        for (ShortVideoInfoImpl videoInfo : getShortVideoInfos(1)) {
            videoInfo.delete(true);
            getShortVideoInfoDao().delete(videoInfo);
        }
        // Cancelling here keeps an export from writing into files that the following deletions
        // remove.
        mVirtualVideo.cancelExport();

        File tempPath = new File(PathUtils.getTempPath());
        if (tempPath.isDirectory()) {
            deleteAll(tempPath.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("record_");
                }
            }));
        }
    }

    /**
     * listFiles returns null when the folder cannot be listed, so the null check makes that case a
     * no-op.
     */
    private void deleteAll(File[] files) {
        if (files != null) {
            int length = files.length;
            if (length > 0) {
                for (int i = 0; i < length; ++i) {
                    FileUtils.deleteAll(files[i]);
                }
            }
        }
    }

    /**
     * Removes a wider set of temp files than clearEditingShortVideo: record_, editing_, reverse_,
     * video_thumb_ and temp_edit_item prefixes. Database rows are left alone.
     */
    public void clearMixTemp() {
        if (!checkInitialized()) return;

        File tempPath = new File(PathUtils.getTempPath());
        if (tempPath.isDirectory()) {
            deleteAll(tempPath.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("record_") || filename.startsWith("editing_")
                            || filename.startsWith("reverse_")
                            || filename.startsWith("video_thumb_")
                            || filename.startsWith("temp_edit_item");
                }
            }));
        }
    }

    /**
     * 继续短视频编辑
     *
     * @param mContext      上下文
     * @param videoInfo     可为空，为空时继续最近一次编辑的短视频；
     */
    public void continueShortVideoEdit(Context mContext, ShortVideoInfo videoInfo) {
        // Resumes the given session or, when it is null, the newest type-1 record; with neither,
        // it starts an empty session.
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        if (videoInfo == null) {
            mShortVideoInfo = getLastEditingShortVideoInfo(true);
        } else {
            mShortVideoInfo = (ShortVideoInfoImpl) videoInfo;
        }
        if (mShortVideoInfo == null) {
            mShortVideoInfo = new ShortVideoInfoImpl();
        }
        // AppConfiguration.lastIsRecorder picks whether to reopen the recorder or the release
        // screen.
        Intent intent = AppConfiguration.lastIsRecorder() ? new Intent(mContext, RecorderActivity.class) : new Intent(mContext, ReleaseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Posting to the main-thread handler makes doPublishVideo run on the UI thread even when
     * called from a background thread.
     */
    public void publishVideo(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doPublishVideo(context);
            }
        });
    }

    /**
     * Data flow: save the session to the database, broadcast START, load all media into
     * mVirtualVideo, then export with the current settings while broadcasting EXPORTING progress
     * and finally END.
     */
    private void doPublishVideo(final Context context) {
        if (mPublishFragment != null) {
            mPublishFragment = null;
        }
        mPublishVideoPath = com.rd.veuisdk.utils.PathUtils.getMp4FileNameForSdcard();
        // Passing false keeps the temp editing files, because the export below still reads them;
        // with one clip, that clip becomes the editing video path.
        saveEditingVideoToDraft(context, false);
        if (mAPICallback == null) {
            mAPICallback = TalraLioCallbackImpl.getInstance();
        }
        // Listeners receive "com.exporting.START" before loading, so a load failure is always
        // followed by an END broadcast without a result extra.
        Intent startIntent = new Intent("com.exporting.START");
        AppUtils.getInstance().getContext().sendBroadcast(startIntent);
        try {
            // Passing a context makes loadAllMedia call build(context) rather than building
            // against a preview view.
            loadAllMedia(mVirtualVideo, null, context);
        } catch (Exception e) {
            LogUtil.e("Export failed,result:" + e.getMessage());
            e.printStackTrace();
            Intent endIntent = new Intent("com.exporting.END");
            AppUtils.getInstance().getContext().sendBroadcast(endIntent);

            mPublishVideoPath = null;
            mShortVideoInfo = null;
            return;
        }

        VideoConfig config = new VideoConfig();
        config.setVideoSize(setting.videoWidth, setting.videoHeight);
        config.setVideoFrameRate(setting.videoFrameRate);
        config.setVideoEncodingBitRate(setting.videoPublishBitrate);
        config.setOptimizeForNet(true);
        // Example: with the default 544x960 setting, the ratio is 544 / 960 ≈ 0.567.
        float aspectRatio = (float) setting.videoWidth / setting.videoHeight;
        // Imported videos keep their own size: ratio 0 and the first clip's width and height, or
        // 720 by 0 when there are no clips.
        if (mShortVideoInfo.isImportedVideo()) {
            aspectRatio = 0;
            int width = 720;
            int height = 0;
            if (mShortVideoInfo.getClipVideos().size() > 0) {
                width = mShortVideoInfo.getClipVideos().get(0).getVideoWidth();
                height = mShortVideoInfo.getClipVideos().get(0).getVideoHeight();
            }
            config.setVideoSize(width, height);
        }
        config.setAspectRatio(aspectRatio);
        // Asks the engine for a key frame every 2, passed together with setOptimizeForNet for
        // network playback.
        config.setKeyFrameTime(2);
        mVirtualVideo.export(context, mPublishVideoPath, config, new ExportListener() {
            @Override
            public void onExportStart() {
                isPublishing = true;
            }

            @Override
            public boolean onExporting(int progress, int max) {
                Intent exportingIntent = new Intent("com.exporting.EXPORTING");
                exportingIntent.putExtra("progress", progress);
                exportingIntent.putExtra("total", max);
                AppUtils.getInstance().getContext().sendBroadcast(exportingIntent);
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                isPublishing = false;
                // On success, the file is added to the media store only if the session asks for
                // it, then END is sent with the path and result 0.
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    if (mShortVideoInfo.getSaveToGallery()) {
                        insertToGallery(context, mPublishVideoPath);
                    }

                    Intent endIntent = new Intent("com.exporting.END");
                    endIntent.putExtra("path", mPublishVideoPath);
                    endIntent.putExtra("result", 0);
                    AppUtils.getInstance().getContext().sendBroadcast(endIntent);

                    mPublishVideoPath = null;
                } else {
                    LogUtil.e("Export failed,result:" + result);
                    mPublishVideoPath = null;
                    mShortVideoInfo = null;
                    Intent endIntent = new Intent("com.exporting.END");
                    endIntent.putExtra("path", mPublishVideoPath);
                    endIntent.putExtra("result", -1);
                    AppUtils.getInstance().getContext().sendBroadcast(endIntent);
                }
            }
        });

    }

    /**
     * Forwards each export event to listener when one is given. onExporting always returns true,
     * whatever the listener answers.
     */
    public void exportEdit(VirtualVideo virtualVideo, final Context context, final String path, final VideoConfig config, final ExportListener listener) {
        virtualVideo.export(context, path, config, new ExportListener() {

            @Override
            public void onExportStart() {
                if (listener != null)
                    listener.onExportStart();
            }

            @Override
            public boolean onExporting(int progress, int max) {
                if (listener != null)
                    listener.onExporting(progress, max);
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                if (listener != null)
                    listener.onExportEnd(result);
            }
        });
    }

    /**
     * Both values are static, so they are shared by every instance and every later session.
     */
    public void setWatermark(String watermarkPath, RectF showRect) {
        TalraLioImpl.watermarkPath = watermarkPath;
        watermarkShowRectF = showRect;
    }

    /**
     * Reads width, height and duration from the exported file and inserts a video row into the
     * external media store with the file path as DATA.
     */
    private void insertToGallery(Context context, final String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            ContentValues values = new ContentValues();
            File file = new File(path);
            // Example: "abc.mp4" becomes "ABC.MP4" and then "ABC" after the first ".MP4" is
            // removed.
            values.put(MediaStore.Video.Media.TITLE, file.getName().toUpperCase().replaceFirst(".MP4", ""));
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.ARTIST, "");
            values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Video.Media.DESCRIPTION, "");
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        } finally {
            // The retriever is released whether the metadata read and insert succeed or fail.
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
    }

    /**
     * The public save also deletes the session's temp files, because it is not followed by an
     * export.
     */
    public void saveEditingVideoToDraft(Context mContext) {
        saveEditingVideoToDraft(mContext, true);
    }

    /**
     * Type-2 records skip moveToDraft and the file handling; every record gets a new modify time
     * and is upserted, so a second save replaces the row instead of duplicating it.
     */
    private void saveEditingVideoToDraft(Context mContext, boolean isDeleteEditingFile) {
        if (mPublishFragment != null) {
            mPublishFragment = null;
        }
        if (mShortVideoInfo.getVideoInfoType() != 2) {
            mShortVideoInfo.moveToDraft();
            if (isDeleteEditingFile) {
                mShortVideoInfo.deleteTempFiles();
            } else {
                // The check passes only when there is exactly one clip; that clip's file becomes
                // the editing video so the draft points at real footage.
                if (mShortVideoInfo.getClipVideos().size() <= 1 && mShortVideoInfo.getClipVideos().size() > 0) {
                    ClipVideoInfo item = getClipVideos().get(0);
                    mShortVideoInfo.setEditingVideoPath(item.getVideoPath());
                }
            }
        }
        mShortVideoInfo.refreshModifyTime();
        getShortVideoInfoDao().insertOrReplace(mShortVideoInfo);

    }

    /**
     * Same steps as the private variant, but returns the row id that insertOrReplace yields, so
     * callers can later use getDyDraft or deleteDraft with it.
     */
    public long saveEditingVideoToDraft(boolean isDeleteEditingFile) {
        if (mPublishFragment != null) {
            mPublishFragment = null;
        }
        if (mShortVideoInfo.getVideoInfoType() != 2) {
            mShortVideoInfo.moveToDraft();
            if (isDeleteEditingFile) {
                mShortVideoInfo.deleteTempFiles();
            } else {
                if (mShortVideoInfo.getClipVideos().size() <= 1 && mShortVideoInfo.getClipVideos().size() > 0) {
                    ClipVideoInfo item = getClipVideos().get(0);
                    mShortVideoInfo.setEditingVideoPath(item.getVideoPath());
                }
            }
        }
        mShortVideoInfo.refreshModifyTime();
        return getShortVideoInfoDao().insertOrReplace(mShortVideoInfo);

    }

    /**
     * Delegates to the callback from initialize or doPublishVideo; it throws if neither has set
     * one.
     */
    public void onChangeMusic(Activity activity, int requestCode) {
        mAPICallback.onChangeMusic(activity, requestCode);
    }

    /**
     * Writes the session with a fresh ModifyTime, which keeps it at the top of the newest-first
     * queries.
     */
    public void syncToDB() {
        mShortVideoInfo.refreshModifyTime();
        getShortVideoInfoDao().insertOrReplace(mShortVideoInfo);
    }

    public void deleteShortVideoInfo(ShortVideoInfoImpl videoInfo) {
        getShortVideoInfoDao().delete(videoInfo);
    }

    /**
     * Progress callbacks for joinAndReverse; onJoinPost reports whether joining succeeded.
     */
    public interface ClipVideoJoinListener {

        public void onJoinStart();

        public void onJoining(int progress, int max);

        public void onJoinPost(boolean success);
    }

    /**
     * Fast path for exactly one clip: its file becomes the editing video and reversing starts.
     * onJoinPost(true) fires right away, before the reversed file is ready.
     */
    public boolean onReverse(Context context, final ClipVideoJoinListener listener) {
        if (getClipVideos().size() <= 1 && getClipVideos().size() > 0) {
            ClipVideoInfo item = getClipVideos().get(0);
            mShortVideoInfo.setEditingVideoPath(item.getVideoPath());
            reverseVideo(context, mShortVideoInfo.getEditingVideoPath(), item.isSupportFastReverse());
            if (listener != null) {
                listener.onJoinPost(true);
            }
            return true;
        }
        return false;
    }

    /**
     * With several clips, or none, the clips are joined into one temp file first, on a pool
     * thread, and then reversed.
     */
    public void joinAndReverse(final Context context, final ClipVideoJoinListener listener) {
        if (onReverse(context, listener)) return;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String editingVideoPath;
            ArrayList<MediaObject> mediaObjects;

            @Override
            public void onBackground() {
                // The output path and the MediaObject list are built in the background step and
                // read later in onEnd.
                editingVideoPath = PathUtils.getTempFileNameForSdcard(TEMP_EDIT, "mp4");
                mediaObjects = new ArrayList<>();
                for (ClipVideoInfo clipVideo : getClipVideos()) {
                    try {
                        // Clips that MediaObject rejects are left out of the join instead of
                        // stopping it.
                        mediaObjects.add(new MediaObject(clipVideo.getVideoPath()));
                    } catch (InvalidArgumentException e) {
                        // 跳过无效的片段
                    }
                }
            }

            @Override
            public void onEnd() {
                // listener is used without a null check in this path, so callers must pass one.
                ExportUtils.fastSave(context, mediaObjects, editingVideoPath, new ExportListener() {

                    @Override
                    public void onExportStart() {
                        listener.onJoinStart();
                    }

                    @Override
                    public boolean onExporting(int progress, int max) {
                        listener.onJoining(progress, max);
                        return true;
                    }

                    @Override
                    public void onExportEnd(int result) {
                        // On success, the joined file becomes the editing video before reversing
                        // starts, so loadAllMedia uses it for the unreversed scenes.
                        Boolean success = result >= VirtualVideo.RESULT_SUCCESS;
                        if (success) {
                            // 拼接完成
                            mShortVideoInfo.setEditingVideoPath(editingVideoPath);
                            //获取剪片列表是否都支持快速VE的倒放。重新设置文件，用于预览完成再导出倒放
                            boolean isAllSupportFastReverse = true;
                            // A single clip without fast-reverse support sends the whole joined
                            // file through the slower re-encoding path.
                            for (ClipVideoInfo item : getClipVideos()) {
                                if (!item.isSupportFastReverse()) {
                                    isAllSupportFastReverse = false;
                                    break;
                                }
                            }
                            reverseVideo(context, mShortVideoInfo.getEditingVideoPath(),
                                    isAllSupportFastReverse);
                        }
                        listener.onJoinPost(success);
                    }
                });
            }
        });
    }

    /**
     * One-shot listener: reverseVideo calls it once on success and then clears it.
     */
    private EffectFragment.OnReverseListener onReverseListener;

    /**
     * Writes a reversed copy to a new reverse temp file. Only success with a live session records
     * it as the editing reverse path; otherwise the partial file is deleted.
     */
    private void reverseVideo(Context context, String path, boolean supportFastReverse) {
        //倒放影片
        final String newPath = PathUtils.getTempFileNameForSdcard("reverse", "mp4");
        ExportListener listener = new ExportListener() {
            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                if (result >= VirtualVideo.RESULT_SUCCESS && mShortVideoInfo != null) {
                    mShortVideoInfo.setEditingReverseVideoPath(newPath);
                    //完成rev命令的操作
                    if (onReverseListener != null) {
                        onReverseListener.onReverseSuccessed();
                        onReverseListener = null;
                    }
                } else {
                    FileUtils.deleteAll(newPath);
                }
            }
        };
        // The fast path is used when the source supports it; otherwise the video is re-encoded in
        // software with the source's own size and frame rate, read by getMediaInfo.
        if (supportFastReverse) {
            ExportUtils.fastReverseSave(context, path, newPath, listener);
        } else {
            VideoConfig videoConfig = new VideoConfig();
            VirtualVideo.getMediaInfo(path, videoConfig);
            videoConfig.setVideoSize(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());
            videoConfig.enableHWDecoder(false);
            videoConfig.enableHWEncoder(false);
            videoConfig.setVideoFrameRate(videoConfig.getVideoFrameRate());
            videoConfig.setAspectRatio(0f);
            ExportUtils.reverseSave(context, path, newPath, videoConfig, listener);
        }
    }

    public void setOnReverseListener(EffectFragment.OnReverseListener onReverseListener) {
        this.onReverseListener = onReverseListener;
    }

    /**
     * 短视频录制编辑设置
     */
    public static class TalraLioSetting {
        /**
         * Values are final, so settings change only by replacing the whole object in the static
         * field.
         */
        public final int videoWidth;
        public final int videoHeight;
        public final int videoRecordBitrate;
        public final int videoPublishBitrate;
        public final int videoFrameRate;
        public final float minVideoDuration;
        public final float maxVideoDuration;

        /**
         * Defaults: 544x960, record bitrate 8,000,000, publish bitrate 5,000,000, 24 fps, with the
         * caller's duration limits.
         */
        public TalraLioSetting(float min, float max) {
            this(544, 960, 8 * 1000 * 1000, 5 * 1000 * 1000, 24, min, max);
        }

        /**
         * Custom size with record bitrate 6,000,000, publish bitrate 5,000,000 and 24 fps.
         */
        public TalraLioSetting(int width, int height, float min, float max) {
            this(width, height, 6 * 1000 * 1000, 5 * 1000 * 1000, 24, min, max);
        }

        TalraLioSetting(int width, int height, int recordBitrate, int publishBitrate, int frameRate, float min, float max) {
            videoWidth = width;
            videoHeight = height;
            videoRecordBitrate = recordBitrate;
            videoPublishBitrate = publishBitrate;
            videoFrameRate = frameRate;
            minVideoDuration = min;
            maxVideoDuration = max;
        }
    }

    /**
     * Record file names are derived from the session's base path, so each session records into its
     * own location.
     */
    String getRecordMp4FileName() {
        return PathUtils.getRecordMp4FileName(mShortVideoInfo.getBasePath());
    }

    String getRecordM4aFileName() {
        return PathUtils.getRecordM4aFileName(mShortVideoInfo.getBasePath());
    }

    /**
     * Pauses playback if needed, rebuilds the music tracks from the session and applies them to
     * the view, then resumes, so audio is not changed while playing.
     */
    public void updateMusic(VirtualVideoView vv) {
        try {
            boolean isPlay = vv.isPlaying();
            if (isPlay) {
                vv.pause();
            }
            mVirtualVideo.clearMusic();
            addMusicResource();
            mVirtualVideo.updateMusic(vv);
            if (isPlay) {
                vv.start();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only effect types whose ordinal lies between TREMBLE and SPOTLIGHT, inclusive, are cleared
     * and re-added here; other types are handled in loadAllMedia.
     */
    public void updateEffects(VirtualVideoView vv) {
        try {
            EffectType effectType;
            for (int i = EffectType.TREMBLE.ordinal(); i <= EffectType.SPOTLIGHT.ordinal(); ++i) {
                mVirtualVideo.clearEffect(EffectType.values()[i]);
            }
            for (EffectInfo item : mShortVideoInfo.getEffectInfos()) {
                effectType = item.getEffectType();
                // Each effect item is passed as the last argument of addEffect, together with its
                // own time range.
                if (effectType.ordinal() >= EffectType.TREMBLE.ordinal()
                        && effectType.ordinal() <= EffectType.SPOTLIGHT.ordinal()) {
                    mVirtualVideo.addEffect(item.getEffectType(), item.getStartTime(),
                            item.getEndTime(), item);
                }
            }
            boolean isPlay = vv.isPlaying();
            if (isPlay) {
                vv.pause();
            }
            mVirtualVideo.updateEffects(vv);
            if (isPlay) {
                vv.start();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前媒体资源加载到VirtualVideo
     *
     * @param videoSDK
     * @throws InvalidArgumentException
     */
    public void loadAllMedia(VirtualVideo videoSDK, VirtualVideoView vv, Context context) throws InvalidArgumentException {
        // Resets the view and engine, adds scenes for the editing video, adds music when
        // bExprotOriginalAudio is set, then effects and the filter, and builds for export
        // (context) or preview (vv).
        if (vv != null) {
            vv.reset();
        }
        videoSDK.reset();
        boolean allowOriginalVideo = true;
        // Only the first REVERSE effect is used, and only when its reversed file exists; then the
        // original video is replaced by up to three scenes.
        for (EffectInfo effectInfo : mShortVideoInfo.getEffectInfos()) {
            if (effectInfo.getEffectType() == EffectType.REVERSE) {
                if (!TextUtils.isEmpty(mShortVideoInfo.getEditingReverseVideoPath())) {
                    File file = new File(mShortVideoInfo.getEditingReverseVideoPath());
                    if (file.exists()) {
                        allowOriginalVideo = false;
                        MediaObject mediaObject;
                        Scene scene;
                        // Example: effect from 2 to 5 on a 10-long video gives original 0–2 with
                        // mix 0, reversed file 2–5 with mix 100, and original 5–10 with mix 0.
                        if (effectInfo.getStartTime() > 0) { // 截取前面部分作为一个新文件
                            scene = VirtualVideo.createScene();
                            mediaObject = scene.addMedia(mShortVideoInfo.getEditingVideoPath());
                            mediaObject.setTimeRange(0, effectInfo.getStartTime());
                            mediaObject.setMixFactor(0);
                            videoSDK.addScene(scene);
                        }
                        if (effectInfo.getEndTime() > effectInfo.getStartTime()) { // 截取中间部分倒过来
                            Scene scene1 = VirtualVideo.createScene();
                            mediaObject = scene1.addMedia(mShortVideoInfo.getEditingReverseVideoPath());
                            mediaObject.setTimeRange(effectInfo.getStartTime(), effectInfo.getEndTime());
                            mediaObject.setMixFactor(100);
                            videoSDK.addScene(scene1);
                        }
                        if (effectInfo.getEndTime() < getShortVideoDuration()) { // 截取后面部分作为一个新文件
                            Scene scene1 = VirtualVideo.createScene();
                            mediaObject = scene1.addMedia(mShortVideoInfo.getEditingVideoPath());
                            mediaObject.setTimeRange(effectInfo.getEndTime(), getShortVideoDuration());
                            mediaObject.setMixFactor(0);
                            videoSDK.addScene(scene1);
                        }
                    }
                }
                // The loop stops at the first REVERSE effect, whether or not its reversed file was
                // usable.
                break;
            }
        }
        // Without a usable reverse, the whole editing video is a single scene at the session's
        // original mix factor.
        if (allowOriginalVideo) {
            Scene scene = VirtualVideo.createScene();
            MediaObject mediaObject = scene.addMedia(mShortVideoInfo.getEditingVideoPath());
            mediaObject.setTimeRange(0, 0);
            mediaObject.setMixFactor(mShortVideoInfo.getOriginalMixFactor());
            videoSDK.addScene(scene);
        }
        if (bExprotOriginalAudio)
            addMusicResource(videoSDK);
        // REPEAT uses the reversed file when it exists; every other type, REVERSE included, is
        // added with only its time range.
        for (EffectInfo fxInfo : mShortVideoInfo.getEffectInfos()) {
            EffectType type = fxInfo.getEffectType();
            if (type == EffectType.REPEAT) {
                if (!TextUtils.isEmpty(mShortVideoInfo.getEditingReverseVideoPath())
                        && new File(mShortVideoInfo.getEditingReverseVideoPath()).exists()) {
                    videoSDK.addEffect(type, fxInfo.getStartTime(), fxInfo.getEndTime(),
                            mShortVideoInfo.getEditingReverseVideoPath());
                } else {
                    videoSDK.addEffect(type, fxInfo.getStartTime(), fxInfo.getEndTime());
                }
            } else {
                videoSDK.addEffect(type, fxInfo.getStartTime(), fxInfo.getEndTime());
            }
        }
        // Also stores the filter in the session, so it is reapplied on the next load.
        changeFilter(mShortVideoInfo.getFilterType(), videoSDK);
        // An InvalidStateException from build is caught and ignored, so the method returns
        // normally.
        try {
            if (context != null)
                videoSDK.build(context);
            else videoSDK.build(vv);
        } catch (InvalidStateException e) {

        }
    }

    /**
     * Preview variant: rebuilds mVirtualVideo against the view.
     */
    public void loadAllMedia(VirtualVideoView vv) throws InvalidArgumentException {
        loadAllMedia(mVirtualVideo, vv, null);
    }

    /**
     * Controls whether loadAllMedia adds any music tracks at all, not just the original audio.
     */
    private boolean bExprotOriginalAudio = true;

    public void exportOriginalAudio(boolean bExport) {
        bExprotOriginalAudio = bExport;
    }

    private void addMusicResource() throws InvalidArgumentException {
        addMusicResource(mVirtualVideo);
    }

    /**
     * With original audio enabled, each clip's recorded audio is laid end to end; clips without an
     * audio path add no time. Example: clips of 3 and 2 get ranges 0–3 and 3–5.
     */
    private void addMusicResource(VirtualVideo videoSDK) throws InvalidArgumentException {
        float currentDuration = 0f;
        // 加入原视频音乐
        if (mShortVideoInfo.getOriginalAudioEnabled()) {
            currentDuration = 0f;
            for (ClipVideoInfo info : mShortVideoInfo.getClipVideos()) {
                if (!TextUtils.isEmpty(info.getAudioPath())) {
                    videoSDK.addMusic(info.getAudioPath(), currentDuration, currentDuration +
                                    info.getDuration(), mShortVideoInfo.getOriginalMixFactor(),
                            info.getSpeed(), true);
                    currentDuration += info.getDuration();
                }
            }
        }
        // 加入配乐
        if (existsMusic(true)) {
            MusicInfoImpl musicInfo = getMusicInfo();
            videoSDK.addMusic(musicInfo.getMusicPath(), musicInfo.getTrimStart(), musicInfo.getTrimEnd(),
                    mShortVideoInfo.getMusicMixFactor());
        }
    }

    /**
     * Updates the engine and the session together, so the mix survives the next loadAllMedia.
     */
    public void setOriginalMixFactor(int mixFactor) {
        mVirtualVideo.setOriginalMixFactor(mixFactor);
        mShortVideoInfo.setOriginalMixFactor(mixFactor);
    }

    /**
     * Same pairing for the soundtrack level, used by addMusicResource on the next rebuild.
     */
    public void setMusicMixFactor(int mixFactor) {
        mVirtualVideo.setMusicMixFactor(mixFactor);
        mShortVideoInfo.setMusicMixFactor(mixFactor);
    }

    public void changeFilter(int filterType) {
        changeFilter(filterType, mVirtualVideo);
    }

    /**
     * Applies to the given engine and records the filter type in the session that later loads
     * read.
     */
    public void changeFilter(int filterType, VirtualVideo virtualVideo) {
        mShortVideoInfo.setFilterType(filterType);
        virtualVideo.changeFilter(filterType);
    }


}

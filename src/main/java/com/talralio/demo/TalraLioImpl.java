/*
 * Runs the short-video workflow. It sets up the RdVECore engine, storage paths, app configuration
 * and a greenDAO store of ShortVideoInfoImpl records. It then launches the recording, trimming or
 * release screens and exports the finished video. One lazily created instance and a set of static
 * fields hold the shared state: the current ShortVideoInfoImpl, the settings, the host APICallback
 * and the DAO. For that reason initialize must succeed first, and most entry points return early
 * through checkInitialized. Editing state flows from the current info into a shared VirtualVideo
 * through loadAllMedia, which adds scenes, music, effects and the filter. doPublishVideo rebuilds
 * that object and exports an MP4, while the reverse and join helpers write temporary file paths
 * back into the current info, and syncToDB or saveEditingVideoToDraft persist it.
 */
package com.talralio.demo;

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

import com.talralio.RecorderActivity;
import com.talralio.TrimActivity;
import com.talralio.api.APICallback;
import com.talralio.api.PublishVideoBaseFragment;
import com.talralio.api.exception.InitializeException;
import com.talralio.api.model.MusicInfo;
import com.talralio.api.model.ShortVideoInfo;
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
import com.rd.vecore.models.Watermark;
import com.rd.vecore.utils.ExportUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 视频拍摄、编辑 API.
 */

public class TalraLioImpl {
    /**
     * Tag for the Log.e messages written when an entry point is refused because a publish export
     * is running.
     */
    public static final String TAG = "talraLio";
    private final String VERSION = "1.0.0";

    /**
     * Listener notified once after a reverse export succeeds; reverseVideo nulls it after calling
     * it, so each registration fires at most one time.
     */
    private EffectFragment.OnReverseListener onReverseListener;

    /**
     * Created lazily by getInstance; the private constructor means no other code can create a
     * second instance.
     */
    private static TalraLioImpl mInstance;
    private static Context mContext;

    /**
     * Set true only when the engine reports the export has started, and false when it ends.
     * onCamera, onMix, onMixEdit, directUpload and continueShortVideoEdit return early while it is
     * true. It is still false between publishVideo posting its task and the export actually
     * starting.
     */
    private static boolean isPublishing;

    /**
     * 调试模式.
     */
    private static boolean mDebuggable = true;

    /**
     * 是否已经初始化.
     */
    private static boolean mInitialized;

    /**
     * 用于发布短视频的 Fragment 类.
     */
    private static Class<?> mPublishFragmentClass;

    /**
     * 用于发布短视频的 Fragment 实例.
     */
    private PublishVideoBaseFragment mPublishFragment;

    /**
     * API 回调接口.
     */
    private static APICallback mAPICallback;

    /**
     * Bound to the main looper, so publishVideo always runs doPublishVideo on the UI thread,
     * whichever thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The project being edited. Each entry point replaces it, initialize loads it from the
     * database, and doPublishVideo sets it to null after a failed export or after a successful one
     * that is not saved to the gallery. Most methods use it without a null check, so they need a
     * current project.
     */
    private static ShortVideoInfoImpl mShortVideoInfo;

    /**
     * 短视频信息数据库操作 Dao 对象.
     */
    private static ShortVideoInfoImplDao mShortVideoInfoDao;

    /**
     * 界面状态配置.
     */
    public static TalraLioSetting setting;

    /**
     * 当前编辑的短视频文件.
     */
    private static final String TEMP_EDIT = "editing";

    /**
     * Output file of the publish export that is running; set by doPublishVideo and reset to null
     * when that export ends, whether it succeeds or fails.
     */
    private String mPublishVideoPath;

    /**
     * When this is non-null and non-empty, doPublishVideo adds a watermark from this image, placed
     * by watermarkShowRectF.
     */
    private static String watermarkPath;
    private static RectF watermarkShowRectF;

    private TalraLioImpl() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static TalraLioImpl getInstance() {
        if (mInstance == null) {
            synchronized (TalraLioImpl.class) {
                if (mInstance == null) {
                    mInstance = new TalraLioImpl();
                }
            }
        }
        return mInstance;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Returns the current info's own list, not a copy; onMixEdit adds to it and the join and
     * reverse code reads it directly.
     */
    public List<ClipVideoInfo> getClipVideos() {
        return mShortVideoInfo.getClipVideos();
    }

    public float getShortVideoDuration() {
        return mShortVideoInfo.getDuration();
    }

    /**
     * Creates the fragment through the no-argument constructor of the class given to initialize,
     * then caches it. It returns null if instantiation fails. doPublishVideo and
     * saveEditingVideoToDraft drop the cache, so the next call builds a new fragment.
     */
    public PublishVideoBaseFragment getPublishFragment() {
        try {
            if (mPublishFragment == null)
                mPublishFragment = (PublishVideoBaseFragment) mPublishFragmentClass.newInstance();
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

    public MusicInfoImpl getMusicInfo() {
        return (MusicInfoImpl) mShortVideoInfo.getMusicInfo();
    }

    /**
     * Reports whether usable background music exists on disk. With enableMusic false and original
     * audio on, it returns false without looking at the music. Otherwise the music must be local
     * and its file must exist. For example, a local track whose file was deleted gives false, and
     * addMusicResource then adds no music.
     */
    public boolean existsMusic(boolean enableMusic) {
        if (!enableMusic && mShortVideoInfo.getOriginalAudioEnabled()) {
            return false;
        }
        MusicInfoImpl musicInfo = getMusicInfo();
        return musicInfo != null && musicInfo.isLocal() && new File(musicInfo.getMusicPath()).exists();
    }

    /**
     * 初始化 TalraLio.
     *
     * @param context               上下文.
     * @param sdcardPath            外部存储根目录.
     * @param publishFragmentClass  用于发布短视频的 Fragment 类.
     * @param apiCallback           API 回调接口.
     * @param debuggable            是否调试模式.
     * @param minVideoDuration      最短视频时长（大于等于 6.0 秒）.
     * @param maxVideoDuration      最大视频时长（小于等于60.0 秒）.
     * @param user                  用户名.
     * @param secretKey             密钥.
     * @param <T>                   Fragment 类型.
     * @throws InitializeException
     */
    public static <T extends PublishVideoBaseFragment> void initialize(Context context, File sdcardPath,
                                                                                       Class<T> publishFragmentClass, APICallback apiCallback,
                                                                                       boolean debuggable, float minVideoDuration, float maxVideoDuration,
                                                                                       String user, String secretKey)
            throws InitializeException {
        // The arguments are checked before the already-initialized test, so a null class or
        // callback throws even on a repeated call. Every exception, including these
        // NullPointerExceptions, reaches the caller wrapped in InitializeException.
        try {
            if (publishFragmentClass == null) {
                throw new NullPointerException("Publish frament class invalid");
            }
            if (apiCallback == null) {
                throw new NullPointerException("Callback invalid");
            }

            if (isInitialized()) {
                LogUtil.w("talraLio be initialized.................");
                return;
            }

            // The engine, paths and configuration are set up before the temp cleanup and database
            // load below, because both of those depend on PathUtils.
            RdVECore.initialize(context, sdcardPath.getAbsolutePath(), user, secretKey, debuggable);
            PathUtils.initialize(context, sdcardPath);
            AppConfiguration.init(context);

            mInitialized = true;

            mContext = context;
            mPublishFragmentClass = publishFragmentClass;
            mAPICallback = apiCallback;
            mDebuggable = debuggable;

            // Default settings use the full-resolution constructor; directUpload with a request
            // code replaces them later.
            setting = new TalraLioSetting(minVideoDuration, maxVideoDuration);

            // 清理垃圾文件.
            PathUtils.cleanTempFilesByPrefix(TEMP_EDIT);
            // Opens the database and makes the most recently modified record of any type the
            // current project.
            loadShortVideoInfo(context);
        } catch (Exception e) {
            throw new InitializeException(e.getMessage(), e);
        }
    }

    /**
     * 启动拍摄界面.
     *
     * @param context
     * @param musicInfo 音乐信息，如果为空，则只能使用原声拍摄
     * @param extraInfo 额外信息
     */
    public void onCamera(Context context, MusicInfo musicInfo, Object extraInfo) {
        // Starts a fresh project. Without music the recording keeps only the original audio. Old
        // editing records and record_ temp files are cleared before syncToDB, so the database
        // keeps this new project rather than the ones it replaces.
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl musicInfo2 = new MusicInfoImpl(musicInfo);
            mShortVideoInfo.setMusicInfo(musicInfo2);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }

        mShortVideoInfo.setExtraInfo(extraInfo);
        clearEditingShortVideo(context);// 先清理编辑中的
        syncToDB();
        context.startActivity(new Intent(context, RecorderActivity.class));
    }

    /**
     * 初始化用于合成的短视频信息.
     *
     * @param context
     */
    public void onMix(Context context, MusicInfo musicInfo) {
        // Prepares a fresh project and marks it as not imported. Unlike onCamera, it neither
        // persists the project nor starts a screen, so the caller drives what happens next.
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, " onMix ：video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl musicInfo2 = new MusicInfoImpl(musicInfo);
            mShortVideoInfo.setMusicInfo(musicInfo2);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }
        mShortVideoInfo.setImporedVideo(false);
    }

    /**
     * Builds an imported project from an existing file. The music trim range runs from 0 to the
     * length that getMediaInfo reports for path, which is the imported file, not the music file.
     * An audio path becomes the editing video path directly. Any other path is added as the
     * project's only clip entry. Both branches set the imported flag, which later makes
     * doPublishVideo take its output size from the clips.
     */
    public void onMixEdit(Context context, MusicInfo musicInfo, String path,
                          boolean isAudio, float duration) {
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, " onMix ：video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        if (musicInfo != null) {
            MusicInfoImpl musicInfo2 = new MusicInfoImpl(musicInfo);
            musicInfo2.setTrimRange(0, VirtualVideo.getMediaInfo(path, null));
            mShortVideoInfo.setMusicInfo(musicInfo2);
        } else {
            mShortVideoInfo.setOriginalAudioEnabled(true);
        }
        if (isAudio) {
            mShortVideoInfo.setImporedVideo(true);
            mShortVideoInfo.setEditingVideoPath(path);
        } else {
            mShortVideoInfo.setImporedVideo(true);
            mShortVideoInfo.getClipVideos().add(new ClipVideoInfo(path, null,
                    1.0f, true));
        }
    }

    /**
     * 直接编辑已有视频.
     *
     * @param context
     * @param videoPath 视频路径.
     * @param extraInfo 额外信息
     */
    public void directUpload(Context context, String videoPath, Object extraInfo) {
        // Passes request code 0, which selects the plain start path that also clears stored
        // editing data.
        directUpload(context, videoPath, extraInfo, 0);
    }

    /**
     * 直接编辑已有视频.
     *
     * @param context
     * @param videoPath   视频路径.
     * @param extraInfo   额外信息
     * @param requestCode 请求码
     */
    public void directUpload(Context context, String videoPath, Object extraInfo, int requestCode) {
        // A non-zero requestCode replaces the global settings with 480x640 and a 6 to 60 second
        // range, adds the b_result_data extra and starts TrimActivity for a result, so context
        // must be an Activity or the cast fails. A zero code first clears stored editing records
        // and record_ files, then starts the activity normally.
        if (!checkInitialized()) return;
        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        mShortVideoInfo = new ShortVideoInfoImpl();
        mShortVideoInfo.setEditingVideoPath(videoPath);
        mShortVideoInfo.setExtraInfo(extraInfo);

        Intent intent = new Intent(context, TrimActivity.class);
        if (requestCode != 0) {
            setting = new TalraLioSetting(480, 640, 6, 60);
            intent.putExtra("b_result_data", true);
            ((Activity) context)
                    .startActivityForResult(intent, requestCode);
        } else {
            clearEditingShortVideo(context);// 先清理编辑中的
            context.startActivity(intent);
        }
    }

    /**
     * 启动短视频编辑界面.
     *
     * @param activity
     * @param requestCode 用于接收 onActivityResult 请求码.
     */
    void onEditVideo(AppCompatActivity activity, int requestCode) {
        // Persists the current project right after starting the release screen, so a draft exists
        // even if that screen never saves one.
        activity.startActivityForResult(new Intent(activity, ReleaseActivity.class), requestCode);
        syncToDB();
    }

    /**
     * 存在编辑中的短视频.
     *
     * @param context
     * @return
     */
    public static boolean existsEditingShortVideo(Context context) {
        // True when at least one record of type 1 exists; always false before initialize.
        if (!checkInitialized())
            return false;
        return getLastEditingShortVideoInfo(true) != null;
    }

    /**
     * 清理编辑中的短视频.
     *
     * @param context
     */
    public void clearEditingShortVideo(Context context) {
        if (!checkInitialized())
            return;
        // Each stored type-1 record first deletes its own files through delete(true), then its
        // database row is removed. After that, any export on the shared VirtualVideo is cancelled
        // and the record_ files in the temp directory are deleted.
        for (ShortVideoInfoImpl shortVideoInfo : getShortVideoInfos(1)) {
            shortVideoInfo.delete(true);
            getShortVideoInfoDao().delete(shortVideoInfo);
        }
        mVirtualVideo.cancelExport();
        File dir = new File(PathUtils.getTempPath());
        if (dir.isDirectory()) {
            // The filter's first argument is the directory being listed; only the file name is
            // tested.
            deleteAll(dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File pathname, String filename) {
                    return filename.startsWith("record_");
                }
            }));
        }
    }

    /**
     * listFiles returns null when the path is not a readable directory, so a null array is simply
     * ignored.
     */
    private void deleteAll(File[] files) {
        if (files == null)
            return;
        int len = files.length;
        if (len > 0) {
            for (int i = 0; i < len; i++)
                FileUtils.deleteAll(files[i]);
        }
    }

    /**
     * 清理编辑的临时文件.
     */
    public void clearMixTemp() {
        // Removes temp files with any of five prefixes, more than clearEditingShortVideo removes,
        // but leaves the database untouched.
        if (!checkInitialized())
            return;
        File dir = new File(PathUtils.getTempPath());
        if (dir.isDirectory()) {
            deleteAll(dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File pathname, String filename) {
                    return (filename.startsWith("record_")
                            || filename.startsWith("editing_")
                            || filename.startsWith("reverse_")
                            || filename.startsWith("video_thumb_")
                            || filename.startsWith("temp_edit_item"));
                }
            }));
        }
    }

    /**
     * 继续编辑中的短视频.
     *
     * @param context
     */
    public void continueShortVideoEdit(Context context, ShortVideoInfo shortVideoInfo) {
        // With a null argument, the newest type-1 record is resumed; if there is none, a blank
        // project is used. A non-null argument must be a ShortVideoInfoImpl or the cast throws.
        // AppConfiguration.lastIsRecorder picks the recorder or the release screen.
        if (!checkInitialized())
            return;
        if (isPublishing) {
            Log.e(TAG, "onCamera: video is publishing");
            return;
        }
        if (shortVideoInfo == null)
            mShortVideoInfo = getLastEditingShortVideoInfo(true);
        else
            mShortVideoInfo = (ShortVideoInfoImpl) shortVideoInfo;
        if (mShortVideoInfo == null) {
            mShortVideoInfo = new ShortVideoInfoImpl();
        }
        Intent intent;
        if (AppConfiguration.lastIsRecorder()) {
            intent = new Intent(context, RecorderActivity.class);
        } else {
            intent = new Intent(context, ReleaseActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * 获取草稿短视频列表.
     *
     * @param context
     * @return
     */
    public static List<ShortVideoInfo> getDraftShortVideoInfos(Context context) {
        // Returns type-2 records newest first, copied into a list of the interface type; before
        // initialize it returns an empty list instead of throwing.
        if (!checkInitialized())
            return new ArrayList<>();
        List<ShortVideoInfoImpl> shortVideoInfos = getShortVideoInfos(2);
        List<ShortVideoInfo> result = new ArrayList<>();
        for (ShortVideoInfoImpl shortVideoInfoImpl : shortVideoInfos) {
            result.add(shortVideoInfoImpl);
        }
        return result;
    }


    /**
     * 发布视频.
     *
     * @param context
     */
    public void publishVideo(final Context context) {

        // Posting defers the work to a later main-thread turn, even when this is already called on
        // the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doPublishVideo(context);
            }
        });
    }

    /**
     * The steps run in a fixed order. First the project is saved to drafts without deleting temp
     * files, so the export inputs still exist. Then the host is told the export started, and the
     * shared VirtualVideo is rebuilt for export by passing a context instead of a view. Finally
     * the output is configured and exported. If loading fails, the host gets a failure and the
     * current project is dropped.
     */
    private void doPublishVideo(final Context context) {
        if (mPublishFragment != null)
            mPublishFragment = null;

        // The output file name comes from the veuisdk PathUtils, not the PathUtils imported in
        // this class.
        mPublishVideoPath = com.rd.veuisdk.utils.PathUtils.getMp4FileNameForSdcard();

        saveEditingVideoToDraft(context, false);

        mAPICallback.onExportStart(mShortVideoInfo);
        try {
            loadAllMedia(mVirtualVideo, null, context);
        } catch (Exception e) {
            LogUtil.e("Export failed,result:"
                    + e.getMessage());
            e.printStackTrace();
            mAPICallback.onExportEnd(null, false);
            mPublishVideoPath = null;
            mShortVideoInfo = null;
            return;
        }
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setVideoSize(setting.videoWidth, setting.videoHeight);
        videoConfig.setVideoFrameRate(setting.videoFrameRate);
        videoConfig.setVideoEncodingBitRate(setting.videoPublishBitrate);
        videoConfig.setOptimizeForNet(true);
        // Non-imported projects use the settings' ratio, for example 544/960 ≈ 0.567. An imported
        // project takes its width and height from the first clip and sets the ratio to 0. When it
        // has no clips, as with an audio import from onMixEdit, the size stays 720 by 0.
        float aspectRatio = (float) setting.videoWidth / setting.videoHeight;
        if (mShortVideoInfo.isImportedVideo()) {
            int w = 720, h = 0;
            if (mShortVideoInfo.getClipVideos().size() > 0) {
                w = mShortVideoInfo.getClipVideos().get(0).getVideoWidth();
                h = mShortVideoInfo.getClipVideos().get(0).getVideoHeight();
            }
            videoConfig.setVideoSize(w, h);
            aspectRatio = 0;
        }
        videoConfig.setAspectRatio(aspectRatio);
        videoConfig.setKeyFrameTime(2);
        if (watermarkPath != null && !watermarkPath.isEmpty()) {
            Watermark watermark = new Watermark(watermarkPath);

            watermark.setShowRect(watermarkShowRectF);

            watermark.setStartTime(0.0f);
            // The watermark spans 0 to maxVideoDuration seconds from the settings, not the
            // project's actual length.
            watermark.setEndTime(setting.maxVideoDuration);
            mVirtualVideo.addWatermark(watermark);
        }

        mVirtualVideo.export(context, mPublishVideoPath,
                videoConfig, new ExportListener() {
                    @Override
                    public void onExportStart() {
                        isPublishing = true;
                    }

                    @Override
                    public boolean onExporting(final int progress, final int max) {
                        // Forwards every progress tick to the host and returns true on each one.
                        mAPICallback.onExporting(progress, max);
                        return true;
                    }

                    @Override
                    public void onExportEnd(final int result) {
                        // A result at or above RESULT_SUCCESS counts as success. When the project
                        // is saved to the gallery, it is registered there and kept as the current
                        // project; otherwise it is dropped. onExportEnd receives the path before
                        // the field is reset.
                        isPublishing = false;
                        if (result >= VirtualVideo.RESULT_SUCCESS) {
                            if (mShortVideoInfo.getSaveToGallery()) {
                                String path = mPublishVideoPath;
                                insertToGallery(context, path);
                            } else {
                                mShortVideoInfo = null;
                            }
                            mAPICallback.onExportEnd(mPublishVideoPath, true);
                            mPublishVideoPath = null;
                        } else {
                            LogUtil.e("Export failed,result:" + result);
                            mAPICallback.onExportEnd(null, false);
                            mPublishVideoPath = null;
                            mShortVideoInfo = null;
                        }
                    }
                });
    }

    /**
     * 导出编辑视频
     *
     * @param virtualVideo
     * @param context
     * @param output
     * @param videoConfig
     * @param listener
     */
    public void exportEdit(VirtualVideo virtualVideo, final Context context, final String output,
                           VideoConfig videoConfig, final ExportListener listener) {
        // Wraps the caller's listener so that a null listener is allowed. Progress always returns
        // true to the engine, whatever the wrapped listener returns.
        virtualVideo.export(context, output, videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {
                if (listener != null)
                    listener.onExportStart();
            }

            @Override
            public boolean onExporting(int progress, int total) {
                if (listener != null)
                    listener.onExporting(progress, total);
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
     * Stored in static fields, so the watermark applies to every later publish until it is
     * replaced.
     */
    public void setWatermark(String watermarkPath, RectF watermarkShowRectF) {
        this.watermarkPath = watermarkPath;
        this.watermarkShowRectF = watermarkShowRectF;
    }

    /**
     * Reads width, height and duration from the exported file and inserts a MediaStore external
     * video row. The title is the upper-cased file name with its first ".MP4" match removed, for
     * example "a.mp4" becomes "A". A missing metadata value makes parseInt throw, which stops the
     * insert silently. The retriever is released in every case.
     */
    private void insertToGallery(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int dur = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, new File(path).getName().toUpperCase().replaceFirst(".MP4", ""));
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.ARTIST, "");
            values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Video.Media.DESCRIPTION, "");
            values.put(MediaStore.Video.Media.DURATION, dur);
            values.put(MediaStore.Video.Media.WIDTH, w);
            values.put(MediaStore.Video.Media.HEIGHT, h);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {

        } finally {
            retriever.release();
        }
    }

    /**
     * 保存编辑中的视频到草稿箱.
     *
     * @param context
     */
    public void saveEditingVideoToDraft(Context context) {
        // The public variant deletes the project's temp files after moving it to drafts.
        saveEditingVideoToDraft(context, true);
    }

    /**
     * Records already of type 2 only get a new modify time and are saved again. Other records are
     * moved to drafts first. They then either delete their temp files or, when there is exactly
     * one clip, point the editing path at that clip's file so the video can still be edited after
     * publishing.
     */
    private void saveEditingVideoToDraft(Context context, boolean deleteTempFiles) {
        if (mPublishFragment != null)
            mPublishFragment = null;

        // 移到草稿箱
        if (mShortVideoInfo.getVideoInfoType() != 2) {
            mShortVideoInfo.moveToDraft();
            if (deleteTempFiles) { // 删除临时文件
                mShortVideoInfo.deleteTempFiles();
            } else { // 不删除临时文件（主要用于直接编辑已有视频，发布成功后编辑视频还能继续使用）
                if (mShortVideoInfo.getClipVideos().size() == 1) {
                    ClipVideoInfo clipVideoInfo = getClipVideos().get(0);
                    mShortVideoInfo.setEditingVideoPath(clipVideoInfo.getVideoPath());
                }
            }
        }
        // The fresh modify time puts this record first in the newest-first queries that use
        // ModifyTime.
        mShortVideoInfo.refreshModifyTime();
        getShortVideoInfoDao().insertOrReplace(mShortVideoInfo);
    }

    /**
     * Music selection is left to the host app through the API callback.
     */
    public void onChangeMusic(Activity activity, int requestCode) {
        mAPICallback.onChangeMusic(activity, requestCode);
    }

    /**
     * 同步变更信息到数据库
     */
    public void syncToDB() {
        // insertOrReplace writes the entity under its key. With the refreshed time, it becomes the
        // record that getLastEditingShortVideoInfo returns.
        mShortVideoInfo.refreshModifyTime();
        getShortVideoInfoDao().insertOrReplace(mShortVideoInfo);
    }

    /**
     * 删除指定短视频信息
     *
     * @param shortVideoInfo
     */
    public void deleteShortVideoInfo(ShortVideoInfoImpl shortVideoInfo) {
        getShortVideoInfoDao().delete(shortVideoInfo);
    }

    /**
     * Callbacks for combining clips before a reverse. onReverse also calls onJoinPost(true)
     * directly when no combining is needed.
     */
    public interface ClipVideoJoinListener {
        void onJoinStart();

        void onJoining(int progress, int total);

        void onJoinPost(final boolean success);
    }

    /**
     * 逆向编辑.
     *
     * @param listener
     */
    public boolean onReverse(Context context, final ClipVideoJoinListener listener) {
        // Handles only a project with exactly one clip; with zero or two or more clips it returns
        // false. The reverse export runs in the background, so onJoinPost(true) reports that it
        // started, not that it finished; completion goes to onReverseListener.
        if (getClipVideos().size() > 1 || getClipVideos().size() <= 0) {
            return false;
        }
        ClipVideoInfo clipVideoInfo = getClipVideos().get(0);
        mShortVideoInfo.setEditingVideoPath(clipVideoInfo.getVideoPath());
        reverseVideo(context, mShortVideoInfo.getEditingVideoPath(),
                clipVideoInfo.isSupportFastReverse());
        if (listener != null)
            listener.onJoinPost(true);
        return true;
    }

    /**
     * A single clip goes straight to onReverse. Otherwise the clips are combined into one file and
     * that file is reversed. Here listener is called with no null check, so it must be non-null.
     * With zero clips the combining still runs, on an empty list.
     */
    public void joinAndReverse(final Context context, final ClipVideoJoinListener listener) {
        if (onReverse(context, listener))
            return;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String editingVideoPath;
            private ArrayList<MediaObject> mediaObjects;

            @Override
            public void onBackground() {
                // The TEMP_EDIT prefix means initialize clears these combined files at its next
                // run.
                editingVideoPath = PathUtils.getTempFileNameForSdcard(
                        TEMP_EDIT, "mp4");
                mediaObjects = new ArrayList<>();
                for (ClipVideoInfo clipVideoInfo : getClipVideos()) {
                    try {
                        // A clip the engine rejects as an invalid argument is left out, so the
                        // combined file can have fewer clips than the project.
                        mediaObjects.add(new MediaObject(clipVideoInfo.getVideoPath()));
                    } catch (InvalidArgumentException e) {
                    }
                }
            }

            @Override
            public void onEnd() {

                ExportUtils.fastSave(context, mediaObjects, editingVideoPath,
                        new ExportListener() {

                            @Override
                            public void onExportStart() {
                                listener.onJoinStart();
                            }

                            @Override
                            public boolean onExporting(final int progress, final int max) {
                                listener.onJoining(progress, max);
                                return true;
                            }

                            @Override
                            public void onExportEnd(final int result) {
                                // The fast reverse is used only when every clip supports it; one
                                // clip that does not switches the whole file to the slower full
                                // re-encode.
                                Boolean success = (result >= VirtualVideo.RESULT_SUCCESS);
                                if (success) {
                                    mShortVideoInfo.setEditingVideoPath(editingVideoPath);
                                    boolean reverseFast = true;
                                    for (ClipVideoInfo clipVideoInfo : getClipVideos()) {
                                        if (!clipVideoInfo.isSupportFastReverse()) {
                                            reverseFast = false;
                                            break;
                                        }
                                    }
                                    reverseVideo(context, mShortVideoInfo.getEditingVideoPath(), reverseFast);
                                }
                                listener.onJoinPost(success);
                            }
                        });

            }
        });
    }

    /**
     * Writes the reversed video to a new temp file. On success, and only if a current project
     * still exists, its path is stored and the listener fires once. In every other case the
     * partial file is deleted. The slow path copies the source's size and frame rate into a
     * software-only encoder configuration with aspect ratio 0.
     */
    private void reverseVideo(Context context, String inputVideo, boolean isFast) {
        final String reverseVideoPath = PathUtils
                .getTempFileNameForSdcard("reverse", "mp4");
        ExportListener listener = new ExportListener() {
            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(final int progress, final int max) {
                return true;
            }

            @Override
            public void onExportEnd(final int result) {
                if (result >= VirtualVideo.RESULT_SUCCESS && mShortVideoInfo != null) {
                    mShortVideoInfo.setEditingReverseVideoPath(reverseVideoPath);
                    if (onReverseListener != null) {
                        onReverseListener.onReverseSuccessed();
                        onReverseListener = null;
                    }
                } else {
                    FileUtils.deleteAll(reverseVideoPath);
                }
            }
        };
        if (isFast) {
            ExportUtils.fastReverseSave(context, inputVideo, reverseVideoPath, listener);
        } else {
            VideoConfig videoConfig = new VideoConfig();
            // getMediaInfo fills the config with the source's properties, and the lines below set
            // the size and frame rate back from those values.
            VirtualVideo.getMediaInfo(inputVideo, videoConfig);
            videoConfig.setVideoSize(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());
            videoConfig.enableHWDecoder(false);
            videoConfig.enableHWEncoder(false);
            videoConfig.setVideoFrameRate(videoConfig.getVideoFrameRate());
            videoConfig.setAspectRatio(0f);
            ExportUtils.reverseSave(context, inputVideo, reverseVideoPath,
                    videoConfig, listener);
        }
    }

    public void setOnReverseListener(EffectFragment.OnReverseListener onReverseListener) {
        this.onReverseListener = onReverseListener;
    }

    /**
     * Recording file names sit under the current project's base path, so a current project must
     * exist.
     */
    String getRecordMp4FileName() {
        return PathUtils.getRecordMp4FileName(mShortVideoInfo.getBasePath());
    }

    String getRecordM4aFileName() {
        return PathUtils.getRecordM4aFileName(mShortVideoInfo.getBasePath());
    }

    /* 视频合成 */

    public static class TalraLioSetting {
        public final int videoWidth;
        public final int videoHeight;
        public final int videoRecordBitrate;
        public final int videoPublishBitrate;
        public final int videoFrameRate;
        public final float minVideoDuration;
        public final float maxVideoDuration;

        /**
         * 分辨率 544x960(宽x高)
         *
         * @param minVideoDuration 最短视频时长（大于等于 6.0 秒）.
         * @param maxVideoDuration 最大视频时长（小于等于60.0 秒）.
         */
        public TalraLioSetting(float minVideoDuration, float maxVideoDuration) {
            // Defaults to a record bitrate of 8000000, a publish bitrate of 5000000 and 24 frames
            // per second.
            this(544, 960, 8000000, 5000000, 24, minVideoDuration, maxVideoDuration);
        }

        /**
         * 手动设置分辨率
         *
         * @param width
         * @param height
         * @param minVideoDuration
         * @param maxVideoDuration
         */
        public TalraLioSetting(int width, int height, float minVideoDuration, float maxVideoDuration) {
            // Custom sizes use a lower record bitrate of 6000000, with the same publish bitrate
            // and frame rate.
            this(width, height, 6000000, 5000000, 24, minVideoDuration, maxVideoDuration);
        }

        TalraLioSetting(int videoWidth, int videoHeight, int videoRecordBitrate, int videoPublishBitrate, int videoFrameRate, float minVideoDuration, float maxVideoDuration) {

            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoRecordBitrate = videoRecordBitrate;
            this.videoPublishBitrate = videoPublishBitrate;
            this.videoFrameRate = videoFrameRate;
            this.minVideoDuration = minVideoDuration;
            this.maxVideoDuration = maxVideoDuration;
        }
    }

    /**
     * Shared by preview, music and effect updates, the filter, publishing and
     * clearEditingShortVideo's cancel. Although declared here, it is set up as part of
     * construction, so it is ready from getInstance on.
     */
    private VirtualVideo mVirtualVideo = new VirtualVideo();

    /**
     * 更新背景音乐
     *
     * @param videoView
     */
    public void updateMusic(VirtualVideoView videoView) {
        // Playback is paused while the music is replaced, then resumed only if it was playing
        // before. A failure while adding music is printed, and in that case playback is not
        // resumed.
        try {
            boolean playing = videoView.isPlaying();
            if (playing) {
                videoView.pause();
            }
            mVirtualVideo.clearMusic();
            addMusicResource();
            mVirtualVideo.updateMusic(videoView);
            if (playing) {
                videoView.start();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新特效
     *
     * @param videoView
     */
    public void updateEffects(VirtualVideoView videoView) {
        // Every effect type whose ordinal lies from TREMBLE to SPOTLIGHT inclusive is cleared, and
        // only stored effects in that range are added back. Effects outside the range are left
        // alone here and applied by loadAllMedia.
        try {
            // 清除原先特效
            for (int i = EffectType.TREMBLE.ordinal(); i <= EffectType.SPOTLIGHT.ordinal(); i++) {
                mVirtualVideo.clearEffect(EffectType.values()[i]);
            }
            // 添加特效
            for (EffectInfo effectInfo : mShortVideoInfo.getEffectInfos()) {
                if (effectInfo.getEffectType().ordinal() >= EffectType.TREMBLE.ordinal() &&
                        effectInfo.getEffectType().ordinal() <= EffectType.SPOTLIGHT.ordinal()) {
                    mVirtualVideo.addEffect(effectInfo.getEffectType(), effectInfo.getStartTime(), effectInfo.getEndTime(), effectInfo);
                }
            }
            boolean playing = videoView.isPlaying();
            if (playing) {
                videoView.pause();
            }
            mVirtualVideo.updateEffects(videoView);
            if (playing) {
                videoView.start();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载所有资源.
     *
     * @param videoView
     * @throws InvalidArgumentException
     */
    public void loadAllMedia(VirtualVideo virtualVideo, VirtualVideoView videoView, Context context)
            throws InvalidArgumentException {
        // Both the view and the engine are reset before scenes are rebuilt. The first REVERSE
        // effect whose reverse file exists splits the timeline into up to three scenes, and any
        // empty part is skipped. For example, with a 10 s video and an effect from 3 to 5, the
        // scenes are original 0–3, reverse file 3–5 and original 5–10. With a start of 0, the
        // first scene is left out.
        if (videoView != null) {
            videoView.reset();
        }
        virtualVideo.reset();
        boolean isExistsReverse = false;
        for (EffectInfo effectInfo : mShortVideoInfo.getEffectInfos()) {
            if (effectInfo.getEffectType() == EffectType.REVERSE) {
                if (!TextUtils.isEmpty(mShortVideoInfo.getEditingReverseVideoPath())
                        && new File(mShortVideoInfo.getEditingReverseVideoPath()).exists()) {
                    isExistsReverse = true;
                    Scene scene;
                    MediaObject mediaObject;
                    if (effectInfo.getStartTime() > 0) {
                        scene = VirtualVideo.createScene();
                        mediaObject = scene.addMedia(mShortVideoInfo.getEditingVideoPath());
                        mediaObject.setTimeRange(0, effectInfo.getStartTime());
                        mediaObject.setMixFactor(0);
                        virtualVideo.addScene(scene);
                    }
                    if (effectInfo.getEndTime() > effectInfo.getStartTime()) {
                        scene = VirtualVideo.createScene();
                        mediaObject = scene.addMedia(mShortVideoInfo.getEditingReverseVideoPath());
                        mediaObject.setTimeRange(effectInfo.getStartTime(), effectInfo.getEndTime());
                        // The reversed part is the only scene given mix factor 100; the
                        // surrounding original parts get 0.
                        mediaObject.setMixFactor(100);
                        virtualVideo.addScene(scene);
                    }
                    if (effectInfo.getEndTime() < getShortVideoDuration()) {
                        scene = VirtualVideo.createScene();
                        mediaObject = scene.addMedia(mShortVideoInfo.getEditingVideoPath());
                        mediaObject.setTimeRange(effectInfo.getEndTime(), getShortVideoDuration());
                        mediaObject.setMixFactor(0);
                        virtualVideo.addScene(scene);
                    }
                    break;
                }
            }
        }
        // Without a usable reverse, the whole editing video becomes one scene with time range 0,0
        // and the project's original mix factor.
        if (!isExistsReverse) {
            Scene scene = VirtualVideo.createScene();
            MediaObject mediaObject = scene.addMedia(mShortVideoInfo.getEditingVideoPath());
            mediaObject.setTimeRange(0, 0);
            mediaObject.setMixFactor(mShortVideoInfo.getOriginalMixFactor());
            virtualVideo.addScene(scene);
        }
        // When this flag is false, neither the original clip audio nor the background music is
        // added.
        if (bExprotOriginalAudio)
            addMusicResource(virtualVideo);
        // A REPEAT effect gets the reverse file as an extra argument when that file exists; every
        // other effect is added with its time range only.
        for (EffectInfo effectInfo : mShortVideoInfo.getEffectInfos()) {
            if (effectInfo.getEffectType() == EffectType.REPEAT) {
                if (!TextUtils.isEmpty(mShortVideoInfo.getEditingReverseVideoPath())
                        && new File(mShortVideoInfo.getEditingReverseVideoPath()).exists())
                    virtualVideo.addEffect(effectInfo.getEffectType(), effectInfo.getStartTime(), effectInfo.getEndTime(), mShortVideoInfo.getEditingReverseVideoPath());
                else
                    virtualVideo.addEffect(effectInfo.getEffectType(), effectInfo.getStartTime(), effectInfo.getEndTime());
            } else {
                virtualVideo.addEffect(effectInfo.getEffectType(), effectInfo.getStartTime(), effectInfo.getEndTime());
            }
        }
        changeFilter(mShortVideoInfo.getFilterType(), virtualVideo);
        // A context builds the engine for export, and otherwise the engine is bound to the view
        // for preview. An InvalidStateException during the build is ignored.
        try {
            if (context != null) {
                virtualVideo.build(context);
            } else {
                virtualVideo.build(videoView);
            }
        } catch (InvalidStateException e) {
        }
    }

    /**
     * 重新加载所有资源.
     *
     * @param videoView
     * @throws InvalidArgumentException
     */
    public void loadAllMedia(VirtualVideoView videoView)
            throws InvalidArgumentException {
        // The preview variant always rebuilds the shared VirtualVideo against the given view.
        loadAllMedia(mVirtualVideo, videoView, null);
    }

    /**
     * Starts true; exportOriginalAudio changes it, and loadAllMedia reads it every time it
     * rebuilds.
     */
    private boolean bExprotOriginalAudio = true;

    /**
     * 是否导出原声.
     *
     * @param enable
     */
    public void exportOriginalAudio(boolean enable) {
        bExprotOriginalAudio = enable;
    }

    private void addMusicResource() throws InvalidArgumentException {
        addMusicResource(mVirtualVideo);
    }

    /**
     * With original audio enabled, each clip that has an audio file is placed right after the
     * previous one. For example, clips of 2.0 and 3.5 s take 0–2 and 2–5.5. A clip without an
     * audio path does not move audioTime forward, so later audio starts earlier. Background music
     * is added after that, using its trim range and the music mix factor.
     */
    private void addMusicResource(VirtualVideo virtualVideo) throws InvalidArgumentException {
        if (mShortVideoInfo.getOriginalAudioEnabled()) { // 原音
            float audioTime = 0.0f;
            for (ClipVideoInfo clipVideoInfo : mShortVideoInfo.getClipVideos()) {
                if (!TextUtils.isEmpty(clipVideoInfo.getAudioPath())) {
                    virtualVideo.addMusic(clipVideoInfo.getAudioPath(), audioTime, audioTime + clipVideoInfo.getDuration(), mShortVideoInfo.getOriginalMixFactor(), clipVideoInfo.getSpeed(), true);
                    audioTime += clipVideoInfo.getDuration();
                }
            }
        }
        if (existsMusic(true)) { // 添加音乐
            MusicInfoImpl musicInfo = getMusicInfo();
            virtualVideo.addMusic(musicInfo.getMusicPath(), musicInfo.getTrimStart(), musicInfo.getTrimEnd(), mShortVideoInfo.getMusicMixFactor());
        }
    }

    /**
     * 原声音量
     *
     * @param originalMixFactor
     */
    public void setOriginalMixFactor(int originalMixFactor) {
        // The change goes to the engine for live playback and to the project, which keeps it until
        // it is next saved.
        mVirtualVideo.setOriginalMixFactor(originalMixFactor);
        mShortVideoInfo.setOriginalMixFactor(originalMixFactor);
    }

    /**
     * 背景音乐音量
     *
     * @param musicMixFactor
     */
    public void setMusicMixFactor(int musicMixFactor) {
        mVirtualVideo.setMusicMixFactor(musicMixFactor);
        mShortVideoInfo.setMusicMixFactor(musicMixFactor);
    }

    public void changeFilter(int filterType) {
        changeFilter(filterType, mVirtualVideo);
    }

    /**
     * The filter is recorded on the project so that loadAllMedia can apply it again on every
     * rebuild.
     */
    public void changeFilter(int filterType, VirtualVideo virtualVideo) {
        mShortVideoInfo.setFilterType(filterType);
        virtualVideo.changeFilter(filterType);

    }

    /**
     * Opens the database named short_video_info and keeps a DAO from a new session. Passing false
     * loads the newest record of any type.
     */
    private static void loadShortVideoInfo(Context context) {
        TalraLioOpenHelper helper = new TalraLioOpenHelper(context, "short_video_info");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        mShortVideoInfoDao = daoMaster.newSession().getShortVideoInfoImplDao();
        mShortVideoInfo = getLastEditingShortVideoInfo(false);
    }

    /**
     * Throws until loadShortVideoInfo has run inside initialize.
     */
    private static ShortVideoInfoImplDao getShortVideoInfoDao() {
        if (mShortVideoInfoDao == null)
            throw new IllegalArgumentException("Short video info database not be initialized.");
        return mShortVideoInfoDao;
    }

    /**
     * Returns the single newest record by modify time, limited to type 1 when asked, or null when
     * none matches.
     */
    private static ShortVideoInfoImpl getLastEditingShortVideoInfo(boolean checkVideoInfoType) {
        QueryBuilder<ShortVideoInfoImpl> queryBuilder = getShortVideoInfoDao().queryBuilder();
        if (checkVideoInfoType) {
            queryBuilder.where(ShortVideoInfoImplDao.Properties.VideoInfoType.eq((byte) 1));
        }
        List<ShortVideoInfoImpl> shortVideoInfos = queryBuilder.orderDesc(ShortVideoInfoImplDao.Properties.ModifyTime).limit(1).list();
        return (shortVideoInfos.size() > 0) ? shortVideoInfos.get(0) : null;
    }

    /**
     * Returns every record of the given type, newest first; the result is empty when none match.
     */
    private static List<ShortVideoInfoImpl> getShortVideoInfos(int videoInfoType) {
        QueryBuilder<ShortVideoInfoImpl> queryBuilder = getShortVideoInfoDao().queryBuilder();
        queryBuilder.where(ShortVideoInfoImplDao.Properties.VideoInfoType.eq(videoInfoType));
        return queryBuilder.orderDesc(ShortVideoInfoImplDao.Properties.ModifyTime).list();
    }

    /**
     * Logs an error and returns false instead of throwing, so public entry points simply do
     * nothing before initialize.
     */
    private static boolean checkInitialized() {
        if (!isInitialized()) {
            LogUtil.e("talraLio not initialized!");
            return false;
        }
        return true;
    }
}

/*
 * Static entry points for short-video recording and editing that hand each call to TalraLioImpl.
 * Most of them go through getInstance(), while initialize, isInitialized, existsEditingShortVideo
 * and getDraftShortVideoInfos call its static methods directly. AppImp calls initialize at
 * startup, and SelectModeActivity checks isInitialized before it uses getInstance. getSnapShot is
 * the one method with logic of its own: it reads a frame with MediaMetadataRetriever and writes it
 * out as a PNG.
 */
package com.talralio.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.talralio.TalraLioImpl;
import com.talralio.api.exception.InitializeException;
import com.talralio.api.model.MusicInfo;
import com.talralio.api.model.ShortVideoInfo;
import com.talralio.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 短视频录制编辑的对外接口，交由TalraLioImpl执行
 */
public class TalraLio {
    /**
     * 调用方自己的请求码从此值开始
     */
    public static final int REQUEST_CODE_BASE = 1000;

    /**
     * Passes every setting unchanged to TalraLioImpl.initialize and lets its InitializeException
     * reach the caller. The duration limits are floats; AppImp passes 3.0 and 15.0.
     */
    public static <T extends PublishVideoBaseFragment> void initialize(Context context, File workDir, Class<T> fragmentClass,
                                                                       APICallback callback, boolean isDebuggable,
                                                                       float minDuration, float maxDuration,
                                                                       String appKey, String appSecret) throws InitializeException {
        TalraLioImpl.initialize(context, workDir, fragmentClass, callback, isDebuggable, minDuration, maxDuration,
                appKey, appSecret);
    }

    public static boolean isInitialized() {
        return TalraLioImpl.isInitialized();
    }

    public static void onCamera(Context context, MusicInfo musicInfo, Object extra) {
        TalraLioImpl.getInstance().onCamera(context, musicInfo, extra);
    }

    public static void directUpload(Context context, String videoPath, Object extra) {
        TalraLioImpl.getInstance().directUpload(context, videoPath, extra);
    }

    public static void continueShortVideoEdit(Context context, ShortVideoInfo videoInfo) {
        TalraLioImpl.getInstance().continueShortVideoEdit(context, videoInfo);
    }

    public static boolean existsEditingShortVideo(Context context) {
        return TalraLioImpl.existsEditingShortVideo(context);
    }

    public static void clearEditingShortVideo(Context context) {
        TalraLioImpl.getInstance().clearEditingShortVideo(context);
    }

    public static List<ShortVideoInfo> getDraftShortVideoInfos(Context context) {
        return TalraLioImpl.getDraftShortVideoInfos(context);
    }

    public static void setWatermark(String watermarkPath, RectF showRect) {
        TalraLioImpl.getInstance().setWatermark(watermarkPath, showRect);
    }

    /**
     * 将短视频第一段的首帧保存为PNG
     *
     * @return 是否保存成功
     */
    public static boolean getSnapShot(ShortVideoInfo info, String savePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that cannot be opened makes setDataSource throw, and the catch below turns
            // that into false.
            retriever.setDataSource(info.getFirstVideoClip());
            // Time 0 with the default option asks for the sync frame nearest the start. A null
            // bitmap means no frame could be decoded, so the method reports false.
            Bitmap bitmap = retriever.getFrameAtTime(0);
            if (bitmap == null) {
                return false;
            }
            // The parent directory of savePath is prepared through PathUtils before the stream
            // opens the file.
            PathUtils.checkPath(new File(savePath).getParentFile(), false);
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                // Quality 100 has no effect for lossless PNG. The boolean from compress becomes
                // the method's result, so an encoder failure reports false.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Recycles the bitmap whether compress returned or threw, before any outer catch
                // runs.
                bitmap.recycle();
            }
        } catch (RuntimeException | IOException e) {
            // Any RuntimeException from the retriever or IOException from the stream yields false
            // instead of reaching the caller.
            return false;
        } finally {
            try {
                // The retriever is released on every path, including the early returns. Exceptions
                // from release are swallowed so they cannot replace the return value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

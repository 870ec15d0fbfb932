/*
 * For one work id, makes sure a compressed video path exists and then starts the video upload. The
 * flow is the same as for the cover: a saved path whose file is still present skips straight to
 * the upload. Otherwise the path from compress is saved through updateVideoCompressPath, which
 * runs checkPoint, and the upload starts. Any failure is printed and dropped.
 */
package com.library.opus.compress;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.core.utils.CheckUtil;
import com.library.opus.OpusManager;
import com.library.opus.database.entities.OpusRecord;

import java.io.File;

public class VideoCompressService extends IntentService {

    private static final String TAG = VideoCompressService.class.getSimpleName();

    public VideoCompressService() {
        super("video_compress_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long opusId = intent.getLongExtra("opus_id", -1);
            // Rejects the -1 default for a missing extra, and also 0 or any negative id.
            if (opusId <= 0) {
                throw new IllegalArgumentException("opus_id 不存在");
            }
            OpusRecord record = OpusManager.getInstance().queryRecord(opusId);
            String videoOriginalPath = record.getVideoOriginalPath();
            CheckUtil.checkFileExists(videoOriginalPath);
            boolean localVideoAvailable = !TextUtils.isEmpty(record.getVideoCompressPath())
                    && new File(record.getVideoCompressPath()).exists();
            if (localVideoAvailable) {
                OpusManager.getInstance().uploadVideo(opusId);
            } else {
                String localCompressPath = compress(videoOriginalPath);
                CheckUtil.checkFileExists(localCompressPath);
                Log.d(TAG, String.format("%s video 压缩成功", record.getTitle()));
                OpusManager.getInstance().updateVideoCompressPath(opusId, localCompressPath);
                OpusManager.getInstance().uploadVideo(opusId);
            }
        } catch (Throwable throwable) {
            /*
             * opusId <= 0 , 跳过
             * videoOriginalPath 不存在，跳过
             * localCompressPath 不存在，跳过
             */
            throwable.printStackTrace();
        }
    }

    /**
     * Returns its input unchanged, so the original video path is saved as the compressed path.
     * checkPoint then counts the local video once that file exists.
     */
    private String compress(String path) {
        Log.d(TAG, "compress: 此版本未做视频压缩");
        return path;
    }
}

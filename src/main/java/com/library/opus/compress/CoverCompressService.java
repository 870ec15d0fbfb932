/*
 * For one work id, makes sure a compressed cover exists and then starts the cover upload. If an
 * earlier compressed file is still on disk, it skips straight to the upload, so a repeat publish
 * does not compress again. Otherwise it compresses with Luban and saves the path through
 * updateCoverCompressPath, which also runs checkPoint, before starting the upload. Any failure is
 * printed and the work is dropped.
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

import top.zibin.luban.Luban;

public class CoverCompressService extends IntentService {

    private static final String TAG = CoverCompressService.class.getSimpleName();

    public CoverCompressService() {
        super("cover_compress_service");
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

            String coverOriginalPath = record.getCoverOriginalPath();
            CheckUtil.checkFileExists(coverOriginalPath);
            boolean localCoverAvailable = !TextUtils.isEmpty(record.getCoverCompressPath())
                    && new File(record.getCoverCompressPath()).exists();
            if (localCoverAvailable) {
                OpusManager.getInstance().uploadCover(opusId);
            } else {
                String localCompressPath = compress(coverOriginalPath);
                CheckUtil.checkFileExists(localCompressPath);
                Log.d(TAG, String.format("%s cover 压缩成功", record.getTitle()));
                // The path is saved before the upload starts, so checkPoint already counts the
                // local cover.
                OpusManager.getInstance().updateCoverCompressPath(opusId, localCompressPath);
                OpusManager.getInstance().uploadCover(opusId);
            }
        } catch (Throwable throwable) {
            /*
             * opusId <= 0 , 跳过
             * coverOriginalPath 不存在，跳过
             * localCompressPath 不存在，跳过
             */
            throwable.printStackTrace();
        }
    }

    /**
     * 开始压缩图片
     */
    private String compress(final String coverOriginalPath) {
        File beforeCompressFile = new File(coverOriginalPath);
        Log.d(TAG, String.format("开始压缩封面 : %s, 大小: %skb", coverOriginalPath, beforeCompressFile.length() / 1024));
        try {
            File compressFile = Luban.with(this).get(coverOriginalPath);
            Log.d(TAG, String.format("压缩封面成功w : %s, 大小: %skb", compressFile.getAbsolutePath(), compressFile.length() / 1024));
            return compressFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "压缩封面失败");
            return coverOriginalPath;
        }
    }
}

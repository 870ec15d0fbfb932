/*
 * Background service that uploads a stored record's compressed cover image and saves the returned
 * URL on that record. While the transfer runs, it passes byte progress to OpusManager.
 * IntentService handles intents one at a time on a worker thread, so onHandleIntent may block on
 * the network.
 */
package com.library.opus.upload;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixlevel.core.utils.CheckUtil;
import com.ixlevel.http.fileupload.ProgressListener;
import com.library.model.upload.UploadModel;
import com.library.opus.OpusManager;
import com.library.opus.database.entities.OpusRecord;

import java.io.File;
import java.util.HashMap;

public class CoverUploadService extends IntentService implements ProgressListener {

    private final static String TAG = CoverUploadService.class.getSimpleName();

    public CoverUploadService() {
        super("cover_upload_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long opusId = intent.getLongExtra("opus_id", -1);
            // Zero and negative ids are rejected, including the -1 default used when the extra is
            // missing.
            if (opusId <= 0) {
                throw new IllegalArgumentException("opus_id 不存在");
            }
            OpusRecord opusRecord = OpusManager.getInstance().queryRecord(opusId);
            String coverPath = opusRecord.getCoverCompressPath();
            CheckUtil.checkFileExists(coverPath);

            File coverFile = new File(coverPath);
            // Passing this as the listener sends upload progress to transferred below.
            String url = UploadModel.uploadCover(new HashMap<>(), opusId, coverFile, this);
            CheckUtil.checkNotNullOrEmpty(url);
            Log.d(TAG, String.format("%s cover 上传成功", opusRecord.getTitle()));
            OpusManager.getInstance().updateCoverServerPath(opusId, url);

        } catch (Throwable e) {
            // Every failure ends here and is only printed, so the record keeps whatever cover
            // server path it had before.
            e.printStackTrace();
        }
    }

    @Override
    public void transferred(long transferred, long total) {
        try {
            // Progress is forwarded as raw byte counts, and any exception from the manager is
            // printed rather than allowed to break the upload.
            OpusManager.getInstance().updateCoverUploadProgress(transferred, total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

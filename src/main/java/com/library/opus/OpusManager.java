/*
 * Records video works in a Room database and drives each one through compression, upload and a
 * final server post. createOpus stores a record on a cached pool thread, reading size, duration
 * and a frame from the video, and may start compression right away. startCompress launches the
 * cover and video compress services, which call back into the update*CompressPath setters and then
 * start the upload services through uploadCover and uploadVideo. Each of the four update*Path
 * setters saves its path and then runs checkPoint. checkPoint counts the ready pieces, stores that
 * count as the phase and notifies OpusObservable; when all four are ready it posts the work and
 * marks it posted.
 */
package com.library.opus;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.CheckUtil;
import com.library.model.opus.OpusModel;
import com.library.opus.compress.CoverCompressService;
import com.library.opus.compress.VideoCompressService;
import com.library.opus.database.OpusDatabase;
import com.library.opus.database.dao.OpusDao;
import com.library.opus.database.entities.OpusRecord;
import com.library.opus.database.enumeric.OpusEffectType;
import com.library.opus.database.enumeric.OpusMediaType;
import com.library.opus.upload.CoverUploadService;
import com.library.opus.upload.VideoUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OpusManager  {

    private static final String TAG = OpusManager.class.getSimpleName();

    private static OpusManager instance;
    /**
     * The same monitor guards singleton creation and the body of checkPoint, so checkPoint calls
     * from different service threads run one at a time.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Built once, with the application context, when the singleton is created. Main-thread queries
     * are allowed, so the DAO calls in this class block whichever thread calls them, the UI thread
     * included.
     */
    private OpusDatabase opusDatabase = Room.databaseBuilder(AppUtil.getInstance().getContext().getApplicationContext(),
            OpusDatabase.class, "opus_records.db")
            .allowMainThreadQueries() // 数据库在主线程进行查询和写入
            .build();

    private OpusDao opusDao = opusDatabase.getOpusDao();

    private OpusManager() {

    }

    /**
     * The first call builds the manager and, with it, opens the database.
     */
    public static OpusManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new OpusManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the insert runs on the cached pool. Compression starts only if the insert
     * gave an id (0 or more) and both userPost and asyncWithCloud are true; otherwise the record
     * is just saved.
     */
    public void createOpus(final String title, final String content,
                           final String videoOriginalPath, final String coverOriginalPath,
                           final OpusMediaType mediaType, final OpusEffectType effectType,
                           final boolean asyncWithCloud, final boolean userPost,
                           final String effectId) {
        ThreadPoolUtil.getInstance()
                .execInCached(() -> {
                    long opusId = createOpusRecord(title, content, videoOriginalPath, coverOriginalPath,
                            mediaType, effectType, asyncWithCloud, userPost, effectId);
                    // 这里提前压缩封面和视频
                    if (opusId >= 0 && userPost && asyncWithCloud) {
                        startCompress(opusId);
                    }
                });
    }

    /**
     * Returns the new row id, or -1 when any step throws: an empty title, a missing video file,
     * metadata that can't be parsed, or a failed cover write. Exceptions are printed, not
     * rethrown. Example: a 1080x1920 clip of 15 s gives width 1080, height 1920 and length 15000,
     * since DURATION is in milliseconds.
     */
    private long createOpusRecord(final String title, final String content,
                                  final String videoOriginalPath, final String coverOriginalPath,
                                  final OpusMediaType mediaType, final OpusEffectType effectType,
                                  final boolean asyncWithCloud, final boolean userPost,
                                  final String effectId) {
        long opusId = -1;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            CheckUtil.checkNotNullOrEmpty(title);
            CheckUtil.checkNotNullOrEmpty(videoOriginalPath);
            CheckUtil.checkFileExists(videoOriginalPath);
            metadataRetriever.setDataSource(videoOriginalPath);
            // Integer.parseInt throws NumberFormatException when the key is absent and
            // extractMetadata gives null. The catch below then returns -1.
            int videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoLength = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Bitmap videoBitmap = metadataRetriever.getFrameAtTime();
            String localCoverPath;
            // When no usable cover is given, the frame is written as PNG into the opus cache dir,
            // in a file named by the current millis with no extension. PNG is lossless, so the
            // quality value 70 is ignored.
            if (TextUtils.isEmpty(coverOriginalPath) || !new File(coverOriginalPath).exists()) {
                // 如果视频封面未指定，则自动生成
                File autoCoverFile = new File(AppUtil.getInstance().getExternalOpusCacheDir(), String.valueOf(System.currentTimeMillis()));
                FileOutputStream fileOutputStream = new FileOutputStream(autoCoverFile);
                videoBitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
                fileOutputStream.close();
                localCoverPath = autoCoverFile.getAbsolutePath();
            } else {
                localCoverPath = coverOriginalPath;
            }
            videoBitmap.recycle();
            metadataRetriever.release();
            OpusRecord record = new OpusRecord();
            record.setTitle(title);
            record.setContent(content);
            record.setVideoOriginalPath(videoOriginalPath);
            record.setCoverOriginalPath(localCoverPath);
            record.setWidth(videoWidth);
            record.setHeight(videoHeight);
            record.setLength(videoLength);
            record.setMediaType(mediaType.flag);
            record.setEffectType(effectType.flag);
            // isPublic is stored as 1 or -1 and userPost as 1 or 0, rather than as booleans.
            record.setIsPublic(asyncWithCloud ? 1 : -1);
            record.setUserPost(userPost ? 1 : 0);
            record.setEffectId(effectId);
            record.setCreateTime(System.currentTimeMillis());
            opusId = opusDao.createOpus(record);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the retriever is freed even when an earlier step threw before
            // the release above.
            try { metadataRetriever.release(); } catch (java.io.IOException ignored) { }
        }
        return opusId;
    }

    public List<OpusRecord> loadAll() {
        return opusDao.loadAll();
    }

    /**
     * 发布所有未完成项目
     */
    public void startUnFinishedTasks() {
        try {
            // An exception from any publish call ends the loop, so the remaining records are not
            // started.
            List<OpusRecord> allTasks = opusDao.getUnFinishedRecords();
            for (OpusRecord opusRecord: allTasks) {
                publish(opusRecord.getOpusId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级版本，从旧版本本地目录添加
     */
    public boolean addOpusFromOldVersion() {
        // Scans MediaStore videos and imports each one that passes every check: display name
        // longer than nine characters with the fixed prefix, TAGS equal to 0, file present on
        // disk, and no record for that path yet. Each import is a private, non-user VIDEO record
        // titled by its display name, with no cover, so one is generated. Returns true once the
        // scan ends even if single inserts failed, because createOpusRecord swallows its errors.
        // Returns false only when the query or the cursor throws.
        try {
            Cursor cursor = AppUtil.getInstance().getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    int tags = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.TAGS));
                    // The prefix is nine characters, so a name must have at least one more
                    // character after it.
                    if (displayName != null && displayName.length() > 9) {
                        if (displayName.startsWith("AJJ_VIDEO") && tags == 0) {
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            if (!new File(data).exists()) {
                                continue;
                            }
                            if (opusDao.checkHasRecord(data) > 0) {
                                continue;
                            }
                            createOpusRecord(displayName, "", data, null, OpusMediaType.VIDEO,
                                    OpusEffectType.UNKNOWN, false, false, "1");
                        }
                    }
                }
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新视频标题
     */
    public void updateOpusTitle(final String title, long opusId) {
        opusDao.updateOpusTitle(title, opusId);
    }

    /**
     * 分发任务，同时启动封面编码压缩与视频编码压缩
     */
    public void publish(final long opusId) {
        // Calls startCompress directly; unlike createOpus, it does not check userPost or
        // asyncWithCloud.
        startCompress(opusId);
    }

    /**
     * 压缩视频及封面。封面压缩好后则上传。
     */
    private void startCompress(long opusId) {
        // The two services are started back to back and run on separate worker threads, so either
        // may finish first; checkPoint gives the same count whatever the order.
        Context context = AppUtil.getInstance().getContext();
        // 1. 首先压缩
        Intent coverCompressIntent = new Intent(context, CoverCompressService.class);
        coverCompressIntent.putExtra("opus_id", opusId);
        context.startService(coverCompressIntent);

        Intent videoCompressIntent = new Intent(context, VideoCompressService.class);
        videoCompressIntent.putExtra("opus_id", opusId);
        context.startService(videoCompressIntent);
    }

    public OpusRecord queryRecord(final long opusId) {
        return opusDao.getSpecifiedRecord(opusId);
    }

    /**
     * Called by CoverCompressService after the compressed cover path is known.
     */
    public void uploadCover(long opusId) {
        Context context = AppUtil.getInstance().getContext();
        // 2. 上传封面
        Intent coverUploadIntent = new Intent(context, CoverUploadService.class);
        coverUploadIntent.putExtra("opus_id", opusId);
        context.startService(coverUploadIntent);
    }

    /**
     * Called by VideoCompressService after the compressed video path is known.
     */
    public void uploadVideo(long opusId) {
        Context context = AppUtil.getInstance().getContext();
        // 3. 上传视频
        Intent videoUploadIntent = new Intent(context, VideoUploadService.class);
        videoUploadIntent.putExtra("opus_id", opusId);
        context.startService(videoUploadIntent);
    }

    /**
     * Only a true result from OpusModel.createOpus marks the record posted. The checkPoint that
     * follows then sees posted > 0 and only notifies. On false nothing changes, and the next
     * checkPoint with all four pieces tries the post again.
     */
    private void post(OpusRecord opusRecord) {
        // 4. 最终调用服务器接口
        if (OpusModel.createOpus(opusRecord.getTitle(), opusRecord.getVideoServerPath(), opusRecord.getCoverServerPath(), opusRecord.getLength())) {
            markPosted(opusRecord.getOpusId());
            checkPoint(opusRecord.getOpusId());
        }
    }

    /**
     * 观察检查点
     */
    public void checkPoint(long opusId) {
        // Because post runs inside this lock and marks the record posted before the lock is
        // released, two services finishing together cannot both post. The second caller reads
        // posted > 0. The nested checkPoint inside post re-enters the same monitor, which Java
        // allows.
        synchronized (lock) {
            OpusRecord record = opusDao.getSpecifiedRecord(opusId);
            if (record.getPosted() > 0) {
                OpusObservable.getInstance().notifyOpusStatus(record.getOpusId());
            } else {
                List<Boolean> availables = new ArrayList<>();
                boolean localVideoAvailable = !TextUtils.isEmpty(record.getVideoCompressPath())
                        && new File(record.getVideoCompressPath()).exists();
                boolean localCoverAvailable = !TextUtils.isEmpty(record.getCoverCompressPath())
                        && new File(record.getCoverCompressPath()).exists();
                boolean serverVideoCompressAvailable = !TextUtils.isEmpty(record.getVideoServerPath());
                boolean serverCoverAvailable = !TextUtils.isEmpty(record.getCoverServerPath());
                availables.add(localVideoAvailable);
                availables.add(localCoverAvailable);
                availables.add(serverVideoCompressAvailable);
                availables.add(serverCoverAvailable);
                // The count runs from 0 to 4. Local files must exist on disk, while server paths
                // need only be non-empty. Example: both compressed files exist and only the cover
                // is uploaded, so 3 is stored as the phase and nothing is posted.
                int success = 0;
                for (boolean item : availables) {
                    success += item ? 1 : 0;
                }
                // The phase is written before observers are told, so an observer that reloads the
                // record sees the new count.
                opusDao.updatePhase(opusId, success);
                OpusObservable.getInstance().notifyOpusStatus(record.getOpusId());
                if (success == 4) {
                    post(record);
                }
            }
        }
    }

    public void updateVideoCompressPath(long opusId, String compressPath) {
        opusDao.updateVideoCompressPath(opusId, compressPath);
        checkPoint(opusId);
    }

    public void updateCoverCompressPath(long opusId, String compressPath) {
        opusDao.updateCoverCompressPath(opusId, compressPath);
        checkPoint(opusId);
    }

    public void updateVideoServerPath(long opusId, String destPath) {
        opusDao.updateVideoServerPath(opusId, destPath);
        checkPoint(opusId);
    }

    public void updateCoverServerPath(long opusId, String destPath) {
        opusDao.updateCoverServerPath(opusId, destPath);
        checkPoint(opusId);
    }

    /**
     * Progress is only stored: no checkPoint runs and no observer is notified.
     */
    public void updateVideoUploadProgress(long opusId, long progress) {
        opusDao.updateVideoUploadProgress(opusId, progress);
    }

    public void updateAudioUploadProgress(long opusId, long progress) {

    }

    public void updateCoverUploadProgress(long opusId, long progress) {
        opusDao.updateCoverUploadProgress(opusId, progress);
    }

    /**
     * Does not run checkPoint; post calls checkPoint itself right after this.
     */
    public void markPosted(long opusId) {
        opusDao.markPosted(opusId);
    }

    public void updateCoverOriginalPath(long opusId, String coverPath) {
        opusDao.updateCoverOriginalPath(opusId, coverPath);
    }

    /**
     * 删除视频
     */
    public void deleteOpus(long opusId) {
        opusDao.deleteOpus(opusId);
    }
}

/*
 * Stores and edits Opus work records in an ObjectBox box behind a lazily created singleton. A
 * record starts in createOpusRecord, with the original video path as its de-duplication key.
 * Setters then fill it in: each loads the row by id, returns quietly when it is missing, changes
 * one field and writes it back through update. migrateData copies legacy OpusRecord rows and
 * addOpusFromOldVersion imports matching MediaStore videos; both skip paths already stored.
 * postOpus and continueUnCompleteTasks hand record ids to UploadOpusService for publishing.
 */
package com.library.opus;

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
import com.ixlevel.objectbox.BoxManager;
import com.ixlevel.objectbox.opus.Opus;
import com.ixlevel.objectbox.opus.Opus_;
import com.library.opus.database.entities.OpusRecord;
import com.library.opus.upload.UploadOpusService;

import io.objectbox.Box;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 作品模块的存储统一由此管理，Opus是作品的数据类
 */
public class OpusBoxManager {
    private final static String TAG = OpusBoxManager.class.getSimpleName();
    private static OpusBoxManager instance;
    private Box<Opus> opusBox;
    private static final byte[] lock = new byte[0];

    private OpusBoxManager() {
        opusBox = BoxManager.getInstance().getBoxStore().boxFor(Opus.class);
    }

    public static OpusBoxManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OpusBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * 迁移数据
     */
    public void migrateData() {
        // Runs on a cached-pool thread, so the copy happens after this method returns and callers
        // get no signal of completion.
        ThreadPoolUtil.getInstance().execInCached(() -> {
            List<OpusRecord> opusRecordList =
                    OpusManager.getInstance().loadAll();
            if (opusRecordList != null && !opusRecordList.isEmpty()) {
                for (int i = 0; i < opusRecordList.size(); i++) {
                    OpusRecord opusRecord = opusRecordList.get(i);
                    // Skipping paths already stored lets the migration run more than once without
                    // creating duplicates.
                    boolean exists = isExistsInDb(opusRecord.getVideoOriginalPath());
                    if (exists) {
                        continue;
                    }
                    Opus opus = new Opus();
                    opus.setOpusId(opusRecord.getOpusId());
                    opus.setTitle(opusRecord.getTitle());
                    opus.setContent(opusRecord.getContent());
                    opus.setMediaType(opusRecord.getMediaType());
                    opus.setEffectType(opusRecord.getEffectType());
                    opus.setEffectId(opusRecord.getEffectId());
                    opus.setIsPublic(opusRecord.getIsPublic());
                    opus.setLength(opusRecord.getLength());
                    opus.setWidth(opusRecord.getWidth());
                    opus.setHeight(opusRecord.getHeight());
                    opus.setUserPost(opusRecord.getUserPost());
                    opus.setVideoOriginalPath(opusRecord.getVideoOriginalPath());
                    opus.setVideoCompressPath(opusRecord.getVideoCompressPath());
                    opus.setVideoServerPath(opusRecord.getVideoServerPath());
                    opus.setVideoUploadProgress(opusRecord.getVideoUploadProgress());
                    opus.setCoverOriginalPath(opusRecord.getCoverOriginalPath());
                    opus.setCoverCompressPath(opusRecord.getCoverCompressPath());
                    opus.setCoverServerPath(opusRecord.getCoverServerPath());
                    opus.setCoverUploadProgress(opusRecord.getCoverUploadProgress());
                    opus.setCreateTime(opusRecord.getCreateTime());
                    // The legacy record stores posted as an int; only 1 maps to true, so 0 or any
                    // other value becomes false.
                    opus.setPosted(opusRecord.getPosted() == 1);
                    opus.setPhase(opusRecord.getPhase());
                    opus.setDelete(opusRecord.getDelete());
                    opus.setComment(opusRecord.getComment());
                    opusBox.put(opus);
                }
            }
        });
    }

    /**
     * 遍历公有目录下所有的作品，将所有符合条件的作品加入数据库
     */
    public boolean addOpusFromOldVersion() {
        // Any exception from the query or file checks ends the scan and returns false; a null
        // cursor still returns true with nothing imported.
        try {
            Cursor cursor =
                    AppUtil.getInstance().getContext().getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // The TAGS column is read as an int and must be 0 for the video to be
                    // imported.
                    int isPrivate = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.TAGS));
                    if (displayName == null) {
                        continue;
                    }
                    // Names must be strictly longer than the prefix: "AJJ_VIDEO" alone is skipped,
                    // while "AJJ_VIDEO_1.mp4" passes on to the prefix test.
                    if (displayName.length() <= "AJJ_VIDEO".length()) {
                        continue;
                    }
                    if (!displayName.startsWith("AJJ_VIDEO") || isPrivate != 0) {
                        continue;
                    }
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File tempFile = new File(filePath);
                    // 所在的目录是否存在源视频文件
                    if (!tempFile.exists()) {
                        continue;
                    }
                    boolean isExists =
                            opusBox.query().equal(Opus_.videoOriginalPath, filePath).build().count() > 0;
                    if (isExists) {
                        continue;
                    }
                    // 加入到数据库中
                    long id = createOpusRecord(filePath);
                    // The record is read back so its creation time can be replaced with the file's
                    // last-modified time instead of the current time set by createOpusRecord.
                    Opus opus = getOpus(id);
                    // 设置创建时间
                    opus.setCreateTime(new File(filePath).lastModified());
                    OpusBoxManager.getInstance().update(opus);
                    // Width, height, duration and a cover frame are then filled in from the video
                    // file itself.
                    autoCompleteOpusInfo(id);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 创建一条Opus记录
     *
     * @param videoOriginalPath 预览视频的地址
     */
    public long createOpusRecord(String videoOriginalPath) {
        // Locking on the class makes the existence check and the insert one step for concurrent
        // callers, so two threads cannot both insert the same path. Returns the new id assigned by
        // put, or -1 when the path is already stored.
        synchronized (OpusBoxManager.class) {
            // 避免出现重复创建的情况
            if (!isExistsInDb(videoOriginalPath)) {
                Opus opus = new Opus();
                opus.setVideoOriginalPath(videoOriginalPath);
                opus.setCreateTime(System.currentTimeMillis());
                return opusBox.put(opus);
            } else {
                return -1;
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(long id, String title) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setTitle(title);
        update(opus);
    }

    /**
     * 发布作品
     */
    public void postOpus(long id) {
        // Publishing is delegated to UploadOpusService, which receives only the record id under
        // the extra key "id".
        Context context = AppUtil.getInstance().getContext();
        Intent intent = new Intent(context, UploadOpusService.class);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    /**
     * 设置正文
     */
    public void setContent(long id, String content) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setContent(content);
        update(opus);
    }

    /**
     * 设置压缩后视频的路径
     */
    public void setVideoCompressPath(long id, String videoCompressPath) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setVideoCompressPath(videoCompressPath);
        update(opus);
    }

    /**
     * 设置服务器上预览视频的路径
     */
    public void setVideoServerPath(long id, String videoServerPath) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setVideoServerPath(videoServerPath);
        update(opus);
    }

    /**
     * 设置压缩后原图的路径
     */
    public void setCoverCompressPath(long id, String coverCompressPath) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setCoverCompressPath(coverCompressPath);
        update(opus);
    }

    /**
     * 设置服务器上原图的路径
     */
    public void setCoverServerPath(long id, String coverServerPath) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setCoverServerPath(coverServerPath);
        update(opus);
    }

    /**
     * 设置是否已经完成发布
     */
    public void setPosted(long id, boolean posted) {
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        opus.setPosted(posted);
        update(opus);
    }

    /**
     * Picking an audio by id sets the author flag to false; the overload below sets audioId to "0"
     * and the author flag to true instead.
     */
    public void setAudioInfo(long opusId, String audioId, String audioPath) {
        Opus opus = getOpus(opusId);
        if (opus == null) {
            return;
        }
        opus.setAudioId(audioId);
        opus.setAuthor(false);
        opus.setAudioUrl(audioPath);
        update(opus);
    }

    public void setAudioInfo(long opusId, String audioPath) {
        Opus opus = getOpus(opusId);
        if (opus == null) {
            return;
        }
        opus.setAudioId("0");
        opus.setAudioUrl(audioPath);
        opus.setAuthor(true);
        update(opus);
    }

    public void setAudioFilePath(long opusId, String audioFilePath) {
        Opus opus = getOpus(opusId);
        if (opus == null) {
            return;
        }
        opus.setAudioFilePath(audioFilePath);
        update(opus);
    }

    /**
     * Returns every record, highest id first, after removing rows that share an original video
     * path. Because the list is sorted by descending id, deleting the entry at the larger index
     * keeps the highest id of each duplicate group.
     */
    public List<Opus> getAll() {
        List<Opus> list = opusBox.query().orderDesc(Opus_.id).build().find();
        // 依次删除重复项
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (i == j) {
                    continue;
                }
                // 判断上传的视频是否相等 ，相等就删除重复项
                if (TextUtils.equals(list.get(i).getVideoOriginalPath(), list.get(j).getVideoOriginalPath())) {
                    // Example: ids 9, 7 and 4 share a path at indexes 0, 1 and 2. The pairs delete
                    // ids 7 and 4 and keep 9. The in-memory list is not refreshed, so each pair is
                    // seen in both orders and the same id is removed again.
                    long id = list.get(Math.max(i, j)).getId();
                    // 删除重复项
                    getInstance().deleteOpus(id);
                }
            }
        }
        // 重新查询
        return opusBox.query().orderDesc(Opus_.id).build().find();
    }

    /**
     * 执行所有未完成发布的任务
     */
    public void continueUnCompleteTasks() {
        try {
            // Selects works with userPost greater than 0 that are not yet posted, and starts the
            // upload service for each; errors are printed and swallowed.
            List<Opus> list = opusBox.query()
                    .greater(Opus_.userPost, 0)
                    .and()
                    .equal(Opus_.posted, false)
                    .build()
                    .find();
            for (int i = 0; i < list.size(); i++) {
                postOpus(list.get(i).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动完成下列字段：
     *  1.视频.宽度
     *  2.视频.高度
     *  3.视频.时长
     *  4.视频原图
     */
    public void autoCompleteOpusInfo(long id) {
        // Fields are written only after every extraction step succeeds; any failure, such as a
        // missing file or unparsable metadata, leaves the record unchanged.
        Opus opus = getOpus(id);
        if (opus == null) {
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            CheckUtil.checkFileExists(opus.getVideoOriginalPath());
            mmr.setDataSource(opus.getVideoOriginalPath());
            // Metadata arrives as strings, so Integer.parseInt throws NumberFormatException on a
            // null or non-numeric value, which the catch below absorbs.
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // 获取视频总时长，单位为毫秒
            int length = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // 截取缩略图
            Bitmap bitmap = mmr.getFrameAtTime();
            // The cover file is named with the current time in milliseconds and placed in the opus
            // cache directory.
            File tempFile = new File(AppUtil.getInstance().getExternalOpusCacheDir(),
                    String.valueOf(System.currentTimeMillis()));
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
            fileOutputStream.close();
            String coverPath = tempFile.getAbsolutePath();
            // The bitmap is recycled once written, since only the file path is kept on the record.
            bitmap.recycle();
            // 赋值成后更新记录
            opus.setWidth(width);
            opus.setHeight(height);
            opus.setLength(length);
            opus.setCoverOriginalPath(coverPath);
            update(opus);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the retriever whether extraction succeeded or failed.
            try { mmr.release(); } catch (IOException ignored) { }
        }
    }

    public Opus getOpus(long id) {
        // Returns null when no row has this id, which every setter above checks before writing.
        return opusBox.query().equal(Opus_.id, id).build().findFirst();
    }

    public Opus getOpusByFilePath(String filePath) {
        return opusBox.query().equal(Opus_.videoOriginalPath, filePath).build().findFirst();
    }

    public boolean isExistsInDb(String videoOriginalPath) {
        // The existence test behind both imports and createOpusRecord. It matches the exact path
        // string, so two spellings of one file count as different.
        return opusBox.query().equal(Opus_.videoOriginalPath, videoOriginalPath).build().count() > 0;
    }

    public void update(Opus opus) {
        // put inserts or overwrites depending on the entity's id. Every setter above writes
        // through this method.
        opusBox.put(opus);
    }

    public void deleteOpus(long id) {
        // Removes by box id only; files the record points to are left on disk.
        opusBox.remove(id);
    }
}

/*
 * Keeps the system MediaStore in step with files the app writes or removes. It adds videos and
 * images as gallery entries when no row for the path exists yet, and it deletes rows, optionally
 * with the file, by matching the DATA column against the exact path. insertVideo2Gallery and
 * deleteVideoFromGalleryAndStorage run on the cached thread pool and take their Context from
 * AppUtil, so setContext must have been called. The other methods run on the caller's thread with
 * the context passed in.
 */
package com.ixlevel.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.ixlevel.core.thread.ThreadPoolUtil;

import java.io.File;

public class MediaUtil {
    /**
     * 导出后视频插入媒体库
     *
     * @param videoPath String
     */
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "LambdaParameterHidingMemberVariable"})
    public static void insertVideo2Gallery(String videoPath) {
        // The work runs off the caller's thread, so callers get no result or error back.
        ThreadPoolUtil.getInstance().execInCached(() -> {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                return;
            }

            // 插入媒体库
            ContentResolver contentResolver = AppUtil.getInstance().getContext().getContentResolver();
            // This matches rows whose path column equals videoPath exactly. Another spelling of
            // the same file would not match, and a second row would be added.
            String queryCondition = String.format("%s = ?", MediaStore.Video.Media.DATA);
            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    queryCondition,
                    new String[]{videoPath},
                    null
            );

            if (cursor != null) {
                // A row is inserted only when none exists, so calling this twice for one path adds
                // a single entry.
                if (cursor.getCount() == 0) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(videoPath);
                        // extractMetadata returns null for a missing key, so parseInt throws, the
                        // catch prints the error and nothing is inserted.
                        int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Video.Media.TITLE, videoFile.getName());
                        // The MIME type is fixed to video/mp4 whatever the file holds.
                        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        contentValues.put(MediaStore.Video.Media.DATA, videoPath);
                        contentValues.put(MediaStore.Video.Media.DURATION, duration);
                        contentValues.put(MediaStore.Video.Media.WIDTH, width);
                        contentValues.put(MediaStore.Video.Media.HEIGHT, height);
                        contentValues.put(MediaStore.Video.Media.ARTIST, AppUtil.getInstance().getAppName());
                        // The insertion time is stored as a string of milliseconds since the
                        // epoch.
                        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
                        contentValues.put(MediaStore.Video.Media.DESCRIPTION, AppUtil.getInstance().getAppName());

                        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs whether or not insertion succeeded, and any IOException from
                        // release is ignored.
                        try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                    }
                }

                // A null cursor skips both the insert and the close.
                cursor.close();
            }
        });
    }

    @SuppressWarnings("NewApi")
    public static void getIxlevelVideos(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null, null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The id, path, date taken and duration of every video row are read on the
                // caller's thread.
                long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            }

            cursor.close();
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void insertImage2Gallery(Context context, String photoPath, String coverPath) {
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String queryCondition = String.format("%s = ?", MediaStore.Images.Media.DATA);
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                queryCondition,
                new String[]{photoPath},
                null
        );

        if (null != cursor) {
            if (cursor.getCount() == 0) {
                ContentValues newValues = new ContentValues();
                // The title is the full path, not just the file name as in the video insert.
                newValues.put(MediaStore.Images.Media.TITLE, photoPath);
                // The MIME type is fixed to image/png whatever the file format.
                newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                newValues.put(MediaStore.Images.Media.DATA, photoPath);
                newValues.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
                if (coverPath != null) {
                    // A description is set only when a cover path is given.
                    newValues.put(MediaStore.Images.Media.DESCRIPTION, coverPath);
                }

                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
            }
            cursor.close();
        }
    }

    public static void deleteVideoFromGallery(Context context, String videoPath) {
        ContentResolver contentResolver = context.getContentResolver();
        String queryCondition = String.format("%s = ?", MediaStore.Video.Media.DATA);
        String[] queryParameters = new String[]{videoPath};
        // Every row whose path equals videoPath is removed, and the file itself stays.
        contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queryCondition, queryParameters
        );
    }

    public static void deleteVideoFromGalleryAndStorage(String videoPath) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            ContentResolver contentResolver = AppUtil.getInstance().getContext().getContentResolver();
            String queryCondition = String.format("%s = ?", MediaStore.Video.Media.DATA);
            String[] queryParameters = new String[]{videoPath};
            contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queryCondition, queryParameters
            );

            // The row is removed before the file, and the delete result is not checked.
            new File(videoPath).delete();
        });
    }

    public static void deleteImageFromGallery(Context context, String imagePath) {
        ContentResolver contentResolver = context.getContentResolver();
        String queryCondition = String.format("%s = ?", MediaStore.Images.Media.DATA);
        String[] queryParameters = new String[]{imagePath};
        contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryCondition, queryParameters
        );
    }

    public static void deleteImageFromGalleryAndStorage(Context context, String imagePath) {
        ContentResolver contentResolver = context.getContentResolver();
        String queryCondition = String.format("%s = ?", MediaStore.Images.Media.DATA);
        String[] queryParameters = new String[]{imagePath};
        // 删除媒体库的同时也删除本地文件
        contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryCondition, queryParameters
        );

        // This runs synchronously, unlike the video variant, and the file delete result is not
        // checked.
        new File(imagePath).delete();
    }
}

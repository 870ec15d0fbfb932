/*
 * Connects a video SDK's callbacks to the app's screens, and registers finished videos with the
 * system media store. The anonymous ISdkCallBack held in isdk, returned by getCallBack, turns each
 * SDK event into an activity launch. An exported video path goes to an export screen found through
 * an action name. Trim confirmation opens DialogActivity, and photo or video picking opens
 * AlbumActivity with the matching media store URI. The static insertToGallery does not depend on
 * the callback: it checks whether the path is already indexed, and if not it reads width, height
 * and duration, writes a thumbnail next to the video and inserts a media store row.
 */
package com.library.plugins.rd;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.ixlevel.core.utils.AppUtil;
import com.library.plugins.R;
import com.library.plugins.rdconfig.AlbumActivity;
import com.library.plugins.rdconfig.DialogActivity;
import com.rd.veuisdk.callback.ISdkCallBack;

import java.io.File;
import java.io.FileOutputStream;

public class SdkHandler {
    /**
     * Built once for each SdkHandler; getCallBack hands out this same object on every call.
     */
    private ISdkCallBack isdk = new ISdkCallBack() {

        @Override
        public void onGetVideoPath(Context context, int requestCode, String outstring) {
            // The export screen is found by an action string from AppUtil, not by a class, so it
            // is matched through intent filters. The receiver reads the path under the video_path
            // extra key.
            final Intent itExport = new Intent(AppUtil.getInstance().generateAction("IXLEVEL_EXPORT_ACTIVITY"));
            itExport.putExtra("video_path", outstring);
            // EditReceiver hands in the application context, which starts a screen only in a new task.
            if (!(context instanceof android.app.Activity)) {
                itExport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(itExport);
        }

        @Override
        public void onGetVideoTrimTime(Context context, int requestCode, float start, float end) {
            // Only logs which trim request arrived: request codes 4 and 5 each get their own
            // message, and any other value is logged as an error. The start and end times are not
            // used here.
            if (requestCode == 4) {
                Log.i(TAG, "onGetVideoTrimTime  普通截取");
            } else if (requestCode == 5) {
                Log.i(TAG, "onGetVideoTrimTime  定长截取");
            } else {
                Log.e(TAG, "onGetVideoTrimTime  未知");
            }
        }

        @Override
        public void onGetVideoTrim(Context context, int requestCode) {

            if (requestCode == 4) {
                Log.i(TAG, "onGetVideoTrimTime  普通截取的确认按钮");
            } else if (requestCode == 5) {
                Log.i(TAG, "onGetVideoTrimTime  定长截取的确认按钮");
            } else {
                Log.e(TAG, "onGetVideoTrimTime  未知");
            }

            // DialogActivity is started for every request code, including ones logged as unknown.
            Intent it = new Intent(context, DialogActivity.class);
            context.startActivity(it);
        }

        /**
         * 点其他的相册动作
         */
        @Override
        public void onGetPhoto(Context context) {
            // AlbumActivity learns which media type to list from the intent data: the images
            // content URI here, the video URI in onGetVideo.
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            context.startActivity(intent);
        }

        /**
         * 点其他的相册动作
         */
        @Override
        public void onGetVideo(Context context) {
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            context.startActivity(intent);
        }
    };

    /**
     * Instance field read by the anonymous callback above when it logs.
     */
    private String TAG = "SdkHandler";

    public ISdkCallBack getCallBack() {
        return isdk;
    }


    /**
     * 插入到相册
     */
    public static void insertToGallery(Context context, String videoPath) {
        // Looks for an existing media store row whose DATA column equals the exact path string. A
        // match means the video is already indexed and nothing is inserted, so calling this twice
        // for one file still adds only one row.
        ContentResolver cr = context.getContentResolver();
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{videoPath};
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                selectionArgs, null);
        // A null cursor skips everything, including the thumbnail and the insert.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // parseInt throws if a key is missing or not numeric. The catch below then
                    // drops the whole step, so neither a thumbnail nor a row is written for that
                    // file.
                    int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // The thumbnail is written before the row is inserted. saveBitmap catches its
                    // own errors, so a failed thumbnail still lets the insert go ahead.
                    Bitmap bitmap = retriever.getFrameAtTime();
                    saveBitmap(bitmap, videoPath);
                    insertToGallery(context, videoPath, duration, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released in finally so the retriever is freed after both success and
                    // failure; the IOException that release declares is ignored.
                    try { retriever.release(); } catch (java.io.IOException ignored) { }
                }
            }
            // The cursor is closed whether or not an insert happened.
            cursor.close();
        }
    }

    /**
     * Builds the thumbnail path from the video path: /dir/clip.mp4 becomes /dir/thum/clip.jpg.
     * Only the literal text .mp4 is replaced, so /dir/clip.mov stays /dir/thum/clip.mov.
     */
    private static void saveBitmap(Bitmap bm, String videoPath) {
        File f = new File(videoPath);
        String name = f.getName().replace(".mp4", ".jpg");
        File videoThumFolder = new File(f.getParentFile(), "thum");
        if (!videoThumFolder.exists()) {
            // mkdir creates only the last folder, under the folder that holds the video.
            videoThumFolder.mkdir();
        }
        f = new File(videoThumFolder, name);
        // An earlier thumbnail with the same name is removed so the new frame replaces it.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void insertToGallery(Context context, String videoPath, int duration, int width, int
            height) {
        // Fills the media store row. Title and MIME type are fixed values, ARTIST and DESCRIPTION
        // both take the app name, and DATE_TAKEN is the current time in milliseconds, stored as a
        // string.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, "未定义");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoPath);
        values.put(MediaStore.Video.VideoColumns.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, context.getString(R.string.app_name));
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}

/*
 * Lists every image and video in one MediaStore bucket, chosen at construction, when an observer
 * subscribes. Both queries read the whole external image or video table and keep only the rows
 * whose bucket id equals the stored one, so the work grows with the size of the whole library, not
 * of the bucket. All matching images are appended first and then all matching videos. The single
 * list is emitted and followed by completion, or any exception goes to onError instead.
 */
package com.beldarex.loveeditor.rx;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.library.common.data.MediaInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class MediaDetailObservable extends Observable<List<MediaInfo>> {

    private static final String SELECTION =  MediaStore.Images.Media.BUCKET_ID + " = ? ";
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID
            ,MediaStore.Images.ImageColumns.BUCKET_ID
            ,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
            ,MediaStore.Images.ImageColumns.DISPLAY_NAME
            ,MediaStore.Images.ImageColumns.DATA
    };

    private ContentResolver resolver;
    /**
     * Compared against each cursor row's BUCKET_ID to choose which rows are kept.
     */
    private long bucketId;

    public MediaDetailObservable(ContentResolver contentResolver, long bucketId){
        this.resolver = contentResolver;
        this.bucketId = bucketId;
    }

    @Override
    protected void subscribeActual(Observer<? super List<MediaInfo>> observer) {

        try {
            // Both queries append to this list in turn, so its order is images then videos, each
            // in cursor order.
            List<MediaInfo> mediaInfos = new ArrayList<>();
            queryImg(mediaInfos);
            queryVideo(mediaInfos);
            observer.onNext(mediaInfos);
            observer.onComplete();
        }catch (Exception e){
            observer.onError(e);
        }
    }

    private void queryImg(List<MediaInfo> results){
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ,PROJECTION
                , null
                , null
                , null);
        if(cursor != null){
            while (cursor.moveToNext()){
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // Image entries leave their id unset.
                if(this.bucketId == bucketId){
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    MediaInfo mediaInfo = new MediaInfo();
                    // Type 0 marks an image; queryVideo sets 1.
                    mediaInfo.setType(0);
                    mediaInfo.setPath(path);
                    results.add(mediaInfo);
                }

            }
            cursor.close();
        }
    }

    private void queryVideo(List<MediaInfo> results){
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                ,PROJECTION
                , null
                , null
                , null);
        if(cursor != null){
            while (cursor.moveToNext()){
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                if(this.bucketId == bucketId){
                    // The id is kept because the thumbnail lookup below needs it.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setId(id);
                    mediaInfo.setType(1);
                    mediaInfo.setPath(path);
                    // Loads a mini-size thumbnail by the video's id on the subscribing thread, so
                    // a bucket with many videos performs that many thumbnail loads before anything
                    // is emitted.
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver ,id ,MediaStore.Video.Thumbnails.MINI_KIND ,null);
                    mediaInfo.setVideoThumbNail(bitmap);

                    results.add(mediaInfo);
                }
            }
            cursor.close();
        }
    }

    private String[] getArgs(){
        return new String[]{String.valueOf(bucketId)};
    }
}

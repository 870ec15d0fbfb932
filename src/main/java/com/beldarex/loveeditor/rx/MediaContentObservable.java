/*
 * Builds a list of media folders from the device MediaStore, one entry per bucket, when an
 * observer subscribes. subscribeActual runs the image query and then the video query on the
 * subscribing thread. Both queries fill one map keyed by the bucket id as a string, so a folder
 * holding both kinds of media ends up as a single entry. The first row seen for a bucket supplies
 * that entry's id, path and folder name, and each later row only raises its count. The map's
 * values are then emitted once as a list and followed by completion, or any exception is passed to
 * onError.
 */
package com.beldarex.loveeditor.rx;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.library.common.data.MediaInfo;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaContentObservable extends Observable<List<MediaInfo>> {

    private ContentResolver resolver;

    /**
     * Shared by both the image and the video query; the column names are the image ones, and each
     * row looks them up again by name.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns._ID
            ,MediaStore.Images.ImageColumns.BUCKET_ID
            ,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
            ,MediaStore.Images.ImageColumns.DISPLAY_NAME
            , MediaStore.Images.ImageColumns.DATA
    };

    public MediaContentObservable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    protected void subscribeActual(Observer<? super List<MediaInfo>> observer) {
        try {
            // Keyed by String.valueOf(bucketId), so the same folder reached through the image and
            // the video cursor collapses into one entry.
            Map<String ,MediaInfo> map = new HashMap<>();
            queryImg(map);
            queryVideo(map);
            List<MediaInfo> results = new ArrayList<>();
            // List order follows HashMap iteration, not folder name or query order.
            for(Map.Entry<String ,MediaInfo> entry : map.entrySet()){
                results.add(entry.getValue());
            }

            observer.onNext(results);
            observer.onComplete();
        }catch (Exception e){
            e.printStackTrace();
            observer.onError(e);
        }
    }

    private void queryImg(Map<String ,MediaInfo> map){
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , PROJECTION
                ,null ,null ,null);
        if(cursor != null){
            while (cursor.moveToNext()){
                MediaInfo mediaInfo = new MediaInfo();
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                // Example: for a bucket with three images, the first image is stored below; the
                // next two rows take this branch and add 2 to the stored count.
                if(map.containsKey(String.valueOf(bucketId))){
                    MediaInfo mediaInfoFind = map.get(String.valueOf(bucketId));
                    mediaInfoFind.setCount(mediaInfoFind.getCount() + 1);
                    map.put(String.valueOf(bucketId) ,mediaInfoFind);
                    continue;
                }
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                KLog.d("img bucket name : " + name);
                KLog.d("path : " + path);
                mediaInfo.setBucketId(bucketId);
                mediaInfo.setId(id);
                mediaInfo.setFolderName(name);
                mediaInfo.setPath(path);
                map.put(String.valueOf(bucketId) ,mediaInfo);
            }
            cursor.close();
        }
    }

    private void queryVideo(Map<String ,MediaInfo> map){
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                , PROJECTION
                ,null ,null ,null);
        if(cursor != null){
            while (cursor.moveToNext()){
                MediaInfo mediaInfo = new MediaInfo();
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                // Runs after queryImg, so a bucket that already has an image entry keeps that
                // image as its cover and keeps its type; its videos only add to the count.
                if(map.containsKey(String.valueOf(bucketId))){
                    MediaInfo mediaInfoFind = map.get(String.valueOf(bucketId));
                    mediaInfoFind.setCount(mediaInfoFind.getCount() + 1);
                    map.put(String.valueOf(bucketId) ,mediaInfoFind);
                    continue;
                }
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                KLog.d("video bucket name : " + name);
                mediaInfo.setBucketId(bucketId);
                mediaInfo.setId(id);
                mediaInfo.setFolderName(name);
                mediaInfo.setPath(path);
                // Type 1 marks a folder first seen through a video, which happens only when the
                // bucket had no images.
                mediaInfo.setType(1);
                map.put(String.valueOf(bucketId) ,mediaInfo);
            }
            cursor.close();
        }
    }
}

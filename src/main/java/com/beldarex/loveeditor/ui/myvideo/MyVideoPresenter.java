/*
 * Loads the app's exported videos from the device media store and returns them, sorted, to a
 * MyVideoView. loadVideo runs one RxJava chain: it queries the external video table, drops an
 * empty result, turns matching rows into VideoInfo objects, sorts them and passes the list to
 * view.onLoadMyVideo, while errors are only printed. Two private helpers format the title time
 * stamp and the duration label.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.MediaStore;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.common.data.VideoInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyVideoPresenter extends BasePresenter<MyVideoView> {
    public MyVideoPresenter(MyVideoView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    /**
     * The suppression silences the lint check on the Disposable that subscribe returns and this
     * method discards.
     */
    @SuppressLint("CheckResult")
    public void loadVideo(final Context context) {
        // When the query returns no rows, the filter stops the chain, so onLoadMyVideo is not
        // called and the view keeps whatever it already showed.
        Observable.just(context)
                .map(context1 -> context1.getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null))
                .filter(cursor -> cursor.getCount() > 0)
                .map(cursor -> {
                    List<VideoInfo> list = new ArrayList<>();
                    VideoInfo info;
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                        int tags = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.TAGS));
                        // Keeps only rows whose display name is AJJ_VIDEO followed by at least one
                        // more character (the prefix is nine characters) and whose TAGS value
                        // reads as 0; other rows are skipped before any further column is read.
                        if (name != null && name.length() > 9 && name.startsWith("AJJ_VIDEO") && tags == 0) {
                            info = new VideoInfo();
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            // DATE_TAKEN is used as the time stamp for both the title and the
                            // last-modified time.
                            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                            long length = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            File file = new File(path);
                            // Dropping rows whose file is gone means the list holds only videos
                            // present on disk at load time.
                            if (!file.exists()) {
                                //File does not exist
                                continue;
                            }
                            info.setId(id);
                            info.setLastModTime(dateTaken);
                            info.setTitle(millis2String(dateTaken));
                            info.setLength(m2TimeLength(length));
                            info.setPath(path);
                            file = new File(path);
                            // The cover is looked up beside the video in a thum subfolder, with
                            // .mp4 swapped for .jpg, so /dir/AJJ_VIDEO_1.mp4 maps to
                            // /dir/thum/AJJ_VIDEO_1.jpg; if the folder or the image is missing,
                            // the cover stays unset.
                            File thum = new File(file.getParent(),"thum");
                            if(thum.exists()){
                                File cover = new File(thum, file.getName().replace(".mp4",".jpg"));
                                if(cover.exists()){
                                    info.setCover(cover.getAbsolutePath());
                                }
                            }
                            list.add(info);
                        }
                    }
                    cursor.close();
                    return list;
                })
                .map(new Function<List<VideoInfo>, List<VideoInfo>>() {
                    @Override
                    public List<VideoInfo> apply(List<VideoInfo> videoInfos) throws Exception {
                        // Sorting uses VideoInfo's natural ordering, so the rows in the fragment
                        // follow that comparison, not the query order.
                        Collections.sort(videoInfos);
                        return videoInfos;
                    }
                })
                .compose(BaseTransformer.io2ui())
                .subscribe(new Consumer<List<VideoInfo>>() {
                    @Override
                    public void accept(List<VideoInfo> videoInfos) throws Exception {
                        view.onLoadMyVideo(videoInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    private String millis2String(long time) {
        // Formats as year-month-day hour:minute in the device's default locale and time zone; a
        // new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Builds the fixed label followed by minutes:seconds from a millisecond duration, dropping
     * partial seconds: 65432 ms gives 65 s, minute 1 and second 5, so 01:05; 754000 ms gives
     * 12:34; 9000 ms gives minute 0, which takes the unpadded branch, so 0:09.
     */
    private String m2TimeLength(long length) {
        StringBuilder sb = new StringBuilder();
        sb.append("时长：");
        length = length / 1000;
        long minute = length / 60;
        long second = length % 60;
        if (minute > 0 && minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append(minute);
            sb.append(":");
        }
        // Seconds are always written with two digits: 0 becomes 00, and 1 to 9 get a leading zero.
        if (second == 0) {
            sb.append("00");
        } else if (second > 0 && second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }
}

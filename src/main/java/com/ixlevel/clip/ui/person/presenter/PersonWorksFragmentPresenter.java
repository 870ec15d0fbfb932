/*
 * Loads the user's locally stored works from the object box and rebuilds missing cover images.
 * Without write-storage permission it reports failure with an empty list and does nothing else.
 * Otherwise a worker task reads all works and hands them to the view, while a second task makes
 * new covers from video frames and refreshes the affected rows.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.IPersonWorksView;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.objectbox.opus.Opus;
import com.library.opus.OpusBoxManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonWorksFragmentPresenter extends BasePresenter<IPersonWorksView> {
    private static final String TAG = PersonWorksFragmentPresenter.class.getSimpleName();

    public PersonWorksFragmentPresenter(IPersonWorksView view) {
        super(view);
    }

    public void loadLocalData(final Activity activity) {
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.view.updateList(false, new ArrayList<>());
            return;
        }

        ThreadPoolUtil.getInstance().execInCached(() -> {
            try {
                // This runs before getAll, so anything it stores is included in the list that is
                // shown.
                OpusBoxManager.getInstance().addOpusFromOldVersion();
                List<Opus> dataList = OpusBoxManager.getInstance().getAll();
                // This only schedules the cover scan and returns at once, so the list reaches the
                // view before any cover is rebuilt.
                checkCovers(dataList);
                this.view.updateList(true, dataList);
            } catch (Exception e) {
                e.printStackTrace();
                this.view.updateList(false, new ArrayList<>());
            }
        });

    }

    public void checkCovers(List<Opus> dataList) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            try {
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    Opus opus = dataList.get(i);
                    String coverPath = opus.getCoverOriginalPath();
                    String videoPath = opus.getVideoOriginalPath();
                    // Works with no video path, or whose video file is gone, are skipped because
                    // there is no frame to take.
                    if (TextUtils.isEmpty(videoPath)) {
                        continue;
                    }

                    File videoFile = new File(videoPath);
                    if (!videoFile.exists()) {
                        continue;
                    }

                    if (TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()) {
                        Bitmap bitmap = null;
                        MediaMetadataRetriever videoRetriever = null;
                        try {
                            videoRetriever = new MediaMetadataRetriever();
                            videoRetriever.setDataSource(videoPath);
                            // With no argument the retriever picks the frame itself. A null result
                            // makes compress throw, and the catch then skips this work.
                            bitmap = videoRetriever.getFrameAtTime();

                            // The new cover is named by the current time in milliseconds, inside
                            // the opus cache directory.
                            File newCover = new File(AppUtil.getInstance().getExternalOpusCacheDir(), String.valueOf(System.currentTimeMillis()));
                            FileOutputStream outputStream = new FileOutputStream(newCover);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
                            outputStream.close();
                            opus.setCoverOriginalPath(newCover.getAbsolutePath());

                            // The new path is saved to the box so later loads find the cover and
                            // skip rebuilding it.
                            OpusBoxManager.getInstance().update(opus);

                            // i matches the work's position in the list given to updateList, so
                            // the view can refresh just that row.
                            view.updateItem(i);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            // These are freed in finally, so a failed frame grab or write still
                            // releases the retriever and the bitmap.
                            if (videoRetriever != null) {
                                videoRetriever.release();
                            }
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

    }
}

/*
 * After a download finishes, makes the file at path the story's background image. onCancel does
 * nothing, so a cancelled download keeps the current background.
 */
package com.dalmeren.func;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmeren.func.statusbar.DownloadDialog;

class StoryImageLoadListener implements DownloadDialog.DownloadCallback {
    final StoryVideoActivity activity;
    final String path;

    StoryImageLoadListener(StoryVideoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void finish() {
        activity.backgroundImagePath = path;
        // Clearing the video path leaves the image as the only background source.
        activity.backgroundVideoPath = null;
        // decodeFile returns null for a file it cannot decode, which leaves backgroundView with no
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.backgroundImagePath);
        activity.backgroundView.setImageBitmap(bitmap);
    }
}

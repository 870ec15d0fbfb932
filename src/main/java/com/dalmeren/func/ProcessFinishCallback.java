/*
 * When the download dialog reports completion, sets the activity's backgroundType to 2 and
 * backgroundPath to the given path, then calls applyAndPlay; cancelling changes nothing.
 */
package com.dalmeren.func;

import com.dalmeren.func.statusbar.DownloadDialog;

class ProcessFinishCallback implements DownloadDialog.DownloadCallback {


    final TextAnimePreviewActivity activity;

    final String path;

    ProcessFinishCallback(TextAnimePreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void finish() {
        activity.backgroundType = 2;
        activity.backgroundPath = this.path;
        activity.applyAndPlay();
    }
}

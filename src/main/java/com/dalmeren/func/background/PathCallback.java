package com.dalmeren.func.background;

import com.dalmeren.func.statusbar.DownloadDialog;

/**
 * Completes an image selection after its download; cancel does nothing because the dialog hides
 * its cancel button.
 */
class PathCallback implements DownloadDialog.DownloadCallback {
    final BackgroundSelectListener listener;
    final String path;

    PathCallback(BackgroundSelectListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void finish() {
        // Runs once the download has ended and hands the local path to the host, which finishes
        // the picker.
        listener.fragment.postSelectedPath(path);
    }

    @Override
    public void onCancel() {
    }
}

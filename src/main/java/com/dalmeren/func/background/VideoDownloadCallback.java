/*
 * Connects DownloadDialog back to the dynamic fragment: when a download finishes, the path
 * captured at tap time is posted as the selected background.
 */
package com.dalmeren.func.background;

import com.dalmeren.func.statusbar.DownloadDialog;

class VideoDownloadCallback implements DownloadDialog.DownloadCallback {
    final DynamicBackgroundSelectListener listener;
    final String path;

    VideoDownloadCallback(DynamicBackgroundSelectListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void finish() {
        listener.fragment.postSelectedPath(path);
    }

    /**
     * A cancel posts nothing, and the selection border stays where it is.
     */
    @Override
    public void onCancel() {

    }
}

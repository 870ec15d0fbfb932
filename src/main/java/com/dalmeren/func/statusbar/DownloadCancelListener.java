/*
 * Cancel-button handler for DownloadDialog: tells the callback, stops the request, then closes the
 * dialog, in that order.
 */
package com.dalmeren.func.statusbar;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {

    final DownloadDialog downloadDialog;

    DownloadCancelListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onClick(View view) {
        // Relies on DownloadDialog hiding this button whenever callback is null.
        downloadDialog.callback.onCancel();
        downloadDialog.cancelDownload();
        downloadDialog.dismiss();
    }
}

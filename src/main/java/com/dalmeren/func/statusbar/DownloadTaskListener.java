/*
 * Receives NoHttp download events for a DownloadDialog. It moves the dialog's progress bar and
 * closes the dialog when the download finishes, is cancelled or fails. Only a finish is reported
 * to the dialog's callback, while cancel and error each show a toast.
 */
package com.dalmeren.func.statusbar;

import android.widget.Toast;

import app.util.Logger;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

class DownloadTaskListener implements DownloadListener {

    final DownloadDialog downloadDialog;

    DownloadTaskListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onStart(int i, boolean b, long l, Headers headers, long l1) {

    }

    @Override
    public void onCancel(int i) {
        Toast.makeText(downloadDialog.activity, "已取消", Toast.LENGTH_LONG).show();
        downloadDialog.dismiss();
    }

    @Override
    public void onProgress(int i, int i1, long l, long l1) {
        // i1 is the 0-100 progress, which fits the bar's max of 100.
        downloadDialog.progressBar.setProgress(i1);
    }

    @Override
    public void onFinish(int i, String s) {
        Logger.logDebugTagged("devtag", "视频下载完成：" + s);
        if (downloadDialog.callback != null) {
            downloadDialog.callback.finish();
        }
        downloadDialog.dismiss();
    }

    @Override
    public void onDownloadError(int i, Exception e) {
        e.printStackTrace();
        Toast.makeText(downloadDialog.activity, "下载错误", Toast.LENGTH_LONG).show();
        downloadDialog.dismiss();
    }
}

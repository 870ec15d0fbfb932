/*
 * Full-screen dialog that downloads one URL to a local path through NoHttp's shared download queue
 * and shows the percentage in a progress bar. startDownload builds the request and queues it with
 * a DownloadTaskListener, which moves the bar and closes the dialog when the download finishes, is
 * cancelled or fails. The optional DownloadCallback hears about cancel and finish. Requests are
 * stopped through cancelDownload, which the cancel button and any listener registered with
 * setOnDismissListener both call.
 */
package com.dalmeren.func.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.Logger;

import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.R;
import com.dalmeren.view.HorizontalProgressBarWithNumber;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

/**
 * 下载进度提示框
 */
public class DownloadDialog extends Dialog {
    /**
     * Optional; when it is null the cancel button is hidden and finish is not reported.
     */
    DownloadCallback callback;
    Activity activity;
    HorizontalProgressBarWithNumber progressBar;
    private TextView messageView, cancelView;
    private DownloadRequest downloadRequest;
    private DownloadQueue downloadQueue;

    public DownloadDialog(Context context, DownloadCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;

        // The context must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        initView((BaseActivity) context);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Dismissing the dialog also cancels its running download.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's listener runs only after the request is stopped; before
                // startDownload there is no request, and this step does nothing.
                cancelDownload();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView(Activity activity) {
        setContentView(R.layout.dialog_download);
        this.activity = activity;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes the display's full pixel width and height, so the dialog covers the
        // whole screen.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        layoutParams.gravity = Gravity.CENTER;//设置对话框位置
        getWindow().setAttributes(layoutParams);

        progressBar = findViewById(R.id.progressBar);
        // A max of 100 matches the 0-100 progress that DownloadTaskListener passes in.
        progressBar.setMax(100);

        messageView = findViewById(R.id.messageTv);

        cancelView = findViewById(R.id.cancelTv);
        cancelView.setOnClickListener(new DownloadCancelListener(this));

        //如果没有callback，不显示取消按钮以免点取消空指针
        cancelView.setVisibility(callback != null ? View.VISIBLE : View.GONE);

        // Back presses and outside touches cannot close the dialog; only the cancel button or the
        // download's outcome closes it.
        setCancelable(false);

        setOwnerActivity(activity);

        downloadQueue = NoHttp.getDownloadQueueInstance();
    }

    /**
     * Does nothing until startDownload has created a request.
     */
    final void cancelDownload() {
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
    }

    /**
     * 隐藏取消
     */
    public DownloadDialog hideCancel() {
        if (cancelView != null) {
            cancelView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Null or empty text leaves the message view as it was, visibility included.
     */
    public DownloadDialog setMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(text);
        }
        return this;
    }

    /**
     * 下载进度 0 - 100
     *
     * @param progress
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * savePath must contain '/', splitting into directory and file name; without one, substring(0,
     * -1) throws.
     */
    public DownloadDialog startDownload(String savePath, String downloadUrl) {
        Logger.logDebugTagged("devtag", "下载视频：" + savePath + " " + downloadUrl);
        // For savePath /sdcard/app/v.mp4, the folder is /sdcard/app and the file name is v.mp4.
        downloadRequest = new DownloadRequest(
                downloadUrl,
                RequestMethod.GET,
                savePath.substring(0, savePath.lastIndexOf("/")), //下载的文件路径
                savePath.substring(savePath.lastIndexOf("/") + 1), //文件名
                true,
                true);

        // The 1 is the what id that NoHttp passes back as the first int argument of each
        // DownloadTaskListener callback.
        downloadQueue.add(1, downloadRequest, new DownloadTaskListener(this));

        return this;
    }

    public interface DownloadCallback {

        /**
         * 取消回调
         */
        void onCancel();

        /**
         * 完成回调
         */
        void finish();
    }
}

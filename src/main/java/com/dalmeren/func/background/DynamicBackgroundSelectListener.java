/*
 * Handles a tapped video background. It highlights the item and rejects an empty path with a
 * toast. An existing file is posted straight to the fragment; otherwise it is downloaded first
 * through DownloadDialog, and a VideoDownloadCallback posts the path when the download is done.
 */
package com.dalmeren.func.background;

import android.text.TextUtils;
import android.widget.Toast;

import app.util.FileUtils2;
import com.dalmeren.func.adapter.OnItemClickListener2;
import com.dalmeren.func.entity.Background;
import com.dalmeren.func.statusbar.DownloadDialog;

class DynamicBackgroundSelectListener implements OnItemClickListener2<Background> {
    final DynamicBackgroundFragment fragment;

    DynamicBackgroundSelectListener(DynamicBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Background background) {
        // The border moves even if the path check below fails.
        fragment.adapter.setSelectedPosition(position);

        String selectedPath = background.getPath();
        if (TextUtils.isEmpty(selectedPath)) {
            Toast.makeText(fragment.context, "文件下载地址错误，选择其他视频试试吧", Toast.LENGTH_LONG).show();
            return;
        }

        //判断文件是否存在
        if (!FileUtils2.isFileExists(selectedPath)) {
            final VideoDownloadCallback callback = new VideoDownloadCallback(this, selectedPath);
            DownloadDialog dialog = new DownloadDialog(fragment.getActivity(), callback);
            // Unlike the image listener, the download is given the item's url rather than its
            // cover.
            dialog.hideCancel().startDownload(selectedPath, background.getUrl()).setMessage("视频文件下载中...").show();
        } else {
            fragment.postSelectedPath(selectedPath);
        }
    }
}

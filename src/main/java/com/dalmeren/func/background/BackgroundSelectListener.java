/*
 * Reacts to a tapped static background. It highlights the item, then either posts the item's local
 * path to the fragment at once or, when the file is missing, downloads it in a DownloadDialog and
 * leaves the next step to PathCallback.
 */
package com.dalmeren.func.background;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalmeren.func.adapter.OnItemClickListener2;
import com.dalmeren.func.entity.Background;
import com.dalmeren.func.statusbar.DownloadDialog;
import app.util.FileUtils2;

class BackgroundSelectListener implements OnItemClickListener2<Background> {
    final BackgroundFragment fragment;
    BackgroundSelectListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Background background) {
        // The selection moves first, so the border shows even when the path turns out empty below.
        fragment.adapter.setSelectedPosition(position);

        String selectedPath = background.getPath();
        if (TextUtils.isEmpty(selectedPath)) {
            Toast.makeText(fragment.context, "文件下载地址错误，选择其他图片试试吧", Toast.LENGTH_LONG).show();
            return;
        }

        //判断文件是否存在
        if (!FileUtils2.isFileExists(selectedPath)) {
            final PathCallback callback = new PathCallback(this, selectedPath);
            DownloadDialog dialog = new DownloadDialog(fragment.getActivity(), callback);
            // The dialog gets the local target path and the item's cover, which is the same source
            // the grid loads thumbnails from.
            dialog.hideCancel().startDownload(selectedPath, background.getCover()).setMessage("图片文件下载中...").show();
        } else {
            fragment.postSelectedPath(selectedPath);
        }
    }
}

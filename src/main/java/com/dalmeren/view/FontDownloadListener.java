/*
 * Reacts to the download of one font started by FontAdapter.downloadFont. On error or cancel it
 * only closes the adapter's loading dialog. On finish it also selects the downloaded row and
 * passes the font to the adapter's callback, if one is set.
 */
package com.dalmeren.view;

import com.dalmeren.func.entity.TextFont;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

class FontDownloadListener implements DownloadListener {
    final TextFontView.FontAdapter adapter;
    final int position;
    final TextFont font;

    FontDownloadListener(TextFontView.FontAdapter fontAdapter, int position, TextFont font) {
        adapter = fontAdapter;
        this.position = position;
        this.font = font;
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        this.adapter.downloadDialog.dismiss();
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
    }

    @Override
    public void onFinish(int what, String filePath) {
        this.adapter.downloadDialog.dismiss();
        // Marks the downloaded font as selected and redraws all rows, so the highlight moves and
        // the row's download icon can be rebuilt from font.isExist().
        this.adapter.selectedIndex = position;
        this.adapter.notifyDataSetChanged();
        if (this.adapter.callback != null) {
            this.adapter.callback.onFontSelected(font);
        }
    }

    @Override
    public void onCancel(int what) {
        this.adapter.downloadDialog.dismiss();
    }
}

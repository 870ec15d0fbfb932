package com.talralio.api;

import android.app.Activity;

import com.talralio.api.model.ShortVideoInfo;

/**
 * 回调接口：实现以下接口，入参就是回调中的参数，具体使用看下面demo
 */
public interface APICallback {
    /**
     * 如果用户点击编辑界面的BGM区域，会调用此函数
     *
     * @param requestCode
     */
    void onChangeMusic(Activity activity, int requestCode);

    /**
     * 视频导出完成时调用
     *
     * @param path
     * @param resultOK
     */
    void onExportEnd(String path, boolean resultOK);

    /**
     * 视频开始导出时调用
     *
     * @param shortVideoInfo
     */
    void onExportStart(ShortVideoInfo shortVideoInfo);

    /**
     * 视频导出中调用
     *
     * @param progress
     * @param max
     */
    void onExporting(int progress, int max);
}

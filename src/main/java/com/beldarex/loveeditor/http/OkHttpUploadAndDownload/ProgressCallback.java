package com.beldarex.loveeditor.http.OkHttpUploadAndDownload;

/**
 * 文件下载与上传分发执行回调
 *
 */
interface ProgressCallback {
    /**
     * 进度回调
     * @param totalReadOrWrite 已读取或写入的字节数
     * @param totalContentLength 需要读取或写入的总字节数
     * @param progress 进度
     */
    void onProgressChanged(long totalReadOrWrite, long totalContentLength, float progress);
}

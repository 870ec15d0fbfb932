/*
 * Receives the bytes moved so far, the expected total and their ratio, or -1 for all three.
 */
package com.library.http.OkHttpUploadAndDownload;

interface ProgressCallback {
    void onProgressChanged(long current, long totalSize, float progress);
}

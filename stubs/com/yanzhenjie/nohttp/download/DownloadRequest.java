// Stand-in for NoHttp's DownloadRequest (com.yanzhenjie.nohttp:nohttp, not served): what to download and where
// to: the folder, the file name, whether to resume a partial download (isRange) and whether to replace a file
// that is already there (isDeleteOld; when false, an existing file counts as downloaded).
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest {
    final String url;
    final RequestMethod method;
    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;
    private volatile boolean canceled;

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String filename,
                           boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.method = requestMethod;
        this.fileFolder = fileFolder;
        this.fileName = filename;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}

// Stand-in for the video-editing SDK (RD), its downloader (com.rd.downfile): the events of one download, on the main
// thread.
package com.rd.downfile.utils;

public interface IDownListener {
    void onProgress(long id, int progress);

    void Finished(long id, String path);

    void Canceled(long id);

    /** @param statusCode the HTTP status, or -1 when the network failed */
    void onFailed(long id, int statusCode);
}

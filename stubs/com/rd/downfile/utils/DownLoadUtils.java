// Stand-in for the video-editing SDK (RD), its downloader (com.rd.downfile): downloads one URL to a file on a
// background thread, reporting progress (0-100) and the end to an IDownListener on the main thread.
package com.rd.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {
    private final long id;
    private final String url;
    private final String path;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int interval = 1;
    private int itemTime = 100;
    private volatile boolean cancelled;

    public DownLoadUtils(Context context, long id, String url, String path) {
        this.id = id;
        this.url = url;
        this.path = path;
    }

    /** @param percent report progress every this many percent */
    public void setInterval(int percent) {
        interval = Math.max(1, percent);
    }

    /** @param ms report progress at most this often */
    public void setItemTime(int ms) {
        itemTime = ms;
    }

    public void setCancel() {
        cancelled = true;
    }

    public void DownFile(final IDownListener listener) {
        new Thread(() -> download(listener), "DownLoadUtils-" + id).start();
    }

    private void download(IDownListener listener) {
        File out = new File(path);
        File part = new File(path + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                mainHandler.post(() -> listener.onFailed(id, code));
                return;
            }
            long total = conn.getContentLengthLong();
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                long lastTime = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled) {
                        break;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    long now = System.currentTimeMillis();
                    if (percent - lastPercent >= interval && now - lastTime >= itemTime) {
                        lastPercent = percent;
                        lastTime = now;
                        final int p = percent;
                        mainHandler.post(() -> listener.onProgress(id, p));
                    }
                }
            }
            if (cancelled) {
                part.delete();
                mainHandler.post(() -> listener.Canceled(id));
            } else if (part.renameTo(out)) {
                mainHandler.post(() -> listener.Finished(id, path));
            } else {
                mainHandler.post(() -> listener.onFailed(id, 0));
            }
        } catch (IOException e) {
            part.delete();
            mainHandler.post(() -> listener.onFailed(id, -1));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

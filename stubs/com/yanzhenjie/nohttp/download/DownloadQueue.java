// Stand-in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp:nohttp, not served): downloads requests over HTTP on
// worker threads into a temporary file that is renamed when complete, resuming it with a Range request when
// asked, and posts each listener event on the main Looper.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> {
            try {
                download(what, request, listener);
            } catch (final Exception e) {
                main.post(() -> listener.onDownloadError(what, e));
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        if (request.isCanceled()) {
            main.post(() -> listener.onCancel(what));
            return;
        }
        File folder = new File(request.fileFolder);
        folder.mkdirs();
        final File target = new File(folder, request.fileName);
        if (request.isDeleteOld) {
            target.delete();
        } else if (target.exists()) {
            main.post(() -> listener.onFinish(what, target.getAbsolutePath()));
            return;
        }
        File temp = new File(folder, request.fileName + ".nohttp");
        if (!request.isRange) {
            temp.delete();
        }
        long range = temp.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod(request.method.name());
            if (range > 0) {
                connection.setRequestProperty("Range", "bytes=" + range + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // A status of 400 or above reaches onDownloadError as a plain IOException, and so
                // do network and storage failures. NoHttp reports these as its own error types,
                // such as ServerError.
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                range = 0;
            }
            long length = connection.getContentLengthLong();
            final long allCount = length < 0 ? -1 : length + range;
            final long rangeSize = range;
            final Headers headers = new Headers(connection.getHeaderFields());
            main.post(() -> listener.onStart(what, rangeSize > 0, rangeSize, headers, allCount));
            long done = range;
            int lastProgress = -1;
            long startTime = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, range > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (request.isCanceled()) {
                        main.post(() -> listener.onCancel(what));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = allCount > 0 ? (int) (done * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = done;
                        final long speed = (done - rangeSize) * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                        main.post(() -> listener.onProgress(what, progress, fileCount, speed));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
        main.post(() -> listener.onFinish(what, target.getAbsolutePath()));
    }
}

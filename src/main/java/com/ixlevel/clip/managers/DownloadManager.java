/*
 * Process-wide singleton that downloads a video URL into DCIM/download on a cached worker thread,
 * sharing one OkHttpClient. startDownload shows a toast at once. On the worker it names the file,
 * streams the body to disk, and adds the file to the gallery on success or deletes it on failure.
 * It then posts the result toast back to the UI thread.
 */
package com.ixlevel.clip.managers;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.MediaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载作品视频到相册（DCIM/下载目录），下载完插入媒体库并提示
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void startDownload(Context context, String title, String url) {
        // The application context outlives the caller, so the toast posted after the download
        // still has a valid context.
        Context app = context.getApplicationContext();
        Toast.makeText(app, "开始下载", Toast.LENGTH_SHORT).show();
        ThreadPoolUtil.getInstance().execInCached(() -> {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "download");
            // Strips backslashes, slashes, : * ? " < > | and whitespace, e.g. title "a b/c" gives
            // "abc_<millis>.mp4"; a null title gives "_<millis>.mp4".
            String name = (title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]", "")) + "_" + System.currentTimeMillis() + ".mp4";
            File file = new File(dir, name);
            boolean success = false;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A failed status, a missing body or a directory that cannot be created leaves
                // success false, so the file is deleted below.
                if (response.isSuccessful() && response.body() != null && (dir.isDirectory() || dir.mkdirs())) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                MediaUtil.insertVideo2Gallery(file.getAbsolutePath());
            } else {
                // Also removes a partly written file when the copy threw midway.
                file.delete();
            }
            // Copied into an effectively final local so the lambda can capture it.
            boolean ok = success;
            UIThreadUtil.runOnUiThread(() -> Toast.makeText(app, ok ? "已保存到相册" : "下载失败", Toast.LENGTH_SHORT).show());
        });
    }
}

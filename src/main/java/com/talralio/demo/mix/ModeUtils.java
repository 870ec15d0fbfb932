/*
 * Maps a mix mode and stream index to that stream's fractional rectangle, and saves one frame of a
 * video as a temporary JPEG thumbnail.
 */
package com.talralio.demo.mix;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.talralio.utils.PathUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 同框的画面模式（各路视频的位置）和缩略图
 */
public class ModeUtils {
    /**
     * 左右同框
     */
    public static final int MODE_LEFT_RIGHT = 0;
    /**
     * 上下同框
     */
    public static final int MODE_TOP_BOTTOM = 1;

    /**
     * @return 第index路视频在画面中的位置
     */
    public static RectF getMixRect(int mode, int index) {
        // Index 0 gets the top or left half, and any other index gets the remaining half. Any mode
        // other than top-bottom is treated as left-right.
        if (mode == MODE_TOP_BOTTOM) {
            return index == 0 ? new RectF(0, 0, 1, 0.5f) : new RectF(0, 0.5f, 1, 1);
        }
        return index == 0 ? new RectF(0, 0, 0.5f, 1) : new RectF(0.5f, 0, 1, 1);
    }

    /**
     * 取视频在time（秒）处的一帧存为JPEG
     *
     * @return 缩略图路径，失败时为null
     */
    public static String getThumb(String videoPath, float time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Seconds become microseconds, for example 1.5 s to 1500000. CLOSEST_SYNC returns the
            // nearest key frame, which may not be at exactly that time.
            Bitmap bitmap = retriever.getFrameAtTime((long) (time * 1000000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                return null;
            }
            String path = PathUtils.getTempFileNameForSdcard("video_thumb", "jpg");
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Lossy JPEG at quality 80, unlike the PNG written by TalraLio.getSnapShot.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // The bitmap is recycled even if writing throws.
                bitmap.recycle();
            }
            return path;
        } catch (RuntimeException | IOException e) {
            // A path that cannot be opened, a decode error or a write failure returns null instead
            // of throwing.
            return null;
        } finally {
            try {
                // Release runs on every path, and its own exceptions are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk): reads a video's size and length through
// Android's MediaMetadataRetriever.
package com.rd.veuisdk.manager;

import android.media.MediaMetadataRetriever;

public class VideoMetadataRetriever {
    public static final int METADATA_KEY_VIDEO_WIDTH = 2;
    public static final int METADATA_KEY_VIDEO_HEIGHT = 3;
    /** Length in seconds. */
    public static final int METADATA_KEY_VIDEO_DURATION = 5;

    private String path;

    public void setDataSource(String path) {
        this.path = path;
    }

    /**
     * @return the value as text, or null when the file can't be read or has no such value
     */
    public String extractMetadata(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (key == METADATA_KEY_VIDEO_WIDTH) {
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            } else if (key == METADATA_KEY_VIDEO_HEIGHT) {
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } else if (key == METADATA_KEY_VIDEO_DURATION) {
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return ms == null ? null : String.valueOf(Long.parseLong(ms) / 1000f);
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

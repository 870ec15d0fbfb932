// Stand-in for the video-editing SDK (RD VEUISdk): the folders it keeps its files in, under the
// work folder given to SdkEntry.initialize.
package com.rd.veuisdk.utils;

import android.os.Environment;

import com.rd.veuisdk.SdkEntry;

import java.io.File;

public class PathUtils {
    private static String root() {
        String work = SdkEntry.getWorkPath();
        return work != null ? work : new File(Environment.getExternalStorageDirectory(), "rdve").getAbsolutePath();
    }

    private static String dir(String name) {
        File dir = new File(root(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Effect (AE) templates. */
    public static String getRdAEPath() {
        return dir("ae");
    }

    /** A new, time-stamped file name for an exported video. */
    public static String getMp4FileNameForSdcard() {
        return new File(dir("video"), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Assets the SDK copies out of the app (templates). */
    public static String getRdAssetPath() {
        return dir("asset");
    }

    /** A new, time-stamped path for an exported video, in the folder given (or the video folder). */
    public static String getDstFilePath(String folder) {
        File dir = folder != null ? new File(folder) : new File(dir("video"));
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}

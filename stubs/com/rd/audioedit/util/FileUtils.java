// Stand-in for the video-editing SDK (RD), its audio-editing library's file helpers (com.rd.audioedit.util).
package com.rd.audioedit.util;

import android.content.Context;
import android.text.TextUtils;

import com.rd.xpk.editor.EnhanceVideoEditor;

import java.io.File;

public class FileUtils {
    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static void confirmFolderExist(String folder) {
        if (folder != null) {
            new File(folder).mkdirs();
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** @return the media's length in milliseconds, 0 when it can't be read */
    public static int getFilePlayTime(Context context, File file) {
        return EnhanceVideoEditor.getMediaInfo(file.getAbsolutePath(), null, null);
    }
}

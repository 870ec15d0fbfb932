// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): sets up the editor's work folder.
package com.rd.xpk.editor.utils;

import android.content.Context;

import java.io.File;

public class EditorUtils {
    private static String cacheDir;

    public static void initialize(Context context, boolean debug, String dir) {
        cacheDir = dir;
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }
}

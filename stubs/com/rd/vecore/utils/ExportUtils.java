// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): joins and reverses videos. The work needs the
// engine's licence, which the stand-in refuses: each call ends with
// VirtualVideo.RESULT_NOT_AUTHORIZED.
package com.rd.vecore.utils;

import android.content.Context;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.VideoConfig;

import java.util.List;

public class ExportUtils {
    public static void fastSave(Context context, List<MediaObject> medias, String outPath, ExportListener listener) {
        refuse(listener);
    }

    public static void fastReverseSave(Context context, String inPath, String outPath, ExportListener listener) {
        refuse(listener);
    }

    public static void reverseSave(Context context, String inPath, String outPath, VideoConfig config, ExportListener listener) {
        refuse(listener);
    }

    private static void refuse(ExportListener listener) {
        listener.onExportStart();
        listener.onExportEnd(VirtualVideo.RESULT_NOT_AUTHORIZED);
    }
}

package com.beldarex.loveeditor.video;

import android.content.Context;

import com.rd.veuisdk.SdkEntry;

public class SDKUtils {
    /**
     * Plays a video file in the video SDK's player. action names where the call comes from
     * (e.g. "ACTION_FROM_EDIT"); the player is the same for every caller.
     */
    public static void onPlayVideo(Context context, String path, String action) {
        // action is ignored; every caller gets the same player for the path.
        SdkEntry.playVideo(context, path);
    }
}

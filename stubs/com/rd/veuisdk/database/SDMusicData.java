// Stand-in for the video-editing SDK (RD VEUISdk): the store of music found on the device. The callers only open
// it; the music list itself is read from the media store (MusicItems).
package com.rd.veuisdk.database;

import android.content.Context;

public class SDMusicData {
    private static final SDMusicData instance = new SDMusicData();
    private Context context;

    public static SDMusicData getInstance() {
        return instance;
    }

    public synchronized void initilize(Context context) {
        this.context = context.getApplicationContext();
    }
}

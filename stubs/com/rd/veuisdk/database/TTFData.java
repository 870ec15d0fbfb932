// Stand-in for the video-editing SDK (RD VEUISdk): the store of downloaded fonts. The callers only open and close
// it; no font is downloaded here.
package com.rd.veuisdk.database;

import android.content.Context;

public class TTFData {
    private static final TTFData instance = new TTFData();
    private Context context;

    public static TTFData getInstance() {
        return instance;
    }

    public synchronized void initilize(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void close() {
        context = null;
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk): hands an exported video to the app's
// ISdkCallBack.onGetVideoPath.
package com.rd.veuisdk;

import android.content.Context;

import com.rd.veuisdk.callback.ISdkCallBack;

public class SdkEntryHandler {
    private static final SdkEntryHandler instance = new SdkEntryHandler();

    public static SdkEntryHandler getInstance() {
        return instance;
    }

    public void onExport(Context context, String path) {
        ISdkCallBack callBack = SdkEntry.getCallBack();
        if (callBack != null) {
            callBack.onGetVideoPath(context, 0, path);
        }
    }
}

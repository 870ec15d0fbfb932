// Stand-in for the video-editing SDK (RD VEUISdk): the app's callback for the SDK's results.
package com.rd.veuisdk.callback;

import android.content.Context;

public interface ISdkCallBack {
    void onGetVideoPath(Context context, int requestCode, String outstring);

    void onGetVideoTrimTime(Context context, int requestCode, float start, float end);

    void onGetVideoTrim(Context context, int requestCode);

    void onGetPhoto(Context context);

    void onGetVideo(Context context);
}

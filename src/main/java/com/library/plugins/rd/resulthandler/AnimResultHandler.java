/*
 * On an OK result, reads the path under edit_result and plays it with SdkEntry.playVideo; other
 * result codes do nothing.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;

import com.rd.veuisdk.SdkEntry;

public class AnimResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("edit_result");
            SdkEntry.playVideo(context, path);
        }
    }
}

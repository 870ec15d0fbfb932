/*
 * On an OK result, opens SdkEntry.silhouette on the first picked path with request code 0.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class AlbumSilhouetteResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == ActivityResultHandler.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                try {
                    // Only the first path is passed, unlike the handlers that hand over the whole
                    // list.
                    SdkEntry.silhouette(context, result.get(0), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

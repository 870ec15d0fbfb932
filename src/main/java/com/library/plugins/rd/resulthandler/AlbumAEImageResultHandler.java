/*
 * On a successful album pick, passes the full album_result list to SdkEntry.AEAnimation with
 * request code 0 and true as the last argument. Nothing happens when the result is not OK or the
 * first path is empty.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class AlbumAEImageResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == ActivityResultHandler.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                try {
                    // Exceptions from the SDK are printed and the result is dropped.
                    SdkEntry.AEAnimation(context, result, 0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

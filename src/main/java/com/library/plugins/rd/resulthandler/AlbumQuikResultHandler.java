/*
 * Passes every picked path to SdkEntry.quik, using ANIMATION_RESULT_CODE as its code. Only a
 * non-empty list is required here; the first path is not checked for emptiness.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class AlbumQuikResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result.size() > 0) {
                try {
                    SdkEntry.quik(context, result, ANIMATION_RESULT_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

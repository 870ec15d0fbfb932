/*
 * On an OK result whose first picked path is not empty, passes the whole album_result list to
 * SdkEntry.musicFilter with request code 0, printing and dropping any exception.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class AlbumSoundEffectResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                try {
                    SdkEntry.musicFilter(context, result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

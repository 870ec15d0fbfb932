/*
 * After a video is picked from the album, sets up the trim configuration and opens the trim screen
 * on the first path with TRIM_REQUEST_CODE.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;

import com.library.plugins.RdConfigTool;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class TrimAlbumResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            // A missing list or a null first path ends the handler without opening any screen.
            if (result == null || result.get(0) == null)
                return;

            String path = result.get(0);
            // The trim configuration is set up before trimVideo starts the screen.
            RdConfigTool.getInstance().initTrimConfig();

            try {
                SdkEntry.trimVideo(context, path, TRIM_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

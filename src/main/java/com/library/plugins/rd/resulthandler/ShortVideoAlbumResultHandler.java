/*
 * Routes the short-video album result. Result code 11 reopens recording with the camera request
 * code. An OK result with a picked video goes either straight to editing or to trimming first,
 * depending on its duration and shape.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;

import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.manager.VideoMetadataRetriever;

import java.util.ArrayList;

public class ShortVideoAlbumResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == 11) {
            SdkEntry.record(context, SHORTVIDEO_CAMERA_REQUEST_CODE);
        } else if (resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result == null || result.get(0) == null)
                return;

            String path = result.get(0);
            VideoMetadataRetriever retr = new VideoMetadataRetriever();
            retr.setDataSource(path);
            float duration = Float.valueOf(retr.extractMetadata(5));
            int width = Integer.valueOf(retr.extractMetadata(3));
            int height = Integer.valueOf(retr.extractMetadata(2));
            //此处判断视频是否需要剪切，最长是15s，宽高是1：1
            if (duration < 15 && width == height) {
                try {
                    SdkEntry.editMedia(context, result, EDIT_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                // Reached when either check fails; the trim screen opens on the first path with
                // SHORTVIDEO_TRIM_REQUEST_CODE.
                SdkEntry.trimVideo(context, result.get(0), SHORTVIDEO_TRIM_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

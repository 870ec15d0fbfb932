/*
 * Shows the outcome of a trim in a long toast: the start and end times in seconds, the crop
 * rectangle and the media path.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.Toast;

public class TrimResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Missing time extras show as 0.0, and a missing crop rectangle prints as null through
            // string concatenation.
            float startTime = data.getFloatExtra("trim_start_time", 0);
            float endTime = data.getFloatExtra("trim_end_time", 0);
            String mediaPath = data.getStringExtra("trim_media_path");
            Rect cropRect = data.getParcelableExtra("trim_crop_rect");
            Toast.makeText(context, "截取开始时间:" + startTime + "s,结束时间:" + endTime + "s\n"
                    + "裁剪区域：" + cropRect + "...视频:" + mediaPath, Toast.LENGTH_LONG).show();
        }
    }
}

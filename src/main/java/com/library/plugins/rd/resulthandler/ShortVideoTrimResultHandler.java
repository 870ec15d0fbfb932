/*
 * Turns a trim result into an edit. The trimmed path, the optional crop rectangle and the start
 * and end times are copied onto an EditObject, which is opened in the editor under
 * EDIT_REQUEST_CODE.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.manager.EditObject;

public class ShortVideoTrimResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            EditObject editObject = new EditObject(data.getStringExtra("trim_media_path"));
            Rect crop = data.getParcelableExtra("trim_crop_rect");
            // Without a trim_crop_rect extra, no crop is set on the EditObject.
            if (crop != null) {
                editObject.setCropRect(new RectF(crop));
            }
            // Missing time extras default to 0 for both start and end.
            editObject.setStartTime(data.getFloatExtra("trim_start_time", 0));
            editObject.setEndTime(data.getFloatExtra("trim_end_time", 0));

            try {
                SdkEntry.editMedia(context, editObject, EDIT_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles the recorder's result. Result code 10 opens the album with argument 1 under
 * SHORTVIDEO_ALBUM_REQUEST_CODE, and an OK result sends the recorded video path to the editor.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.manager.FaceuInfo;

import java.util.ArrayList;

public class ShortVideoCameraResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == 10) {
            SdkEntry.openAlbum(context, 1, SHORTVIDEO_ALBUM_REQUEST_CODE);
        } else if (resultCode == RESULT_OK) {
            // The FaceuInfo extra is only logged when present and is not passed to the editor.
            FaceuInfo faceuInfo = data.getParcelableExtra("intent_key_faceu");
            if (faceuInfo != null) {
                Log.e("faceu美颜参数", faceuInfo.toString());
            }
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(data.getStringExtra("intent_key_video_path"));
            try {
                // This editMedia overload takes no request code, unlike the album and trim paths.
                SdkEntry.editMedia(context, arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

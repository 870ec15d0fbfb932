/*
 * Sends the first picked video to SdkEntry.onCompressVideo after a successful album pick. Only the
 * first path is used, even if album_result holds more than one.
 */
package com.library.plugins.rd.resulthandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.callback.ICompressVideoCallback;

import java.util.ArrayList;

public class AlbumCompressResultHandler implements ActivityResultHandler {
    @Override
    public void onActivityResult(Context context, int resultCode, Intent data) {
        if (resultCode == ActivityResultHandler.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                // All four callbacks are empty, so compression start, progress, completion and
                // errors are not reported anywhere. This call has no try/catch, so an exception
                // goes to the caller.
                SdkEntry.onCompressVideo(context, result.get(0), new ICompressVideoCallback() {
                    @Override
                    public void onCompressStart() {

                    }

                    @Override
                    public void onCompressComplete(String inputPath) {

                    }

                    @Override
                    public void onCompressError(String error) {
                    }

                    @Override
                    public void onProgress(int current, int total) {

                    }
                });
            }
        }
    }
}

/*
 * Receives a broadcast whose "edit_video" extra holds a video path and passes that path, with the
 * app-wide context from AppUtils, to SdkEntryHandler.onExport; a missing extra passes null.
 */
package com.beldarex.loveeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.library.common.utils.AppUtils;
import com.rd.veuisdk.SdkEntryHandler;

public class EditReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("edit_video");
        SdkEntryHandler.getInstance().onExport(AppUtils.getInstance().getContext(), path);
    }
}

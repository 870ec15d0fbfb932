/*
 * Applies slider values sent as a Float in message.obj: what 1 sets backgroundAlpha and what 2
 * sets audioVolume, and each then calls applyAndPlay. Other codes are ignored, and an obj that is
 * not a Float throws ClassCastException.
 */
package com.dalmeren.func;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {

    final TextAnimePreviewActivity activity;

    PreviewHandler(TextAnimePreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
	        case 1:
                activity.backgroundAlpha = ((Float) message.obj);
                activity.applyAndPlay();
                break;
            case 2:
                activity.audioVolume = ((Float) message.obj);
                activity.applyAndPlay();
                break;
        }
    }
}

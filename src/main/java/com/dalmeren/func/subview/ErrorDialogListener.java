/*
 * Handles the button of the playback error dialog by passing the view's player to the view's
 * completion listener, if one is set, which is the same callback a normal end of playback uses.
 */
package com.dalmeren.func.subview;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {

    final ErrorListener errorListener;

    ErrorDialogListener(ErrorListener listener) {
        super();
        this.errorListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(this.errorListener.videoView.completionListener != null) {
            this.errorListener.videoView.completionListener.onCompletion(this.errorListener.videoView.mediaPlayer);
        }
    }
}

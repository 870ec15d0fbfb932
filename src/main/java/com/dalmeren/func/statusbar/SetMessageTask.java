/*
 * Runnable posted by LoadingDialog.setMessage that writes its text to the message view, showing
 * null as empty.
 */
package com.dalmeren.func.statusbar;

import android.widget.TextView;

class SetMessageTask implements Runnable {

    final LoadingDialog loadingDialog;
    final String text;

    SetMessageTask(LoadingDialog loadingDialog, String text) {
        this.loadingDialog = loadingDialog;
        this.text = text;
    }

    @Override
    public void run() {
        loadingDialog.messageText.setText(text == null ? "" : text);
    }
}

/*
 * Prompt-dialog callback that only closes the dialog, whether or not it was confirmed; showMessage
 * uses it for its single-button prompts.
 */
package com.dalmeren.func;

import android.app.Dialog;

import com.dalmeren.func.statusbar.PromptDialog;

class ConfirmDialogListener implements PromptDialog.PromptCallback {
    final VideoSubtitlesActivity activity;

    ConfirmDialogListener(VideoSubtitlesActivity videoSubtitlesActivity) {
        this.activity = videoSubtitlesActivity;
    }

    @Override
    public void onResult(Dialog dialog, boolean isConfirm) {
        dialog.dismiss();
    }
}

/*
 * Closes the prompt dialog for StoryVideoActivity whatever the answer, and neither button triggers
 * any further action on the activity.
 */
package com.dalmeren.func;

import android.app.Dialog;

import com.dalmeren.func.statusbar.PromptDialog;

class StoryDialogListener implements PromptDialog.PromptCallback {
    final StoryVideoActivity activity;

    StoryDialogListener(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Dialog dialog, boolean ok) {
        dialog.dismiss();
        if (ok) {
            dialog.dismiss();
        }
    }
}

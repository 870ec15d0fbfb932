/*
 * Answers the prompt shown before conversion. Confirming builds a fresh ConvertTask for the
 * activity's path, keeps it in convertTask and runs it on a new thread, while declining closes the
 * screen.
 */
package com.dalmeren.func;

import android.app.Dialog;

import com.dalmeren.func.statusbar.PromptDialog;

class ConvertDialogListener implements PromptDialog.PromptCallback {
    final ConvertActivity activity;

    ConvertDialogListener(ConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Dialog dialog, boolean ok) {
        dialog.dismiss();
        if (ok) {
            activity.convertTask = activity.new ConvertTask(activity.path);
            new Thread(activity.convertTask).start();
        } else {
            activity.finish();
        }
    }
}

/*
 * Closes the conversion screen after its final prompt, dismissing the dialog and reporting
 * RESULT_OK to the caller whether or not the user pressed OK.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Dialog;

import com.dalmeren.func.statusbar.PromptDialog;

class ConvertDismissListener implements PromptDialog.PromptCallback {
    final ConvertActivity activity;

    ConvertDismissListener(ConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Dialog dialog, boolean ok) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/*
 * Handles the error prompt: it always dismisses the dialog and finishes the trimmer activity only
 * when right is true.
 */
package com.dalmeren.func.trim.ui;

import android.app.Dialog;

import com.dalmeren.func.statusbar.PromptDialog;

class ConfirmDialogCallback implements PromptDialog.PromptCallback {
  final AudioTrimmerActivity activity;

  ConfirmDialogCallback(AudioTrimmerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Dialog dialog, boolean right) {
    dialog.dismiss();
    if (right) {
      activity.finish();
    }
  }
}

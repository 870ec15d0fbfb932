/*
 * Sets the loading dialog's message and shows the dialog if it is hidden. Nothing happens when the
 * activity is finishing or has no dialog. Whether the dialog can be cancelled is left unchanged.
 */
package com.dalmeren.func;

class ShowProgressRunnable implements Runnable {
    final String message;
    final BaseActivity activity;

    ShowProgressRunnable(BaseActivity baseActivity, String message) {
        this.activity = baseActivity;
this.message = message;
    }

    @Override
    public void run() {
        if (!activity.context.isFinishing() && activity.loadingDialog != null) {
            activity.loadingDialog.setMessage(message);
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }
}

/*
 * Sets the loading dialog's message and whether it can be cancelled, then shows it if it is
 * hidden. Nothing happens when the activity is finishing or has no dialog. An already visible
 * dialog is updated in place.
 */
package com.dalmeren.func;

class ShowCancelableProgressRunnable implements Runnable {
    final String message;
    final boolean cancelable;
    final BaseActivity activity;

    ShowCancelableProgressRunnable(BaseActivity baseActivity, String message, boolean cancelable) {
this.activity = baseActivity;
        this.message = message;
        this.cancelable=cancelable;
    }

    @Override
    public void run() {
        if (!activity.context.isFinishing() && activity.loadingDialog != null) {
            activity.loadingDialog.setMessage(message);
            activity.loadingDialog.setCancelable(cancelable);

            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }
}

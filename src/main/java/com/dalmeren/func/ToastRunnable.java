package com.dalmeren.func;

import android.widget.Toast;

/**
 * Runnable that shows a short toast with the given text, using the activity's context.
 */
class ToastRunnable implements Runnable {
    final CharSequence message;
    final BaseActivity activity;

    ToastRunnable(BaseActivity baseActivity, CharSequence message) {
        this.activity = baseActivity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
    }
}

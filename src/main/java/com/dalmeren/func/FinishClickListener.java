/*
 * Click listener that closes the given activity by calling finish on it.
 */
package com.dalmeren.func;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    FinishClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

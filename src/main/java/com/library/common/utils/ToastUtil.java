/*
 * Shows short toasts from any thread by posting the work to the main thread through AppUtils.
 */
package com.library.common.utils;

import android.widget.Toast;

public class ToastUtil {
    /**
     * A short toast, shown on the main thread.
     */
    public static void showToast(final String text) {
        AppUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the context held by AppUtils, so no activity is needed.
                Toast.makeText(AppUtils.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows the soft keyboard for a view.
 */
package com.ixlevel.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    /** 弹出软键盘 **/
    public static void show(Context context, View view) {
        // Focus comes first because the input method attaches to the focused view; if the system
        // service is missing, nothing is shown.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Builds the prompts used while recording and editing: a two-button AlertDialog, the same dialog
 * shown at once, a short message shown as a Toast, and a CircleProgressDialog that is configured
 * and then shown. The show methods return the dialog so the caller can dismiss it later.
 */
package com.talralio.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.talralio.ui.CircleProgressDialog;

/**
 * 录制编辑用到的提示框
 */
public class SysAlertDialog {

    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title is skipped, so the dialog shows no title area instead of an empty
        // one.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Each listener may be null. A button with a null listener still dismisses the dialog when
        // tapped.
        builder.setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener);
        return builder.create();
    }

    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Fixes the dialog as cancelable with no cancel listener, so pressing back closes it and
        // no callback runs.
        Dialog dialog = createAlertDialog(context, title, message, negativeText, negativeListener,
                positiveText, positiveListener, true, null);
        dialog.show();
        return dialog;
    }

    /**
     * 短暂显示后自动消失的提示
     */
    public static void showAutoHideDialog(Context context, String title, String message, int duration) {
        // The message is shown as a Toast, so duration is taken as a Toast duration such as
        // Toast.LENGTH_SHORT. With title "Error" and message "Disk full" the text becomes
        // "Error\nDisk full". Without a title it is just the message.
        Toast.makeText(context, TextUtils.isEmpty(title) ? message : title + "\n" + message, duration).show();
    }

    public static CircleProgressDialog showCircleProgressDialog(Context context, String message,
                                                                boolean indeterminate, boolean cancelable) {
        CircleProgressDialog dialog = new CircleProgressDialog(context);
        // Message, indeterminate mode and cancelability are all set before show, so the dialog
        // appears already configured.
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}

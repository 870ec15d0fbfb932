// Stand-in for the video-editing SDK (RD VEUISdk): shows its dialogs.
package com.rd.veuisdk.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.app.Dialog;

import com.rd.veuisdk.ui.ExtProgressDialog;
import com.rd.veuisdk.ui.HorizontalProgressDialog;

public class SysAlertDialog {
    /** Shows a horizontal progress dialog with the message. */
    public static ExtProgressDialog showProgressDialog(Context context, int messageId, boolean indeterminate,
                                                       boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ExtProgressDialog dialog = new ExtProgressDialog(context);
        dialog.setProgressStyle(ExtProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(context.getString(messageId));
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private static Dialog loadingDialog;

    /** Shows the one loading dialog (replacing an earlier one). */
    public static void showLoadingDialog(Context context, int messageId) {
        cancelLoadingDialog();
        ExtProgressDialog dialog = new ExtProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negative, DialogInterface.OnClickListener negativeListener,
                                         String positive, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, negativeListener).setPositiveButton(positive, positiveListener).show();
    }

    public static HorizontalProgressDialog showHoriProgressDialog(Context context, String message, boolean indeterminate,
                                                                  boolean cancelable,
                                                                  DialogInterface.OnCancelListener cancelListener) {
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk): shows its dialogs.
package com.rd.veuisdk.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.rd.veuisdk.ui.ExtProgressDialog;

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
}

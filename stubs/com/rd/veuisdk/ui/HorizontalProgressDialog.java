// Stand-in for the video-editing SDK (RD VEUISdk): a horizontal progress dialog with a cancel button.
package com.rd.veuisdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HorizontalProgressDialog extends ProgressDialog {
    public interface onCancelClickListener {
        void onCancel();
    }

    public HorizontalProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }

    /** The cancel button asks the listener instead of closing the dialog. */
    public void setOnCancelClickListener(final onCancelClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                });
    }
}

// Stand-in for the video-editing SDK (RD VEUISdk): a progress dialog.
package com.rd.veuisdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class ExtProgressDialog extends ProgressDialog {
    public ExtProgressDialog(Context context) {
        super(context);
    }
}

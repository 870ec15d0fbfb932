/*
 * A ProgressDialog set to the spinner style, with no other behaviour of its own.
 */
package com.talralio.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 合成等待时的圆形进度框
 */
public class CircleProgressDialog extends ProgressDialog {
    public CircleProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
    }
}

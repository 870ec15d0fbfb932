/*
 * Non-cancelable dialog with a progress bar and a percent label that moves along with the filled
 * part of the bar.
 */
package com.dalmeren.func.statusbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.DimenUtils;

import com.dalmeren.func.R;

public class PercentProgressDialog extends Dialog {

    private Context context;
    private ProgressBar progressBar;
    private TextView percentText;

    private FrameLayout.LayoutParams textLayoutParams;
    private int labelOffset;

    public PercentProgressDialog(Context context) {
        this(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);

        setCancelable(false);

        percentText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);

        textLayoutParams = (FrameLayout.LayoutParams) percentText.getLayoutParams();
        labelOffset = DimenUtils.dp2px(context, 22.0F);
    }

    public PercentProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void updateProgress(int max, int progress) {
        // max must not be zero, or this integer division throws. A bar 600 px wide at 50 of 100
        // gives an offset of 300.
        int offset = progressBar.getWidth() * progress / max;
        if (offset > labelOffset + percentText.getWidth()) {//前面部分大于
            // Once the fill is wider than 22 dp plus the label, the label is placed to end 12 dp
            // before the fill's edge. At density 2 with an 80 px label, 300 > 124, so the margin
            // is 300 - 80 - 24 = 196. Below that point the earlier margin stays.
            int margin = offset - percentText.getWidth() - DimenUtils.dp2px(context, 12.0F);
            textLayoutParams.setMargins(margin, 0, 0, 0);
        }

        progressBar.setMax(max);
        percentText.setText(progress + "%");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

}

/*
 * Shows a centered, wrap-content dialog with a progress bar and a cancel button. Call setOnCancel
 * before the dialog's views are created, because findViews attaches whatever listener is stored at
 * that moment. Later calls only replace the field and do not reach the button.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.clip.R;

public class CompressDialog extends BaseDialog {
    private ProgressBar pbCompress;
    private Button btnCancelCompress;
    private View.OnClickListener onClickListener;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void findViews(View rootView) {
        setGravity(Gravity.CENTER);
        pbCompress = rootView.findViewById(R.id.pbCompress);
        btnCancelCompress = rootView.findViewById(R.id.btnCancelCompress);
        btnCancelCompress.setOnClickListener(onClickListener);
    }

    /**
     * The max is set before the progress because ProgressBar clamps progress to the current max.
     * For example, progress 150 with max 200 and an old max of 100 would otherwise stop at 100.
     */
    public void update(int progress, int max) {
        if (pbCompress != null) {
            pbCompress.setMax(max);
            pbCompress.setProgress(progress);
        }
    }

    public void setOnCancel(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.progress_view;
    }
}

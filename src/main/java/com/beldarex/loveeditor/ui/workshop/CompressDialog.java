/*
 * A centred, wrap-content dialog that shows compression progress with a cancel button, driven by
 * the compress callback in HotToolsFragment.
 */
package com.beldarex.loveeditor.ui.workshop;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.beldarex.loveeditor.R;
import com.ixlevel.clip.dialog.BaseDialog;

public class CompressDialog extends BaseDialog {
    private ProgressBar pbCompress;
    private Button btnCancelCompress;
    private View.OnClickListener onClickListener;

    @Override
    protected boolean setLayout() {
        width = WindowManager.LayoutParams.WRAP_CONTENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
        return true;
    }

    @Override
    protected int generateLayout() {
        return R.layout.progress_view;
    }

    @Override
    protected void initView(View view) {
        setGravity(Gravity.CENTER);
        pbCompress = view.findViewById(R.id.pbCompress);
        btnCancelCompress = view.findViewById(R.id.btnCancelCompress);
        // The listener is read here, so setOnCancel must be called before the dialog's view is
        // created; setting it later leaves the button without a listener.
        btnCancelCompress.setOnClickListener(onClickListener);
    }

    public void update(int position, int max){
        // Progress that arrives before initView has found the bar is dropped.
        if(pbCompress!=null){
            pbCompress.setMax(max);
            pbCompress.setProgress(position);
        }
    }

    public void setOnCancel(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}

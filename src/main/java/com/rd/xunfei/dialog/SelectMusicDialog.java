/*
 * Shows a full-width menu anchored to the bottom, with three choices: local, extract from video,
 * and cancel. Each choice is forwarded to one OnItemClick callback along with the dialog itself,
 * so the caller decides whether to dismiss it.
 */
package com.rd.xunfei.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.clip.dialog.BaseDialog;
import com.rd.veuisdk.R;

public class SelectMusicDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvLocal;
    private TextView tvExtract;
    private TextView tvCancel;

    private OnItemClick onItemClick;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_bottom;
    }

    @Override
    protected boolean setLayout() {
        width = -1;
        height = -2;
        return true;
    }

    @Override
    protected void initView(View rootView) {
        tvLocal = rootView.findViewById(R.id.tv_local);
        tvExtract = rootView.findViewById(R.id.tv_extract_from_video);
        tvCancel = rootView.findViewById(R.id.tv_cancel);

        // Gravity is set once the view exists, which places the dialog at the bottom.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void setListener() {
        tvLocal.setOnClickListener(this);
        tvExtract.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, every click is ignored. A view with any other id falls through
        // without a call.
        if (onItemClick != null) {
            int id = v.getId();
            if (id == R.id.tv_local) {
                onItemClick.onLocalClicked(this);
            } else if (id == R.id.tv_extract_from_video) {
                onItemClick.onExtractClicked(this);
            } else if (id == R.id.tv_cancel) {
                onItemClick.onCancel(this);
            }
        }
    }

    /**
     * Each callback receives the dialog so the caller can close it.
     */
    public interface OnItemClick {
        void onLocalClicked(BaseDialog dialog);

        void onExtractClicked(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}

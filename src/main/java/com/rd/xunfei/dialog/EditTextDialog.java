/*
 * Shows a full-width text field preloaded with the text given to setText, with cancel and confirm
 * buttons that report to an OnClickListener. The dialog does not close itself; the listener
 * receives it and can dismiss it.
 */
package com.rd.xunfei.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.clip.dialog.BaseDialog;
import com.rd.veuisdk.R;

public class EditTextDialog extends BaseDialog implements View.OnClickListener {
    private EditText etText;
    private TextView tvCancel;
    private TextView tvConfirm;

    private String text;

    private OnClickListener onClickListener;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_edit_text;
    }

    @Override
    protected boolean setLayout() {
        // The values -1 and -2 equal the Android MATCH_PARENT and WRAP_CONTENT constants.
        width = -1;
        height = -2;
        return true;
    }

    @Override
    protected void initView(View rootView) {
        etText = (EditText) rootView.findViewById(R.id.et_text);
        // The text is copied into the field only here, so setText must be called before the view
        // is built.
        etText.setText(text);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void setListener() {
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons do nothing.
        if (onClickListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onClickListener.onCancel(this);
        } else if (id == R.id.tv_confirm) {
            // Leading and trailing whitespace is trimmed before the text is reported.
            onClickListener.onConfirm(this, etText.getText().toString().trim());
        }
    }

    public interface OnClickListener {
        void onCancel(EditTextDialog dialog);

        void onConfirm(EditTextDialog dialog, String text);
    }
}

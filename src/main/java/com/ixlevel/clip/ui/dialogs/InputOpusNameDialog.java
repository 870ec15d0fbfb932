/*
 * Centered dialog that asks for a title for a work. Confirm trims the text and rejects an empty
 * result with a toast. Otherwise it dismisses the dialog and passes the trimmed title to the
 * listener. Cancel only dismisses.
 */
package com.ixlevel.clip.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.clip.R;

public class InputOpusNameDialog extends BaseDialog implements View.OnClickListener {

    private EditText etInput;
    private TextView tvCancel, tvConfirm;
    /**
     * Stays null until setListener(InputNameListener) is called.
     */
    private InputNameListener listener;

    public interface InputNameListener {
        void onInputName(String name);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input_opus_name;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View rootView) {
        etInput = (EditText) rootView.findViewById(R.id.et_input);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // For example, "  My clip  " becomes "My clip", and "   " becomes empty, which shows
            // the empty-title toast and keeps the dialog open.
            String trim = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                Toast.makeText(getActivity(), "标题不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener, confirm does nothing and the dialog stays open. When a listener
            // exists, the dialog closes before the listener gets the title.
            if (listener != null) {
                dismiss();
                listener.onInputName(trim);
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * This overload stores the callback. It is separate from the no-argument setListener(), which
     * wires up the buttons.
     */
    public void setListener(InputNameListener listener) {
        this.listener = listener;
    }
}

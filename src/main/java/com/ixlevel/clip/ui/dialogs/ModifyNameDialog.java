/*
 * Centered dialog for entering a new nickname. Confirm trims the input and refuses an empty result
 * with a toast. A non-empty result closes the dialog and goes to OnModifyNameListener. Cancel just
 * closes the dialog.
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

public class ModifyNameDialog extends BaseDialog implements View.OnClickListener{

    private EditText etInput;
    private TextView tvCancel;
    private TextView tvConfirm;


    /**
     * Null until setModifyNameListener is called. While it is null, confirm has no effect.
     */
    private OnModifyNameListener listener;

    @Override
    protected int getLayout() {
        return R.layout.dialog_modify_name;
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
            // Leading and trailing spaces are dropped. For example, " Tom " is sent as "Tom", and
            // an all-space entry counts as empty.
            String trim = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is dismissed before the listener runs. Without a listener the dialog
            // stays open and the entered text is discarded.
            if (listener != null) {
                dismiss();
                listener.onModify(trim);
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Call this before the user taps confirm. A listener set afterwards only affects later taps.
     */
    public void setModifyNameListener(OnModifyNameListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the trimmed, non-empty nickname after the dialog has closed.
     */
    public interface OnModifyNameListener {
        void onModify(String newName);
    }
}

/*
 * A content-sized dialog that takes an invitation code and reports the result, or a choice to buy
 * instead, to an OnDialogClickListener.
 */
package com.ixlevel.clip.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.veuisdk.R;

public class VipWxDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvBuyAnyway;
    private TextView tvGet;
    private EditText etInput;
    private OnDialogClickListener listener;
    private ImageView ivClose;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_vip_wx;
    }

    @Override
    protected boolean setLayout() {
        // Both are WRAP_CONTENT, so the window takes the size of the inflated layout.
        width = WRAP_CONTENT;
        height = WRAP_CONTENT;
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses before the listener check, so it works with no listener set, and it is
        // never reported to the listener.
        if (id == R.id.iv_close) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (id == R.id.tv_get) {    //校验输入的邀请码
            // The trimmed input is compared with a fixed code. A match reports position 0;
            // anything else, including empty input, reports 1. The buy-anyway button reports 2.
            if (etInput.getText().toString().trim().equals("666")) {
                listener.onDialogClick(this, 0);
            } else {
                listener.onDialogClick(this, 1);
            }
        } else if (id == R.id.tv_buy_anyway) {
            listener.onDialogClick(this, 2);
        }
    }

    @Override
    protected void initView(View view) {
        tvBuyAnyway = view.findViewById(R.id.tv_buy_anyway);
        tvGet = view.findViewById(R.id.tv_get);
        etInput = view.findViewById(R.id.et_input_code);
        ivClose = view.findViewById(R.id.iv_close);

        tvBuyAnyway.setOnClickListener(this);
        tvGet.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

}

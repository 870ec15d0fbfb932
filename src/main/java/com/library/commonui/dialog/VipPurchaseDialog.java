/*
 * Shows a fixed-size VIP prompt whose hint text and action image are chosen by the caller, and
 * reports close or action taps to an OnOptionClickListener. setHint and setAction only store
 * values and initView applies them, so they take effect only when set before the view is created.
 * The action tap passes the stored action value itself as the option.
 */
package com.library.commonui.dialog;

import android.support.annotation.IntRange;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.commonui.R;
import com.ixlevel.clip.dialog.BaseDialog;

public class VipPurchaseDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivClose, ivAction;
    private TextView tvHint;
    private OnOptionClickListener listener;
    private int hint, action;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_vip_purchase;
    }

    @Override
    protected boolean setLayout() {
        // Converts 260 by 320 dp with the screen density, so at density 1.5 the dialog is 390 by
        // 480 pixels.
        width = (int) (260 * getResources().getDisplayMetrics().density);
        height = (int) (320 * getResources().getDisplayMetrics().density);
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ivClose = view.findViewById(R.id.iv_close);
        tvHint = view.findViewById(R.id.tv_hint);
        ivAction = view.findViewById(R.id.iv_action);

        // hint is a string resource id. An id with no matching resource, such as the default 0,
        // makes setText throw; the exception is caught and printed so the dialog still shows.
        try {
            tvHint.setText(hint);
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Action 1 shows the purchase image; any other value, including an unset 0, shows the
            // get image.
            int actionSrc = action == 1 ? R.drawable.ic_purchase_now : R.drawable.ic_get_now;
            ivAction.setImageResource(actionSrc);
        } catch (Exception e){
            e.printStackTrace();
        }

        ivClose.setOnClickListener(this);
        ivAction.setOnClickListener(this);
    }

    public void setHint(@StringRes int hint) {
        this.hint = hint;
    }

    public void setAction(@IntRange(from = 1, to = 2) int action) {
        this.action = action;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (listener == null) return;

        int i = v.getId();
        if (i == R.id.iv_close) {
            listener.onOptionClick(this, 0);
        } else if (i == R.id.iv_action) {
            // Sends the stored action, so 1 reports purchase and 2 reports get; an action never
            // set arrives as 0, the same option as close.
            listener.onOptionClick(this, action);
        }
    }

    public interface OnOptionClickListener {

        /**
         * @param action 0 -> close, 1 -> purchase, 2 -> get
         */
        void onOptionClick(BaseDialog dialog, int action);
    }
}

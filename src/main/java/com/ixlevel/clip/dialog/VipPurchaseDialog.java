/*
 * A 260 by 320 dp purchase dialog whose hint text and action image are configured before it is
 * shown. It reports close as 0 and the action button as the configured action code.
 */
package com.ixlevel.clip.dialog;

import android.support.annotation.IntRange;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.veuisdk.R;

public class VipPurchaseDialog extends BaseDialog implements View.OnClickListener{

    private ImageView ivClose;
    private TextView tvHint;
    private ImageView ivAction;
    private OnOptionClickListener listener;
    /**
     * Both are read only once in initView, so setHint and setAction take effect only when called
     * before the view is created.
     */
    private int hint;
    private int action;

    public interface OnOptionClickListener {
        /**
         * 操作
         * @param dialog    dialog
         * @param action    0-close, 1-purchase, 2-get now
         */
        void onOptionClick(BaseDialog dialog, int action);
    }

    @Override
    protected int generateLayout() {
        return R.layout.dialog_vip_purchase;
    }

    @Override
    protected boolean setLayout() {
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

        try {
            // If no hint was set, the id is 0, which names no resource; the resulting exception is
            // caught and printed, and the text is left unchanged.
            tvHint.setText(hint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Action 1 shows the purchase-now image; any other value, including an unset 0, shows
            // the get-now image.
            int drawable = action == 1 ? R.drawable.ic_purchase_now : R.drawable.ic_get_now;
            ivAction.setImageResource(drawable);
        } catch (Exception e) {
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
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close) {          //close
            listener.onOptionClick(this, 0);
        } else if ((id == R.id.iv_action)) {  //action
            // Forwards the stored action, so after setAction(2) a tap reports 2, matching the get
            // now code in the interface.
            listener.onOptionClick(this, action);
        }
    }

}

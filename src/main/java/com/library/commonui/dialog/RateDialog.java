/*
 * Shows a fixed-size rating prompt with close, rate, action and purchase controls, and reports
 * each tap to one OnOptionClickListener as an option number instead of acting on it. The action
 * button starts disabled. setRateImg swaps the rating image, disables it and enables the action
 * button with a red background. setShowAction decides in initView whether the action button is
 * visible. goToMarket is a separate helper that opens a store page.
 */
package com.library.commonui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.utils.MetaDataUtil;
import com.library.commonui.R;
import com.ixlevel.clip.dialog.BaseDialog;

public class RateDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivClose, ivRate;
    private TextView tvHint, ivAction, tvPurchase;
    private boolean show;
    private OnOptionClickListener listener;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_rate;
    }

    @Override
    protected boolean setLayout() {
        // Sizes are given in dp and converted with the screen density; at density 2.0 the dialog
        // is 520 by 700 pixels.
        width = (int) (260 * getResources().getDisplayMetrics().density);
        height = (int) (350 * getResources().getDisplayMetrics().density);
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ivClose = view.findViewById(R.id.iv_close);
        tvHint = view.findViewById(R.id.tv_hint);
        ivAction = view.findViewById(R.id.iv_action);
        tvPurchase = view.findViewById(R.id.tv_purchase);
        ivRate = view.findViewById(R.id.iv_rate);

        ivAction.setEnabled(false);

        ivClose.setOnClickListener(this);
        ivRate.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        tvPurchase.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the button's space in the layout; the flag must be set
        // before the view is created to take effect.
        ivAction.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowAction(boolean show){
        this.show = show;
    }

    /**
     * Uses ivRate and ivAction, which initView assigns, so this only works after the view exists.
     */
    public void setRateImg(@DrawableRes int img){
        ivRate.setImageResource(img);
        ivRate.setEnabled(false);
        ivAction.setEnabled(true);
        ivAction.setBackgroundResource(R.drawable.bg_red_btn);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Without a listener every tap, close included, is ignored.
        if(listener == null) return;

        int i = v.getId();
        if (i == R.id.iv_close) {
            listener.onOptionClick(this, 0);
        } else if (i == R.id.iv_rate) {
            listener.onOptionClick(this, 1);
        } else if (i == R.id.iv_action) {
            listener.onOptionClick(this, 2);
        } else if (i == R.id.tv_purchase) {
            listener.onOptionClick(this, 3);
        }
    }

    /**
     * Opens the market details page for the given package. On the huawei channel the intent is
     * limited to that channel's store app. If no app can handle it, the exception is printed and
     * nothing opens.
     */
    public void goToMarket(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel()))
            intent.setPackage("com.huawei.appmarket");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public interface OnOptionClickListener {

        /**
         * Option click
         *
         * @param option 0 -> close, 1 -> rate, 2 -> action, 3 -> purchase
         */
        void onOptionClick(RateDialog dialog, int option);
    }
}

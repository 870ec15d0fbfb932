/*
 * A rating dialog sized 260 by 350 dp that reports close, star, action and purchase taps to one
 * listener as codes 0 to 3, and can open an app's store page. The action button starts disabled
 * and is enabled only through setRateImg, which also locks the star image.
 */
package com.ixlevel.clip.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.veuisdk.R;

public class RateDialog extends BaseDialog implements View.OnClickListener{

    private ImageView ivClose;
    private TextView tvHint;
    private TextView ivAction;
    private TextView tvPurchase;
    private ImageView ivRate;
    private RateDialog.OnOptionClickListener listener;


    public interface OnOptionClickListener {
        /**
         * 操作
         * @param dialog    dialog
         * @param action    0-close, 1-star, 2-action, 3-purchase
         */
        void onOptionClick(RateDialog dialog, int action);
    }

    @Override
    protected int generateLayout() {
        return R.layout.dialog_rate;
    }

    @Override
    protected boolean setLayout() {
        // Density converts dp to pixels and the cast truncates. For example, at density 2.75, 260
        // dp gives 715 and 350 dp gives 962 (from 962.5).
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

        // A disabled view delivers no click, so the action code 2 cannot be reported until
        // setRateImg runs.
        ivAction.setEnabled(false);

        ivClose.setOnClickListener(this);
        ivRate.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        tvPurchase.setOnClickListener(this);
    }

    /**
     * Needs the view to exist, since ivRate and ivAction are assigned in initView. It shows the
     * given drawable on the star and disables it so it reports no more taps. It then enables the
     * action button with a red background.
     */
    public void setRateImg(@DrawableRes int drawable) {
        ivRate.setImageResource(drawable);
        ivRate.setEnabled(false);
        ivAction.setEnabled(true);
        ivAction.setBackgroundResource(R.drawable.bg_red_btn);
    }

    public void setOnOptionClickListener(RateDialog.OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap does nothing, close included, because dismissing is left to
        // the listener.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close) {          //close
            listener.onOptionClick(this, 0);
        } else if ((id == R.id.iv_rate)) {  //star
            listener.onOptionClick(this, 1);
        } else if (id == R.id.iv_action) {  //action
            listener.onOptionClick(this, 2);
        } else if (id == R.id.tv_purchase) {//purchase
            listener.onOptionClick(this, 3);
        }
    }

    /**
     * 跳转到谷歌市场
     * @param appId 要评价的应用id
     */
    public void goToMarket(Context ctx, String appId) {
        // Builds a market details URI from appId; if no app can handle it, the
        // ActivityNotFoundException is printed and nothing opens.
        Uri uri = Uri.parse("market://details?id="+appId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}

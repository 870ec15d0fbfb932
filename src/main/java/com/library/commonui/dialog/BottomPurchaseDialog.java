/*
 * Shows a bottom-anchored, full-width sheet for buying a plan with alipay or wechat, where the
 * price depends on both the chosen method and the plan type set through setType. genAmount holds
 * the price table. initView shows the alipay price at start. onClick updates the two button states
 * and the displayed price when a method is tapped. On confirm it maps the plan type to a purchase
 * type and passes method, price and purchase type to OnConfirmClick.
 */
package com.library.commonui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.common.type.Payment;
import com.library.commonui.R;
import com.ixlevel.clip.dialog.BaseDialog;
import com.library.widget.view.WideSelectButton;

import java.util.Locale;

public class BottomPurchaseDialog extends BaseDialog implements View.OnClickListener {

    private WideSelectButton wsbAlipay, wsbWechat;
    private TextView tvConfirm, tvAmount;
    private OnConfirmClick onConfirmClick;
    /**
     * Plan type, 1 by default. Values 1, 2 and 4 have their own prices and any other value uses
     * the 98 fallback. Set it before the view is created, because initView reads it for the first
     * price shown.
     */
    private int type = 1;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_bottom_purchase;
    }

    @Override
    protected boolean setLayout() {
        width = WindowManager.LayoutParams.MATCH_PARENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
        setGravity(Gravity.BOTTOM);
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        wsbAlipay = view.findViewById(R.id.wsb_alipay);
        wsbWechat = view.findViewById(R.id.wsb_wechat);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvAmount = view.findViewById(R.id.tv_amount);

        // Shows the alipay price at start; which button looks selected at this point comes from
        // the layout, since no selection is set here.
        tvAmount.setText(String.format(Locale.CHINA, "￥%d", genAmount(Payment.ALIPAY)));

        wsbAlipay.setOnClickListener(this);
        wsbWechat.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.wsb_alipay) {
            wsbAlipay.setSelection(true);
            wsbWechat.setSelection(false);
            tvAmount.setText(String.format(Locale.CHINA, "￥%d", genAmount(Payment.ALIPAY)));
        } else if (i == R.id.wsb_wechat) {
            wsbAlipay.setSelection(false);
            wsbWechat.setSelection(true);
            tvAmount.setText(String.format(Locale.CHINA, "￥%d", genAmount(Payment.WECHAT)));
        } else if (i == R.id.tv_confirm) {
            if (onConfirmClick != null) {
                // The method is read from the alipay button's state alone, so if neither button is
                // selected the payment goes out as wechat.
                boolean isAlipay = wsbAlipay.getSelection();
                int purchaseType = 1;
                // Maps plan type to purchase type: 2 becomes 3, 4 becomes 12, and anything else
                // becomes 1. For example, type 4 with wechat selected sends amount 88 and purchase
                // type 12.
                switch (type) {
                    case 2:
                        purchaseType = 3;
                        break;
                    case 4:
                        purchaseType = 12;
                        break;
                    default:
                        purchaseType = 1;
                        break;
                }
                Payment payment = isAlipay ? Payment.ALIPAY : Payment.WECHAT;
                onConfirmClick.onConfirmClick(this, payment, genAmount(payment), purchaseType);
            }
        }
    }

    public void setOnConfirmClick(OnConfirmClick onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
    }

    /**
     * Looks up the price by method, then by plan type. For example, alipay with type 2 gives 40,
     * wechat with type 2 gives 45, and an unlisted type such as 3 gives 98 for either method.
     */
    private int genAmount(Payment payment) {

        switch (payment) {
            case ALIPAY:
                switch (type) {
                    case 1:
                        // The parsed literal makes alipay type 1 cost 25; the 18 in the catch is
                        // returned only if parsing throws.
                        try {
                            return Integer.parseInt("25");
                        } catch (Exception e) {
                            return 18;
                        }
                    case 2:
                        return 40;
                    case 4:
                        return 78;
                    default:
                        return 98;
                }
            case WECHAT:
                switch (type) {
                    case 1:
                        return 23;
                    case 2:
                        return 45;
                    case 4:
                        return 88;
                    default:
                        return 98;
                }
            default:
                return 98;
        }
    }

    public interface OnConfirmClick {
        void onConfirmClick(BaseDialog dialog, Payment payment, int amount, int purchaseType);
    }
}

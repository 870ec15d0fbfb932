/*
 * Shows a bottom-anchored, full-width purchase sheet where the user picks a payment method and
 * confirms. setInfo stores the price and quantity. initView formats the displayed amount and uses
 * the build channel to decide which payment buttons stay visible and which starts selected.
 * onClick moves the selection, or on confirm hands the selected PaymentType, the raw price and the
 * quantity to the OnConfirmClick callback. setChecked, getPayType and setShow only walk the direct
 * WideSelectButton children of paymentContainer, so a button placed elsewhere in the layout is not
 * seen by them.
 */
package com.library.commonui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.common.utils.MetaDataUtil;
import com.library.commonui.R;
import com.library.payment.PaymentType;
import com.ixlevel.clip.dialog.BaseDialog;
import com.library.widget.view.WideSelectButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BottomBuyDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout paymentContainer;
    private WideSelectButton wsbAlipay, wsbWechat, wsbHuawei;
    private TextView tvConfirm, tvAmount;
    private OnConfirmClick onConfirmClick;
    private int buyNumber;
    private int price;

    /**
     * Call this before the view is created, because initView reads price to format the amount
     * text; buyNumber is only passed through on confirm.
     */
    public void setInfo(int price, int buyNumber) {
        this.buyNumber = buyNumber;
        this.price = price;
    }

    @Override
    protected int generateLayout() {
        return R.layout.dialog_bottom_buy;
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

        paymentContainer = view.findViewById(R.id.ll_payment_types);

        wsbAlipay = view.findViewById(R.id.wsb_alipay);
        wsbWechat = view.findViewById(R.id.wsb_wechat);
        wsbHuawei = view.findViewById(R.id.wsb_huawei);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvAmount = view.findViewById(R.id.tv_amount);

        // On the huawei channel a price of 1 is shown as 1.5 (formatted with %s, giving ￥1.5);
        // every other case prints the integer, so price 6 gives ￥6.
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel()) && price == 1) {
            tvAmount.setText(String.format(Locale.CHINA, "￥%s", (float) 1.5));
        } else {
            tvAmount.setText(String.format(Locale.CHINA, "￥%d", price));
        }

        wsbHuawei.setOnClickListener(this);
        wsbAlipay.setOnClickListener(this);
        wsbWechat.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Each button's tag holds its payment flag, so getPayType can turn whichever button is
        // selected back into a PaymentType.
        wsbHuawei.setTag(PaymentType.getFlag(PaymentType.HUAWEI));
        wsbWechat.setTag(PaymentType.getFlag(PaymentType.WECHAT_PAY));
        wsbAlipay.setTag(PaymentType.getFlag(PaymentType.ALIPAY));

        // The huawei channel shows only the huawei button, preselected; other channels show alipay
        // and wechat with alipay preselected, so one visible button is selected from the start.
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
            setShow(R.id.wsb_huawei);
            setChecked(R.id.wsb_huawei);
        } else {
            setShow(R.id.wsb_alipay, R.id.wsb_wechat);
            setChecked(R.id.wsb_alipay);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the alipay and wechat buttons move the selection; the huawei button has a listener
        // but no branch here, so tapping it leaves its existing selection unchanged.
        if (id == R.id.wsb_alipay) {
            setChecked(R.id.wsb_alipay);
        } else if (id == R.id.wsb_wechat) {
            setChecked(R.id.wsb_wechat);
        } else if (id == R.id.tv_confirm) {
            if (onConfirmClick != null)
                onConfirmClick.onConfirmClick(
                        this,
                        getPayType(),
                        price,
                        buyNumber);
        }
    }

    /**
     * Selects the child with the given id and clears every other WideSelectButton in the
     * container, so at most one stays selected.
     */
    private void setChecked(int id) {
        int count = paymentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = paymentContainer.getChildAt(i);
            if (view instanceof WideSelectButton) {
                if (view.getId() == id) {
                    ((WideSelectButton) view).setSelection(true);
                } else {
                    ((WideSelectButton) view).setSelection(false);
                }
            }
        }
    }

    /**
     * Returns the type stored in the tag of the first selected button; if none is selected it
     * falls back to PaymentType.HUAWEI.
     */
    private PaymentType getPayType() {
        int count = paymentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = paymentContainer.getChildAt(i);
            if (view instanceof WideSelectButton) {
                if (((WideSelectButton) view).getSelection()) {
                    Object tag = view.getTag();
                    return PaymentType.getType((int) tag);
                }
            }
        }
        return PaymentType.HUAWEI;
    }

    /**
     * Hides every WideSelectButton child first, then shows only those whose id is in the list, so
     * any button not named ends up GONE.
     */
    private void setShow(int... id) {
        int count = paymentContainer.getChildCount();
        List<WideSelectButton> btns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = paymentContainer.getChildAt(i);
            if (view instanceof WideSelectButton) {
                view.setVisibility(View.GONE);
                btns.add((WideSelectButton) view);
            }
        }
        for (WideSelectButton btn : btns) {
            for (int ii : id) {
                if (btn.getId() == ii) {
                    btn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setOnConfirmClick(OnConfirmClick onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
    }

    public interface OnConfirmClick {
        /**
         * amount is the raw price, not the 1.5 shown on the huawei channel.
         */
        void onConfirmClick(BaseDialog dialog, PaymentType paymentType, int amount, int buyNumber);
    }
}

/*
 * Shows a bottom-anchored purchase sheet with the product price and two payment buttons, and
 * passes the product and chosen payment type to a listener when the confirm text is tapped.
 * Callers supply the product through setInfo and the listener through setListener. initData reads
 * productInfo and the amount view that findViews looked up, so both must be in place before it
 * runs. Taps on either payment button go through setChecked, which leaves one button selected. The
 * confirm tap then reads that selection back from the container's children.
 */
package com.ixlevel.baseui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.PurchaseItemButton;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.ProductInfo;

public class PurchaseDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the payment buttons; setChecked and the confirm handler walk its children instead of
     * using the two button fields.
     */
    private LinearLayout paymentContainer;
    private PurchaseItemButton alipayBtn,wechatBtn;
    private TextView tvConfirm,tvAmount;
    private OnPurchaseConfirmListener listener;

    private ProductInfo productInfo;

    /**
     * initData dereferences this, so it must be set before initData runs.
     */
    public void setInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    protected int getLayout() {
        setGravity(Gravity.BOTTOM);
        return R.layout.dialog_bottom_buy;
    }

    @Override
    protected void findViews(View view) {
        paymentContainer = view.findViewById(R.id.ll_payment_types);
        alipayBtn = view.findViewById(R.id.alipay_button);
        // Each button carries its own payment type, so the confirm handler can report it without
        // mapping view ids to types.
        alipayBtn.setPaymentType(PaymentType.ALIPAY);
        wechatBtn = view.findViewById(R.id.wechat_button);
        wechatBtn.setPaymentType(PaymentType.WECHAT);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvConfirm.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The price string is inserted as it is, with no number parsing: a price of "68" shows as
        // ￥68.
        tvAmount.setText(String.format("￥%s",productInfo.getPrice()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alipay_button) {
            setChecked(R.id.alipay_button);
        } else if (id == R.id.wechat_button) {
            setChecked(R.id.wechat_button);
        } else if (id == R.id.tv_confirm) {
            // With no listener, confirm does nothing. Otherwise the first selected button in child
            // order decides the payment type, and if no button is selected no callback is made.
            if(listener!=null){
                int count = paymentContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = paymentContainer.getChildAt(i);
                    if(child instanceof PurchaseItemButton){
                        PurchaseItemButton button = (PurchaseItemButton) child;
                        if(button.getSelection()){
                            listener.onPurchaseConfirm(this,productInfo,button.getPaymentType());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the button whose id equals resId and clears every other PurchaseItemButton in the
     * container; other child views are left untouched.
     */
    private void setChecked(int resId){
        int count = paymentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = paymentContainer.getChildAt(i);
            if(child instanceof PurchaseItemButton){
                if(child.getId() == resId){
                    ((PurchaseItemButton)child).setSelection(true);
                }else{
                    ((PurchaseItemButton)child).setSelection(false);
                }
            }
        }
    }

    public void setListener(OnPurchaseConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnPurchaseConfirmListener{
        void onPurchaseConfirm(PurchaseDialog dialog, ProductInfo info, PaymentType paymentType);
    }
}

/*
 * Shows a bottom purchase sheet with the product name, the price, an optional fixed ￥20 coupon and
 * the amount to pay. On confirm it reports the product, the discount flag and the payment type to
 * a listener. setInfo sets the product and the discount state before initData fills the price
 * rows, and updateInfo changes the state later and refills them. Payment buttons are chosen
 * through setChecked. When the payment manager reports a single payment method, the button row is
 * hidden and a discounted fill triggers a confirm tap one second later.
 */
package com.ixlevel.baseui.dialog;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.PurchaseItemButton;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.ProductInfo;

public class PurchaseDiscountDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout paymentContainer;
    private PurchaseItemButton alipayBtn,wechatBtn;
    private TextView tvConfirm,
            tvDiscountCard,
            tvDiscount,
            tvProductName,
            tvProductPrice,
            tvPaymentPrice;
    private OnPurchaseConfirmListener listener;
    /**
     * Decides which prices initData shows and is passed to the listener on confirm.
     */
    private boolean isDiscount;
    /**
     * Once true, later confirm taps skip the payment lookup and the listener.
     */
    private boolean clickConfirm;

    private ProductInfo productInfo;

    public void setInfo(ProductInfo productInfo,boolean isDiscount) {
        this.productInfo = productInfo;
        this.isDiscount = isDiscount;
    }

    @Override
    protected int getLayout() {
        setGravity(Gravity.BOTTOM);
        return R.layout.dialog_bottom_buy_discount;
    }

    @Override
    protected void findViews(View view) {
        paymentContainer = view.findViewById(R.id.ll_payment_types);
        alipayBtn = view.findViewById(R.id.alipay_button);
        alipayBtn.setPaymentType(PaymentType.ALIPAY);
        wechatBtn = view.findViewById(R.id.wechat_button);
        wechatBtn.setPaymentType(PaymentType.WECHAT);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvDiscountCard = view.findViewById(R.id.tv_discount_card);
        tvDiscount = view.findViewById(R.id.tv_discount);
        tvProductName = view.findViewById(R.id.tv_product_name);
        tvProductPrice = view.findViewById(R.id.tv_product_price);
        tvPaymentPrice = view.findViewById(R.id.tv_payment_price);
        // With one payment method the button row is removed from the layout, but confirm still
        // reads the selection from its children.
        boolean singlePayment = PaymentManager.getInstance().isSinglePayment();
        paymentContainer.setVisibility(singlePayment?View.GONE:View.VISIBLE);
        tvConfirm.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Whole-number prices get the fixed reduction: "128" shows 128, -￥20 and 108 to pay. A
        // price that parseInt rejects falls back to the raw price with zero coupons and no
        // reduction.
        if (isDiscount){
            try{
                tvProductName.setText(productInfo.getName());
                int price = Integer.parseInt(productInfo.getPrice());
                tvProductPrice.setText(String.valueOf(price));
                tvDiscountCard.setText(String.format("已使用%s张优惠券",1));
                tvDiscount.setText(String.format("-￥%s",20));
                tvPaymentPrice.setText(String.valueOf(price - 20));
            }catch (Throwable t){
                t.printStackTrace();
                tvProductName.setText(productInfo.getName());
                tvProductPrice.setText(productInfo.getPrice());
                tvDiscountCard.setText(String.format("已使用%s张优惠券",0));
                tvDiscount.setText(String.format("-￥%s",0));
                tvPaymentPrice.setText(productInfo.getPrice());
            }
            // This runs on every discounted fill, so each updateInfo(true) schedules another
            // automatic tap. new Handler() binds to the calling thread's looper, so that thread
            // must have one.
            if(PaymentManager.getInstance().isSinglePayment()){
                // with a single payment method the purchase is confirmed automatically
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvConfirm.performClick();
                    }
                },1000);
            }
        }else{
            tvProductName.setText(productInfo.getName());
            tvProductPrice.setText(productInfo.getPrice());
            tvDiscountCard.setText(String.format("已使用%s张优惠券",0));
            tvDiscount.setText(String.format("-￥%s",0));
            tvPaymentPrice.setText(productInfo.getPrice());
        }
    }

    /**
     * Switches the discount state after the views exist and refills every price row.
     */
    public void updateInfo(boolean discount){
        isDiscount = discount;
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alipay_button) {
            setChecked(R.id.alipay_button);
        } else if (id == R.id.wechat_button) {
            setChecked(R.id.wechat_button);
        } else if (id == R.id.tv_confirm) {
            if(listener!=null){
                // The first selected button in child order decides the payment type, and the
                // handler returns right after the callback.
                if(!clickConfirm){
                    int count = paymentContainer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = paymentContainer.getChildAt(i);
                        if(child instanceof PurchaseItemButton){
                            PurchaseItemButton button = (PurchaseItemButton) child;
                            if(button.getSelection()){
                                listener.onPurchaseConfirm(this,productInfo,isDiscount,button.getPaymentType());
                                return;
                            }
                        }
                    }
                }
                clickConfirm = true;
            }
        }
    }

    /**
     * Selects the button whose id equals resId and clears every other PurchaseItemButton in the
     * container.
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

    /**
     * discount reports whether discounted prices were shown when confirm was tapped.
     */
    public interface OnPurchaseConfirmListener{
        void onPurchaseConfirm(PurchaseDiscountDialog dialog, ProductInfo info, boolean discount, PaymentType paymentType);
    }
}

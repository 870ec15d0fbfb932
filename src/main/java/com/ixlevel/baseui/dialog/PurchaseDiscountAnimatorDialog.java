/*
 * Shows a bottom purchase sheet that can apply a fixed ￥20 coupon to the product price and
 * animates the coupon flying onto the coupon line. On confirm it reports the product, the discount
 * flag and the payment type to a listener. setInfo supplies the product and the starting discount
 * state, and initData and updateInfo fill the price rows from them. Tapping the coupon image runs
 * animateDiscount, whose end switches to discounted prices and starts the wobble in
 * animateDiscountDesc; showDiscount does the same without the flight. When the payment manager
 * reports a single payment method, the button row is hidden and showDiscount confirms on its own
 * after two seconds.
 */
package com.ixlevel.baseui.dialog;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.EraseCircleImageView;
import com.ixlevel.baseui.view.PurchaseItemButton;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.ProductInfo;

public class PurchaseDiscountAnimatorDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout paymentContainer;
    private PurchaseItemButton alipayBtn,wechatBtn;
    private TextView tvConfirm,
            tvDiscountCard,
            tvDiscount,
            tvProductName,
            tvProductPrice,
            tvPaymentPrice;
    private EraseCircleImageView ivDiscount;
    private ImageView ivDiscountClose;
    private View ivLine;
    private OnPurchaseConfirmListener listener;
    /**
     * Set by setInfo or updateInfo; decides which prices initData shows and is passed to the
     * listener.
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
        return R.layout.dialog_bottom_buy_discount_animator;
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

        // With one payment method there is nothing to choose, so the button row is removed from
        // the layout, but the confirm handler still reads the selection from its children.
        boolean singlePayment = PaymentManager.getInstance().isSinglePayment();
        paymentContainer.setVisibility(singlePayment?View.GONE:View.VISIBLE);

        tvConfirm.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        // The line, the close icon and the coupon image form the coupon offer: tapping the image
        // animates it, and tapping the close icon hides all three.
        ivLine = view.findViewById(R.id.iv_line);
        ivDiscountClose = view.findViewById(R.id.iv_close);
        ivDiscount = view.findViewById(R.id.iv_discount);
        ivDiscount.setOnClickListener(this);
        ivDiscountClose.setOnClickListener(this);
    }

    /**
     * Applies the discount directly, without the coupon flight, then runs the wobble; findViews
     * must already have run, since both steps write to its views.
     */
    public void showDiscount(){
        updateInfo(true);
        animateDiscountDesc();
        if(PaymentManager.getInstance().isSinglePayment()){
            // with a single payment method the purchase is confirmed automatically
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        tvConfirm.performClick();
                        tvConfirm.setEnabled(false);
                    }catch (Throwable ignored){

                    }
                }
            },2000);
        }
    }

    @Override
    protected void initData() {
        // The discount path parses the price as a whole number: "98" shows 98, -￥20 and 78 to pay.
        // A price such as "9.9" makes parseInt throw, and the catch shows the raw price with zero
        // coupons and no reduction, the same as the non-discount branch.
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
        }else{
            tvProductName.setText(productInfo.getName());
            tvProductPrice.setText(productInfo.getPrice());
            tvDiscountCard.setText(String.format("已使用%s张优惠券",0));
            tvDiscount.setText(String.format("-￥%s",0));
            tvPaymentPrice.setText(productInfo.getPrice());
        }
    }

    /**
     * Lets a caller switch the discount state after the views exist, and redraws every price row
     * in one pass.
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
        } else if (id == R.id.iv_discount) {
            // Hides the close icon and the line at once, so only the coupon image is seen moving.
            ivDiscountClose.setVisibility(View.INVISIBLE);
            ivLine.setVisibility(View.INVISIBLE);
            animateDiscount();
        } else if (id == R.id.iv_close) {
            // Dismisses the offer without applying it; the prices stay as they were.
            ivDiscount.setVisibility(View.INVISIBLE);
            ivLine.setVisibility(View.INVISIBLE);
            ivDiscountClose.setVisibility(View.INVISIBLE);
        }
    }

    // moves the coupon image onto the discount card text while erasing it
    private void animateDiscount(){
        // Screen coordinates put both views in one frame of reference, whatever their parents are.
        int[] discountCardPosition = new int[2];
        int[] discountPosition = new int[2];
        tvDiscountCard.getLocationOnScreen(discountCardPosition);
        ivDiscount.getLocationOnScreen(discountPosition);
        int discountCardX = discountCardPosition[0];
        int discountCardY = discountCardPosition[1];
        int discountImageX = discountPosition[0];
        int discountImageY = discountPosition[1];

        int discountCardWidth = tvDiscountCard.getWidth();
        int discountCardHeight = tvDiscountCard.getHeight();
        int eraseWidth = ivDiscount.getWidth();
        int eraseHeight = ivDiscount.getHeight();

        // Aligns the image's centre with the card's centre. For example, a card at x=100 and 200
        // wide (centre 200) and an image at x=400 and 60 wide (centre 430) give 100-400-30+100 =
        // -230, which moves the image centre to 200.
        int moveX = discountCardX - discountImageX - eraseWidth/2 + discountCardWidth/2;
        int moveY = discountCardY - discountImageY - eraseHeight/2 + discountCardHeight/2;


        // The erase runs alongside the move: the image fades to half opacity over 500 ms and is
        // set fully transparent when the move ends.
        ivDiscount.startErase();
        ivDiscount.animate()
                .translationXBy(moveX)
                .translationYBy(moveY)
                .alpha(0.5f)
                .setListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ivDiscount.setAlpha(0);
                        // Prices switch to the discounted values only after the flight lands, and
                        // then the wobble draws attention to them.
                        updateInfo(true);
                        animateDiscountDesc();
                    }
                })
                .setDuration(500)
                .start();
    }

    /**
     * Chains five 200 ms steps, each started from the end of the one before: the coupon line tilts
     * to 15°, then to -15°, then back to 0, then the reduction text grows to 1.2× and returns to
     * normal size. The whole sequence takes about one second.
     */
    private void animateDiscountDesc(){
        tvDiscountCard.animate().rotation(15)
                .setDuration(200)
                .setListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvDiscountCard.animate().rotation(-15)
                                .setDuration(200)
                                .setListener(new SimpleAnimationListener(){
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        tvDiscountCard.animate().rotation(0)
                                                .setDuration(200)
                                                .setListener(new SimpleAnimationListener(){
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        tvDiscount.animate()
                                                                .scaleX(1.2f)
                                                                .scaleY(1.2f)
                                                                .setDuration(200)
                                                                .setListener(new SimpleAnimationListener(){
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        tvDiscount.animate()
                                                                                .scaleX(1)
                                                                                .scaleY(1)
                                                                                .setDuration(200)
                                                                                .start();
                                                                    }
                                                                })
                                                                .start();
                                                    }
                                                }).start();

                                    }
                                }).start();

                    }
                })
                .start();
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
        void onPurchaseConfirm(PurchaseDiscountAnimatorDialog dialog, ProductInfo info, boolean discount, PaymentType paymentType);
    }
}

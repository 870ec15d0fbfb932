/*
 * Shows the membership purchase screen: the user's avatar, name, badge and expiry date, an
 * optional limited-time promotion banner, and one PurchaseButton per product. initData shows a
 * progress dialog and asks VipPresenter for products. onProductsInfo then fills llPurchaseList and
 * stores each ProductInfo in its button's tag, so onClick can pass any unmatched view to purchase.
 * A purchase opens a discount dialog whose listener calls a pay client; results come back through
 * onPaymentResultUpdate or a local broadcast, and both ask the presenter to refresh user details,
 * ending in onUserDetailResult redrawing the header. The login and payment observers and the
 * receiver are registered in onStart and released in onDestroy.
 */
package com.ixlevel.clip.ui.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.dialog.LimitedActivityDialog;
import com.ixlevel.baseui.dialog.PurchaseDialog;
import com.ixlevel.baseui.dialog.PurchaseDiscountAnimatorDialog;
import com.ixlevel.baseui.view.CircleImageView;
import com.ixlevel.baseui.view.PurchaseButton;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.notice.NoticeActivity;
import com.ixlevel.clip.ui.person.iview.VipView;
import com.ixlevel.clip.ui.person.presenter.VipPresenter;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.TimeUtils;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.ProductInfo;
import com.library.paymentcore.observer.PaymentObservable;
import com.library.paymentcore.observer.PaymentObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity<VipPresenter> implements VipView, PaymentObserver, LoginObserver, View.OnClickListener {
    private static final String TAG = VipActivity.class.getSimpleName();
    private TextView tvAppActivity;
    private LinearLayout llPurchaseList;
    private CircleImageView civAvatar;
    private TextView tvUserName;
    private TextView tvExpireDate;
    /**
     * Fixed to the main looper; showDiscountDialog uses it for its delayed step.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so the delayed showDiscountDialog can reach the dialog created by the latest
     * purchase call.
     */
    private PurchaseDiscountAnimatorDialog purchaseDiscountDialog;
    private View viewUserHead;

    /**
     * Any broadcast matching the filter set in onStart, whatever its extras, triggers a user
     * detail refresh whose result lands in onUserDetailResult.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.updateUserDetail();
        }
    };

    @Override
    protected boolean generateFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginObservable.getInstance().register(this);
        PaymentObservable.getInstance().register(this);
        // The action is built by AppUtil from a suffix, so the sender must build it with the same
        // generateAction call for this receiver to match.
        IntentFilter intentFilter = new IntentFilter(AppUtil.getInstance().generateAction("UPDATE_PAYMENT_RESULT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each return from another screen, so pending orders are
        // checked again whenever the activity comes back to the front.
        PaymentManager.getInstance().checkSyncOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObservable.getInstance().unregister(this);
        PaymentObservable.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected VipPresenter getPresenter() {
        return new VipPresenter(this);
    }

    @Override
    protected void findViews() {
        llPurchaseList = findViewById(R.id.ll_purchase_list);
        civAvatar = findViewById(R.id.civ_avatar);
        tvAppActivity = findViewById(R.id.tv_app_activity);
        tvUserName = findViewById(R.id.tv_vip_info);
        tvExpireDate = findViewById(R.id.tv_vip_expire_date);
        viewUserHead = findViewById(R.id.layout_user_info);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        viewUserHead.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The progress dialog stays up until onProductsInfo dismisses it, whether the server
        // request succeeds or the built-in list is used.
        showProgressDialog("加载中...", null, false);
        presenter.getProductsInfoFromServer2();
        updateUserHead();
        updateAppActivityNotification();
    }

    /**
     * Nothing is updated when UserManager has no user info, so the header keeps its previous
     * content. Anonymous users see a not-logged-in label, and the badge is gold for VIP users and
     * silver otherwise.
     */
    private void updateUserHead() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo != null) {
            Glide.with(this).load(userInfo.getHeadimg()).apply(RequestOptions.placeholderOf(R.drawable.icon_person_chose)).apply(RequestOptions.errorOf(R.drawable.icon_person_chose)).into(civAvatar);
            tvUserName.setText(UserManager.getInstance().isAnonymous() ? "未登陆" : userInfo.getNickname());
            int drawableId = userInfo.isIsVip() ? R.drawable.ic_vip_gold : R.drawable.ic_vip_silver;
            Drawable drawable = getDrawable(drawableId);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here for
            // the badge to appear at its natural size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvUserName.setCompoundDrawables(null,null,drawable,null);

            // Users flagged free get the permanent-member label whatever the expiry field says;
            // otherwise a non-VIP sees a not-activated label and a VIP sees the expiry as a short
            // date.
            if(UserManager.getInstance().getUserInfo().isIsFree()) {
                tvExpireDate.setText("永久会员");
            } else {
                String vipExpireDate = userInfo.getVipExpire();
                long vipExpire = TimeUtils.parseTimestampFromString(vipExpireDate);
                String vipActivity = userInfo.isIsVip() ? String.format("会员到期:%s", TimeUtils.formatShortDate(vipExpire)) : "未开通";
                tvExpireDate.setText(vipActivity);
            }
        }
    }

    /**
     * With no activity in the local store, the banner is hidden and the presenter is asked to
     * fetch one; onAppActivityInfoUpdate is the callback that repeats the window check afterwards.
     */
    private void updateAppActivityNotification() {
        AppActivityInfo appActivityInfo = AppActivityBoxManager.getInstance().getLatestOne();
        if(appActivityInfo == null) {
            presenter.updateAppActivityInfo();
        }
        if(appActivityInfo != null) {
            String startTimeStr = appActivityInfo.getStartTime();
            String endTimeStr = appActivityInfo.getEndTime();

            long startTime = TimeUtils.parseTimestampFromString(startTimeStr);
            long endTime = TimeUtils.parseTimestampFromString(endTimeStr);

            long now = System.currentTimeMillis();
            // The window excludes both ends: with start 1000 and end 2000, a now of 1500 shows the
            // banner, while exactly 1000 or 2000 hides it.
            if(now > startTime && now < endTime) {
                tvAppActivity.setVisibility(View.VISIBLE);
                String startTimeStrToShow = TimeUtils.formatShortDate(startTime);
                String endTimeStrToShow = TimeUtils.formatShortDate(endTime);
                tvAppActivity.setText(String.format("点击查看%s到%s的限时优惠", startTimeStrToShow, endTimeStrToShow));
                // The listener is attached only while the banner is visible and cleared otherwise,
                // so a hidden promotion can't be opened.
                tvAppActivity.setOnClickListener(this);
            } else {
                tvAppActivity.setVisibility(View.GONE);
                tvAppActivity.setOnClickListener(null);
            }
        } else {
            tvAppActivity.setVisibility(View.GONE);
            tvAppActivity.setOnClickListener(null);
        }
    }

    @Override
    public void onPaymentResultUpdate(boolean isSucceed, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
        if(isSucceed) {
            showProgressDialog("刷新用户信息...", null, false);
            presenter.updateUserDetail();
        }
    }

    @Override
    public void onClick(View view) {
        // Only these four ids are matched; every other clicked view goes to purchase, which acts
        // only on PurchaseButtons.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_app_activity:
                // The promotion is reread from the store at click time, so the dialog shows
                // whatever entry is latest then.
                AppActivityInfo appActivityInfo = AppActivityBoxManager.getInstance().getLatestOne();
                if(appActivityInfo != null) {
                    LimitedActivityDialog limitedActivityDialog = new LimitedActivityDialog();
                    limitedActivityDialog.setSalesInfo(appActivityInfo, false);
                    limitedActivityDialog.show(getSupportFragmentManager(), limitedActivityDialog.getClass().getName());
                }
                break;
            case R.id.iv_help:
                startActivity(new Intent(this, NoticeActivity.class));
                break;
            case R.id.layout_user_info:
                // Tapping the header does something only for anonymous users; logged-in users get
                // no action.
                if(UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(this);
                }
                break;
            default:
                purchase(view);
                break;
        }
    }

    /**
     * Views that aren't PurchaseButtons are ignored. Anonymous users are sent to login and nothing
     * more happens here; onLoginUpdate reloads the screen after a successful non-anonymous login.
     */
    private void purchase(View view) {
        if(view instanceof PurchaseButton) {
            if(UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(this);
                return;
            }
            // The discount flag comes from the intent that launched this activity; when it is
            // false, the coupon reveal is scheduled after the dialog is shown.
            boolean hasDiscount = getIntent().getBooleanExtra("discount", false);
            ProductInfo productInfo = (ProductInfo) view.getTag();
            purchaseDiscountDialog = new PurchaseDiscountAnimatorDialog();
            purchaseDiscountDialog.setGravity(Gravity.BOTTOM);
            purchaseDiscountDialog.setInfo(productInfo, hasDiscount);
            purchaseDiscountDialog.setListener((dialog, info, hasDiscountCoupon, payType) -> {
                dialog.dismiss();
                //如果支付方式是一次性
                if(PaymentManager.getInstance().isSinglePayment()) {
                    // In single-payment mode the pay type picked in the dialog is ignored: the
                    // manager's own payment type picks the client, and the product id is read back
                    // from the button tag.
                    showProgressDialog("正在支付...", null, false);
                    //获取一次性支付方式
                    PaymentType paymentType = PaymentManager.getInstance().getSinglePaymentType();
                    //创建支付参数
                    Map<String, String> params = new HashMap<>();
                    params.put("ProductId", ((ProductInfo) view.getTag()).getProductId());
                    if(hasDiscountCoupon){
                        // A coupon adds an ExtendParam carrying the fixed amount 20.
                        params.put("ExtendParam", genExtendParams(20));
                    }
                    //获取支付客户端并开始支付
                    PaymentManager.getInstance().getPayClient(paymentType).pay(this, params);
                    //否则
                } else {
                    showProgressDialog("正在支付...", null, false);
                    Map<String,String> params = new HashMap<>();
                    params.put("ProductId", info.getProductId());
                    if(hasDiscountCoupon){
                        params.put("ExtendParam", genExtendParams(20));
                    }
                    // Here the client follows the pay type picked in the dialog, and the product
                    // id comes from the info the dialog passes back.
                    PaymentManager.getInstance().getPayClient(payType).pay(this, params);
                }
            });
            purchaseDiscountDialog.show(getSupportFragmentManager(), "purchase_dialog");
            if(!hasDiscount) {
                // This Handler uses the looper of the thread calling purchase, unlike the field
                // handler. After 300 ms showDiscountDialog runs, then its own 500 ms step, so the
                // discount appears about 800 ms after the tap.
                new Handler().postDelayed(this::showDiscountDialog, 300);
            }
        }
    }

    /**
     * Relies on purchase having set purchaseDiscountDialog first. It shows a querying progress
     * dialog, closes it after 500 ms, and then tells the dialog to reveal the discount.
     */
    private void showDiscountDialog() {
        showProgressDialog("正在查询优惠券", "", false);
        handler.postDelayed(() -> {
            dismissProgressDialog();
            purchaseDiscountDialog.showDiscount();
        }, 500);
    }

    /**
     * The key is a fixed literal and the value an int, so put has nothing to reject here; for 20
     * the result is {"Amount":20}.
     */
    private String genExtendParams(int amount) {
        JSONObject object = new JSONObject();
        try {
            object.put("Amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * A purchase flow without coupon handling: the chosen product and pay type go straight to the
     * pay client, with ProductId as the only parameter.
     */
    private void showPurchaseDialog(ProductInfo info) {
        PurchaseDialog dialog = new PurchaseDialog();
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setInfo(info);
        dialog.setListener((dialog1, productInfo, payType) -> {
            dialog1.dismiss();
            showProgressDialog("正在支付...", null, false);
            Map<String,String> params = new HashMap<>();
            params.put("ProductId", productInfo.getProductId());
            PaymentManager.getInstance().getPayClient(payType).pay(this, params);
        });
        dialog.show(getSupportFragmentManager(), "purchase_dialog");
    }

    @Override
    public void onProductsInfo(boolean isSucceed, List<ProductInfo> infos) {
        dismissProgressDialog();
        // Fall back to built-in products when the server gave none
        if(!isSucceed || infos == null || infos.isEmpty()) {
            // Replaces whatever came back, so a failed call, a null list and an empty success all
            // yield the same two built-in products, with the second one marked recommended.
            infos = new ArrayList<>();
            ProductInfo year = new ProductInfo();
            year.setProductId("636960584207644164");
            year.setName("年费会员");
            year.setBuyType(1);
            year.setImage("http://api.file.example/download/image/20190613_636960587675517669.png");
            year.setPrice(String.valueOf(98));
            year.setHuaWeiProductId("vip_year_98");
            year.setIsRecommend(false);
            year.setDescribe("现价98.00元 （平均8元/月）");
            infos.add(year);

            ProductInfo permanent = new ProductInfo();
            permanent.setProductId("636960588470983414");
            permanent.setName("永久会员");
            permanent.setBuyType(1);
            permanent.setImage("http://api.file.example/download/image/20190613_636960588170612934.png");
            permanent.setPrice(String.valueOf(298));
            permanent.setHuaWeiProductId("vip_permanent");
            permanent.setDescribe("298元 永久使用");
            permanent.setIsRecommend(true);
            infos.add(permanent);
        }

        // Clearing first stops repeated calls, such as the reload after login, from stacking
        // duplicate buttons.
        llPurchaseList.removeAllViews();
        // VIP users get a renewal entry built from the yearly product, placed first
        if(UserManager.getInstance().isLogin() && UserManager.getInstance().getUserInfo().isIsVip()) {
            // Only the first product with the yearly name is copied. The copy keeps its id, price,
            // time window and description but gets a renewal title and the recommend flag. If no
            // product has that name, no renewal entry is added.
            ProductInfo productInfo = null;
            for(ProductInfo info:infos) {
                if("年费会员".equals(info.getName())) {
                    productInfo = new ProductInfo();
                    productInfo.setProductId(info.getProductId());
                    productInfo.setName("立即续费");
                    productInfo.setBuyType(info.getBuyType());
                    productInfo.setImage(info.getImage());
                    productInfo.setPrice(String.valueOf(info.getPrice()));
                    productInfo.setHuaWeiProductId(info.getHuaWeiProductId());
                    productInfo.setIsRecommend(true);
                    productInfo.setDescribe(info.getDescribe());
                    productInfo.setStartTime(info.getStartTime());
                    productInfo.setEndTime(info.getEndTime());
                    break;
                }
            }
            if(productInfo != null) {
                // Inserting at index 0 shifts the original entries by one; the isPay lookup below
                // copes with this because it indexes infos and the child views together.
                infos.add(0, productInfo);
            }
        }

        // Buttons are added in list order, so child i of llPurchaseList matches infos.get(i), and
        // the tag carries the ProductInfo that purchase reads back.
        for(ProductInfo info:infos) {
            PurchaseButton purchaseButton = new PurchaseButton(this);
            purchaseButton.setTitle(info.getName());
            purchaseButton.setDesc(info.getDescribe());
            purchaseButton.setTag(info);

            String startTimeStr = info.getStartTime();
            String endTimeStr = info.getEndTime();
            long startTime = TimeUtils.parseTimestampFromString(startTimeStr);
            long endTime = TimeUtils.parseTimestampFromString(endTimeStr);
            long now = System.currentTimeMillis();
            // The same both-ends-excluded window rule as the banner: a product is in its promotion
            // only strictly between its start and end times.
            boolean isActivity = now > startTime && now < endTime;


            purchaseButton.setRecommend(info.isIsRecommend(), isActivity);
            purchaseButton.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Margins in LayoutParams are raw pixels, not dp.
            params.topMargin = 24;
            llPurchaseList.addView(purchaseButton, params);
        }

        // With the isPay extra, the first product with the yearly name is clicked automatically,
        // which opens the purchase flow. For example, a VIP with the built-in list has renewal,
        // yearly and permanent in that order, so child 1 is clicked; the renewal copy has a
        // different name and is skipped.
        if(getIntent().getBooleanExtra("isPay", false)) {
            for(int i = 0; i < infos.size(); i++) {
                ProductInfo productInfo = infos.get(i);
                if("年费会员".equals(productInfo.getName())) {
                    llPurchaseList.getChildAt(i).performClick();
                    break;
                }
            }
        }
    }

    @Override
    public void onUserDetailResult(boolean success) {
        // Runs for success and failure alike, so the header is redrawn from whatever UserManager
        // holds.
        dismissProgressDialog();
        updateUserHead();
    }

    @Override
    public void onAppActivityInfoUpdate() {
        AppActivityInfo appActivityInfo = AppActivityBoxManager.getInstance().getLatestOne();
        if(appActivityInfo != null) {
            String startTimeStr = appActivityInfo.getStartTime();
            String endTimeStr = appActivityInfo.getEndTime();

            long startTime = TimeUtils.parseTimestampFromString(startTimeStr);
            long endTime = TimeUtils.parseTimestampFromString(endTimeStr);

            long now = System.currentTimeMillis();
            if(now > startTime && now < endTime) {
                tvAppActivity.setVisibility(View.VISIBLE);
                String startTimeStrToShow = TimeUtils.formatShortDate(startTime);
                String endTimeStrToShow = TimeUtils.formatShortDate(endTime);
                tvAppActivity.setText(String.format("点击查看%s到%s的限时优惠", startTimeStrToShow, endTimeStrToShow));
                tvAppActivity.setOnClickListener(this);
            } else {
                tvAppActivity.setVisibility(View.GONE);
                tvAppActivity.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onLoginUpdate(LoginType loginType, boolean isSucceed, String msg) {
        // Any successful non-anonymous login reruns initData, reloading the products, header and
        // banner. Failed logins and anonymous logins, even successful ones, only show a
        // please-log-in toast.
        if(loginType != LoginType.ANONYMOUS && isSucceed) {
            initData();
        } else {
            Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
        }
    }
}

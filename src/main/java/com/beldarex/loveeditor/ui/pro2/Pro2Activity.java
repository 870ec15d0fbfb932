/*
 * Offers a membership purchase. It shows monthly and yearly options, or a finished VIP state when
 * the locally stored flag says so. Tapping an option asks Pro2Presenter to check login, passing a
 * type code. When the presenter answers through onProceedPurchase, actionSheetDialog either pays
 * at once through the channel-specific method or opens BottomPurchaseDialog, whose confirm passes
 * amount and month to the matching presenter call. buySucc and buyFailed switch the views between
 * the purchased and purchasable states on the UI thread.
 */
package com.beldarex.loveeditor.ui.pro2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.loveeditor.App;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.notice.NoticeActivity;
import com.library.arch.mvp.BaseActivity;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.library.commonui.dialog.BottomPurchaseDialog;

public class Pro2Activity extends BaseActivity<Pro2Presenter> implements Pro2View, View.OnClickListener {
    private ImageView ivClose;
    private ImageView ivHelp;
    private TextView tvVipMon;
    private TextView tvVipSeason;
    private TextView tvVipYear;
    private LinearLayout llVipYear;
    private TextView tvYearHint;

    @Override
    protected Pro2Presenter getPresenter() {
        return new Pro2Presenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pro2;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivHelp = findViewById(R.id.iv_help);
        tvVipMon = findViewById(R.id.tv_vip_mon);
        tvVipSeason = findViewById(R.id.tv_vip_season);
        tvVipYear = findViewById(R.id.tv_vip_year);
        llVipYear = findViewById(R.id.ll_vip_year);
        tvYearHint = findViewById(R.id.tv_year_hint);

        // Launching with isPay true starts the purchase check at once, using the same type code 4
        // that the year row sends.
        if (getIntent().getBooleanExtra("isPay", false)) {
            presenter.checkNeedLogin(4);
        }
    }

    @Override
    protected void initData() {
        // First sets the purchasable defaults, then lets checkVipFromLocal override them. In both
        // states the month row is INVISIBLE, so it keeps its space, and the season row is GONE.
        tvVipSeason.setEnabled(true);
        tvVipMon.setEnabled(true);
        llVipYear.setEnabled(true);
        tvVipMon.setVisibility(View.INVISIBLE);
        tvYearHint.setVisibility(View.VISIBLE);
        tvVipSeason.setVisibility(View.GONE);

        try {
            // If App.getPrice throws, the label falls back to the fixed 18, and the rest of the
            // text is unchanged.
            tvVipMon.setText("月费会员" + " " + App.getPrice() + " " + "原价25");
        } catch (Exception e) {
            tvVipMon.setText("月费会员" + " " + 18 + " " + "原价25");
        }

        tvVipYear.setCompoundDrawables(null, null, null, null);
        tvVipYear.setText("年费会员");

        checkVipFromLocal();
    }

    /**
     * 查询本地是否为VIP
     */
    private void checkVipFromLocal() {
        // The VIP flag comes only from local preferences, and nothing in this method asks the
        // presenter.
        boolean vip = PreferenceManager.getInstance().isVip();
        if (vip) {
            //如果本地是VIP
            tvVipSeason.setEnabled(false);
            tvVipMon.setEnabled(false);
            llVipYear.setEnabled(false);
            tvVipMon.setVisibility(View.INVISIBLE);
            tvVipSeason.setVisibility(View.GONE);
            tvYearHint.setVisibility(View.GONE);
            tvVipYear.setText("已是VIP会员");

            Drawable drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // size first, or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvVipYear.setCompoundDrawables(drawable, null, null, null);// 画在复合控件的左上右下。
            tvVipYear.setCompoundDrawablePadding(24);
            // Returning here stops the code below from putting back the purchasable state.
            return;
        }

        // These lines repeat initData's defaults, so this branch alone restores the purchasable
        // state.
        tvVipSeason.setEnabled(true);
        tvVipMon.setEnabled(true);
        llVipYear.setEnabled(true);
        tvVipMon.setVisibility(View.INVISIBLE);
        tvYearHint.setVisibility(View.VISIBLE);
        tvVipSeason.setVisibility(View.GONE);

        try {
            tvVipMon.setText("月费会员" + " " + App.getPrice() + " " + "原价25");
        } catch (Exception e) {
            tvVipMon.setText("月费会员" + " " + 18 + " " + "原价25");
        }

        tvVipYear.setCompoundDrawables(null, null, null, null);
        tvVipYear.setText("年费会员");
    }

    @Override
    protected void setListener() {
        // All five views share onClick, which dispatches by view id.
        ivClose.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvVipMon.setOnClickListener(this);
        tvVipSeason.setOnClickListener(this);
        llVipYear.setOnClickListener(this);
    }

    @Override
    public void onGoLoginPage() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭
                finish();
                break;
            case R.id.tv_vip_mon://月费
                // The row taps pass type codes 1, 2 and 4 to the presenter, which decides whether
                // login comes before purchase.
                presenter.checkNeedLogin(1);
                break;
            case R.id.tv_vip_season://季费
                presenter.checkNeedLogin(2);
                break;
            case R.id.ll_vip_year://年费
                presenter.checkNeedLogin(4);
                break;
            case R.id.iv_help://帮助
                Intent intent = new Intent(this, NoticeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void actionSheetDialog(int payType) {
        // For this channel no dialog is shown, and the fixed arguments are used whatever payType
        // is.
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
            presenter.payByHuawei(78, 12);
        } else {
            BottomPurchaseDialog dialog = new BottomPurchaseDialog();
            dialog.setType(payType);
            dialog.setOnConfirmClick((dialog1, payment, amount, month) -> {
                // The dialog is closed before payment starts, and a payment value other than
                // ALIPAY or WECHAT does nothing.
                dialog1.dismiss();

                switch (payment) {
                    case ALIPAY:
                        presenter.payByAlipay(amount, month);
                        break;
                    case WECHAT:
                        presenter.payByWechat(amount, month);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), Pro2Activity.class.getName());
        }
    }

    @Override
    public void buySucc(String mcode) {
        // runOnUiThread lets this be called from any thread while views are only touched on the UI
        // thread. The mcode argument is not read.
        runOnUiThread(() -> {
            dismissDialog();
            Toast.makeText(Pro2Activity.this, "支付成功~", Toast.LENGTH_SHORT).show();

            tvVipSeason.setEnabled(false);
            tvVipMon.setEnabled(false);
            llVipYear.setEnabled(false);
            tvVipMon.setVisibility(View.INVISIBLE);
            tvVipSeason.setVisibility(View.GONE);
            tvYearHint.setVisibility(View.GONE);
            tvVipYear.setText("已是VIP会员");

            Drawable drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvVipYear.setCompoundDrawables(drawable, null, null, null);// 画在复合控件的左上右下。
            tvVipYear.setCompoundDrawablePadding(24);
        });
    }

    @Override
    public void buyFailed(String msg) {
        // On failure the rows are enabled again, and msg is appended to the toast text.
        runOnUiThread(() -> {
            dismissDialog();
            Toast.makeText(Pro2Activity.this, "支付失败~" + msg, Toast.LENGTH_SHORT).show();

            tvVipSeason.setEnabled(true);
            tvVipMon.setEnabled(true);
            llVipYear.setEnabled(true);
            tvVipMon.setVisibility(View.INVISIBLE);
            tvYearHint.setVisibility(View.VISIBLE);
            tvVipSeason.setVisibility(View.GONE);
            tvVipYear.setCompoundDrawables(null, null, null, null);
            tvVipYear.setText("年费会员");
        });
    }

    @Override
    public void onProceedPurchase(int type) {
        // Passes the type code through unchanged as the dialog's type.
        actionSheetDialog(type);
    }

    @Override
    public void showDialog() {
        // Posting to the UI thread lets the presenter call this from any thread, and dismissDialog
        // does the same.
        runOnUiThread(() -> showProgress());
    }

    @Override
    public void dismissDialog() {
        runOnUiThread(() -> dismissProgress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result, whatever its request code, refreshes the VIP state. An isPay extra
        // of true then reopens payment with type 4.
        if (resultCode == RESULT_OK) {
            initData();
            boolean toPay = data.getBooleanExtra("isPay", false);
            if (toPay) {
                actionSheetDialog(4);
            }
        }
    }
}

/*
 * Shows the splash screen and drives start-up. initView asks the presenter for the review flag and
 * checks for a stored app id, and the presenter answers through the SplashView callbacks. A
 * missing app id is created from the phone's device ID or from a random UUID. The user is then
 * registered and a token fetched, with a retry every three seconds on failure. Once a token exists
 * the presenter refreshes lottery, price and VIP data, while delayJump waits and then opens either
 * the guide or the home screen and finishes this activity. An optional ad banner can open a link
 * or an in-app screen, or skip ahead.
 */
package com.beldarex.loveeditor.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.GuideActivity;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.beldarex.loveeditor.ui.theme.ThemeActivity;
import com.library.arch.mvp.BaseActivity;
import com.library.common.data.Advertisement;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView, View.OnClickListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private RelativeLayout rlAdContainer;
    private ImageView ivAd;
    private FrameLayout flSkip;
    /**
     * Set by onAdvertisementLoad; onClick reads its target again when the ad image is tapped.
     */
    private Advertisement advertisement;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected SplashPresenter getPresenter() {
        // Passes this activity both as the view that receives callbacks and as the Context; the
        // presenter keeps only its application context.
        return new SplashPresenter(this, rxSwitcher, this);
    }

    @Override
    protected void initView() {
        // 活动时间显示
        String promotionStart = PreferenceManager.getInstance().getString("ad_start_date");
        String promotionEnd = PreferenceManager.getInstance().getString("ad_end_date");
        // The promotion banner shows only for one distribution channel and only when both stored
        // dates are non-empty; otherwise it is hidden.
        if ("huawei".equals(MetaDataUtil.getChannel()) && !TextUtils.isEmpty(promotionStart) && !TextUtils.isEmpty(promotionEnd)) {
            findViewById(R.id.fl_promotion_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_promotion_time)).setText(String.format("活动时间：%s-%s", promotionStart, promotionEnd));
        } else {
            findViewById(R.id.fl_promotion_container).setVisibility(View.GONE);
        }

        rlAdContainer = findViewById(R.id.rl_ad_container);
        ivAd = findViewById(R.id.iv_ad);
        flSkip = findViewById(R.id.fl_skip_ad);
        // Both calls start at once: the review check runs asynchronously and only writes a
        // preference, while checkPreferenceAppId calls back onAppIdStored or onAppIdNotStored
        // straight away.
        presenter.isUnderAuditing();
        presenter.checkPreferenceAppId();

    }

    @Override
    public void onAppIdStored() {
        presenter.addUser();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onAppIdNotStored() {
        // Whether or not READ_PHONE_STATE is granted, an app id is stored before continuing. The
        // device ID is used only when permission is granted and the ID is non-empty; otherwise a
        // random UUID takes its place. Both paths end in onAppIdStored.
        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void accept(Boolean b) throws Exception {
                        String deviceId = null;
                        if (b) {
                            TelephonyManager tm =
                                    (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            deviceId = tm.getDeviceId();
                        }
                        if (!TextUtils.isEmpty(deviceId)) {
                            PreferenceManager.getInstance().putString("app_id", deviceId);
                        } else {
                            PreferenceManager.getInstance().putString("app_id", UUID.randomUUID().toString());
                        }
                        SplashActivity.this.onAppIdStored();
                    }
                });

    }

    @Override
    public void toUpdateToken() {
        presenter.updateToken();
    }

    @Override
    public void onTokenUpdated() {
        presenter.getVipTurntable();
        presenter.updatePrice();
        presenter.updateUserInfo();
        // Runs after each successful token update; the three refresh requests are fired without
        // waiting for one another, and the jump does not wait for them either.
        delayJump(3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump is scheduled on every resume, apart from the token chain, so moving on from the
        // splash does not depend on registration or token requests succeeding.
        delayJump(3000);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onTokenUpdatedFailed() {
        // Retries the token request after three seconds. updateToken reports back here on each
        // failure, so this repeats until a request succeeds; the timer goes through rxSwitcher
        // like the jump timers.
        Observable
                .timer(3000, TimeUnit.MILLISECONDS)
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        presenter.updateToken();
                    }
                });
    }

    @Override
    public void onAdvertisementLoad(Advertisement advertisement) {
        this.advertisement = advertisement;
        String url = advertisement.getK_imgPath();
        int target = this.advertisement.getK_target();
        // Target 0 hides the ad and returns before any click listener is attached, and target 1
        // shows it. Any other target leaves visibility as it was but still wires the clicks and
        // loads the image.
        if (target == 0) {
            rlAdContainer.setVisibility(View.GONE);
            return;
        } else if (target == 1) {
            rlAdContainer.setVisibility(View.VISIBLE);
        }
        flSkip.setOnClickListener(this);
        ivAd.setOnClickListener(this);
        Glide.with(this).load(url).into(ivAd);
    }

    @SuppressLint("CheckResult")
    private void delayJump(long milliSecond) {
        Observable
                .timer(milliSecond, TimeUnit.MILLISECONDS)
                //检查是否是更新后首次启动app
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        // Example: on a fresh install ver_code reads as the default 0, which is
                        // below 18, so the guide opens and the free-use count is reset to 0. The
                        // 18 written below then sends later launches straight to the home screen.
                        boolean isFirstLaunchAfterUpdate = false;
                        SharedPreferences verRecord = getSharedPreferences("ver_record", MODE_PRIVATE);
                        int lastVerCode = verRecord.getInt("ver_code", 0);
                        if (18 > lastVerCode) {
                            isFirstLaunchAfterUpdate = true;
                            PreferenceManager.getInstance().putInt("free_function_use_count", 0);
                        }
                        SharedPreferences.Editor editor = verRecord.edit();
                        editor.putInt("ver_code", 18);
                        editor.apply();
                        return isFirstLaunchAfterUpdate;
                    }
                })
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isFirstLaunchAfterUpdate) throws Exception {
                        // Called before navigating; onClick also calls it before handling a tap.
                        rxSwitcher.turnOff();
                        if (isFirstLaunchAfterUpdate) {
                            // 第一次启动显示向导页面
                            SplashActivity.this.startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        } else {
                            SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeContainerActivity.class));
                        }
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        SplashActivity.this.finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        rxSwitcher.turnOff();
        switch (v.getId()) {
            case R.id.iv_ad:
                // Target 1 opens the ad URL with ACTION_VIEW, 2 and 3 open in-app screens, and 0
                // does nothing. Any exception while starting the target, such as no app able to
                // handle the link, falls back to a 300 ms jump.
                try {
                    int target = advertisement.getK_target();
                    if (target == 0) {
                        return;
                    } else if (target == 1) {
                        Uri uri = Uri.parse(advertisement.getK_url());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    } else if (target == 2) {
                        startActivity(new Intent(this, Pro2Activity.class));
                    } else if (target == 3) {
                        startActivity(new Intent(this, ThemeActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    delayJump(300);
                }

                break;
            case R.id.fl_skip_ad:
                // Skip uses the same jump path with a 300 ms delay instead of the usual three
                // seconds.
                delayJump(300);
                break;
        }
    }

    /**
     * Returns true only when time falls between the two calendar instants built below, both ends
     * inclusive; all three timestamps are logged at debug level.
     */
    private boolean checkTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.set(2019, 3, 12, 0, 0, 0);
        Log.d(TAG, "start : " + sdf.format(calendar.getTime()));
        long start = calendar.getTimeInMillis();
        calendar.set(2019, 3, 14, 23, 59, 59);
        Log.d(TAG, "end : " + sdf.format(calendar.getTime()));
        long end = calendar.getTimeInMillis();
        Log.d(TAG, "current : " + sdf.format(new Date(time)));
        if (time < start || time > end) {
            return false;
        }
        return true;
    }
}

/*
 * Shows the user's account page inside a host activity: login entries, profile items for gender,
 * phone and area, VIP status, a share entry and an animated share banner. User actions in onClick
 * call into MyPresenter, and the presenter answers through the MyView callbacks, which update the
 * views and the isLogin flag. Two broadcast receivers feed the same flow: one turns an incoming
 * login code into a server login, the other marks the user logged in and reloads the user detail.
 * VIP state is read from PreferenceManager each time the views are refreshed. The flags passed to
 * newInstance decide whether to log in at once and whether to close the host after login.
 */
package com.beldarex.loveeditor.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.accountlogin.AccountLoginActivity;
import com.beldarex.loveeditor.ui.my.MyPresenter;
import com.beldarex.loveeditor.ui.my.MyView;
import com.beldarex.loveeditor.ui.my.bindphone.BindPhoneActivity;
import com.beldarex.loveeditor.ui.myvideo.MyVideoActivity;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.beldarex.loveeditor.ui.share.ShareActivity;
import com.beldarex.loveeditor.video.FlyContainer;
import com.library.arch.mvp.BaseFragment;
import com.library.common.data.AppShare;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.library.common.data.ShareInfo;
import com.library.common.data.UserLoginInfo;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.library.share.share.Platform;
import com.library.share.share.ShareDialog;
import com.library.share.share.UMengUtils;
import com.library.widget.view.CircleImageView;
import com.library.widget.view.MyItemView;
import com.library.widget.view.pickerview.CityConfig;
import com.library.widget.view.pickerview.CityPickerView;
import com.library.widget.view.pickerview.GenderPickerView;
import com.library.widget.view.pickerview.OnCityItemClickListener;
import com.library.widget.view.pickerview.bean.CityBean;
import com.library.widget.view.pickerview.bean.DistrictBean;
import com.library.widget.view.pickerview.bean.ProvinceBean;

public class MyFragment extends BaseFragment<MyPresenter> implements View.OnClickListener, MyView {

    private static final String TAG = MyFragment.class.getSimpleName();

    private ImageView ivHuaweiLogin;
    private ImageView ivWcLogin;
    private ImageView ivClose;
    private CircleImageView civAvatar;
    private MyItemView itemVideo;
    private MyItemView itemGender;
    private MyItemView itemPhone;
    private MyItemView itemArea;
    private MyItemView itemShare;

    private TextView tvTitle;
    private TextView tvLoginState;
    private LinearLayout llLogin;
    private ImageView ivLogout;
    private FlyContainer flyContainer;

    private ImageView ivAccountLogin;
    private TextView tvVipExpireDate;


    /**
     * Read from the "auto_login" argument in initView. When true, initData starts a login
     * immediately instead of checking the existing login.
     */
    private boolean autoLogin;
    /**
     * Read from the "auto_close" argument. When true, a successful detail load or account login
     * sets RESULT_OK with "isPay" on the host activity and finishes it.
     */
    private boolean autoClose;
    /**
     * Filled by onShareInfoObtain. While it is null, the share item only asks for it again and
     * shows a failure toast.
     */
    private ShareInfo shareInfo;

    /**
     * Only applied to the picker in initData's non-auto-login branch, so an auto-login start
     * leaves the picker with its default config.
     */
    CityConfig cityConfig = new CityConfig.Builder()
            .title("选择城市")
            .build();
    private CityPickerView mCityPickerView = new CityPickerView();
    /**
     * Shared login flag. It is set by onLogin, onLoginSucc and refreshReceiver and cleared by
     * onLogout and onLoginFailed. It gates the banner and expire-date clicks and the VIP label in
     * updateVipView. The account-login result path does not change it.
     */
    private boolean isLogin;

    /**
     * Stores the three flags as arguments under the keys initView reads back, so the keys here and
     * there must match.
     */
    public static MyFragment newInstance(boolean hideClose, boolean autoLogin, boolean autoClose) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide_close", hideClose);
        bundle.putBoolean("auto_login", autoLogin);
        bundle.putBoolean("auto_close", autoClose);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the user-refresh action. refreshReceiver then sets isLogin and reloads the
        // user detail.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixlevel.clip.refresh_user");
        if (getActivity() != null) {
            registerAppReceiver(getActivity(), refreshReceiver, intentFilter);
        }
    }

    /**
     * On API 33 (TIRAMISU) and later, the receiver is registered as not exported, so only
     * broadcasts from this app reach it. Older versions use the plain two-argument registration.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the share banner when the fragment leaves the screen. updateVipView or showShare
        // calls start again when needed.
        flyContainer.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Both receivers are removed here, including refreshReceiver, which is registered in
            // onStart rather than onCreate.
            getActivity().unregisterReceiver(refreshReceiver);
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isUnderAuditing = PreferenceManager.getInstance().getBoolean("is_under_auditing", false);
        //审核期间才展示账号登陆
        if (!isUnderAuditing) {
            ivAccountLogin.setVisibility(View.GONE);
        } else {
            ivAccountLogin.setVisibility(View.VISIBLE);
        }
        // Refreshes VIP views on every resume, so a purchase made in another screen shows up when
        // the user comes back.
        updateVipView();
    }

    /**
     * Reads VIP state from preferences rather than from a parameter. A VIP always gets a hidden
     * banner. A non-VIP gets the animated banner only when the "open_share" preference is true.
     * The yellow VIP label needs both VIP and isLogin, so a stored VIP flag alone still shows the
     * gray join label.
     */
    private void updateVipView() {
        boolean vip = PreferenceManager.getInstance().isVip();
        updateExpireTime(vip);
        if (vip) {
            flyContainer.setVisibility(View.INVISIBLE);
        } else if (PreferenceManager.getInstance().getBoolean("open_share", false)) {
            flyContainer.start();
        } else {
            flyContainer.setVisibility(View.INVISIBLE);
        }
        Drawable drawable;
        if (vip && isLogin) {
            tvLoginState.setText("去水印视频编辑VIP会员");
            drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);
        } else {
            tvLoginState.setText("加入会员享专属功能");
            drawable = getResources().getDrawable(R.drawable.ic_my_login_gray);

        }
        // Compound drawables need explicit bounds, so the bounds are set to the drawable's minimum
        // size before it is attached on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLoginState.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Shows the renewal line only for a VIP whose stored "vip_expire_date" contains a space. Only
     * the part before the first space is kept, so a "<date> <time>" value shows just the date. A
     * missing value, a value without a space, or any exception hides the line.
     */
    private void updateExpireTime(boolean vip) {
        if (vip) {
            try {
                String expireTime = PreferenceManager.getInstance().getString("vip_expire_date");
                if (expireTime != null && expireTime.contains(" ")) {
                    tvVipExpireDate.setVisibility(View.VISIBLE);
                    expireTime = expireTime.split(" ")[0];
                    tvVipExpireDate.setText(String.format("会员到期:%s  续费", expireTime));
                } else {
                    tvVipExpireDate.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                tvVipExpireDate.setVisibility(View.INVISIBLE);
            }
        } else {
            tvVipExpireDate.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat login result arrives as a broadcast carrying the "wc_code" extra. It is
        // registered in onCreate and unregistered in onDestroy, so those two calls must stay
        // balanced.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beldarex.king.androids.we_chat_login.SUCCESS");
        registerAppReceiver(getActivity(), receiver, intentFilter);
    }

    /**
     * Handles the login broadcast. A present "wc_code" extra is sent to the presenter for the
     * server login. A missing one shows a login-failed toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String wcCode = intent.getStringExtra("wc_code");
            // Logs only whether a code arrived, masking its value.
            Log.e(TAG, "wc_code : " + (wcCode != null ? "***" : null));
            if (wcCode != null) {
                presenter.loginServer(wcCode);
            } else {
                Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case, although the filter registered in onStart
            // already limits delivery to this action.
            if ("com.ixlevel.clip.refresh_user".equalsIgnoreCase(action)) {
                isLogin = true;
                presenter.getClientUserDetail();
            }
        }
    };

    @Override
    protected MyPresenter getPresenter() {
        // rxSwitcher comes from BaseFragment and is handed to the presenter together with this
        // fragment as its MyView.
        return new MyPresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my;
    }

    @Override
    protected void initView(View view) {
        // Share info is requested as soon as the view is built, so the share item usually has it
        // before the first tap.
        presenter.getShareInfo();
        // The picker is initialized with the host activity here, but its config is set only later
        // in initData.
        mCityPickerView.init(getActivity());
        ivClose = view.findViewById(R.id.iv_close);
        Bundle arguments = getArguments();
        // Missing arguments leave the close button visible and both auto flags false.
        if (arguments != null) {
            boolean hideClose = arguments.getBoolean("hide_close", false);
            if (hideClose) {
                ivClose.setVisibility(View.GONE);
            }
            autoClose = arguments.getBoolean("auto_close", false);
            autoLogin = arguments.getBoolean("auto_login", false);
        }
        civAvatar = view.findViewById(R.id.civ_avatar);
        tvTitle = view.findViewById(R.id.tv_title);
        tvLoginState = view.findViewById(R.id.tv_login_state);
        itemVideo = view.findViewById(R.id.item_video);
        itemGender = view.findViewById(R.id.item_gender);
        itemPhone = view.findViewById(R.id.item_phone);
        itemArea = view.findViewById(R.id.item_area);
        itemShare = view.findViewById(R.id.item_share);
        ivHuaweiLogin = view.findViewById(R.id.iv_huawei_login);
        ivWcLogin = view.findViewById(R.id.iv_wc_login);
        ivAccountLogin = view.findViewById(R.id.iv_account_login);
        ivLogout = view.findViewById(R.id.iv_logout);
        llLogin = view.findViewById(R.id.ll_login);
        flyContainer = view.findViewById(R.id.fly_container);
        tvVipExpireDate = view.findViewById(R.id.tv_expire_date);
        // The expire line starts hidden until updateExpireTime finds a usable date.
        tvVipExpireDate.setVisibility(View.INVISIBLE);
        // The channel-specific login button appears only when the build channel from MetaDataUtil
        // matches, ignoring case. The same check picks the login method in initData and onClick.
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
            ivHuaweiLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view bound in initView gets this fragment as its listener, so this must run after
     * initView. All clicks go through onClick.
     */
    @Override
    protected void setListener() {
        civAvatar.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvLoginState.setOnClickListener(this);
        itemVideo.setOnClickListener(this);
        itemGender.setOnClickListener(this);
        itemPhone.setOnClickListener(this);
        itemArea.setOnClickListener(this);
        itemShare.setOnClickListener(this);
        ivHuaweiLogin.setOnClickListener(this);
        ivWcLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivAccountLogin.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
        flyContainer.setOnClickListener(this);
        tvVipExpireDate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Auto-login skips checkLogin and goes straight to the channel's login method. The result
        // comes back through onLoginSucc or onLoginFailed.
        if (autoLogin) {
            if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
                presenter.loginHuawei(getActivity());
            } else {
                presenter.loginToWeiXin(getActivity());
            }
        } else {
            mCityPickerView.setConfig(cityConfig);
            presenter.checkLogin();
        }

        //获取服务端分享信息
        presenter.getAppShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.civ_avatar:
            // These ids share the avatar's login branch. The login method is picked by the same
            // channel check as in initData.
            case R.id.tvTitle:
            case R.id.tv_state:
                if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
                    presenter.loginHuawei(getActivity());
                } else {
                    presenter.loginToWeiXin(getActivity());
                }
                break;
            case R.id.tv_login_state:
                //加入会员
                Intent intent2 = new Intent(getActivity(), Pro2Activity.class);
                // The "isPay" extra is also used as the result extra when autoClose finishes the
                // host.
                intent2.putExtra("isPay", true);
                startActivity(intent2);
                break;
            case R.id.item_video:
                //我的视频
                Intent intent = new Intent(getActivity(), MyVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.item_gender:
                // Editing gender, phone and area is allowed only when the "wc_is_login" preference
                // is true. Otherwise a toast asks the user to log in first.
                boolean wcIsLogin = PreferenceManager.getInstance().getBoolean("wc_is_login", false);
                if (!wcIsLogin) {
                    Toast.makeText(getActivity(), "登录之后才能修改", Toast.LENGTH_LONG).show();
                } else {
                    //改变性别
                    GenderPickerView genderPickerView = new GenderPickerView();
                    // The picker result becomes the item title at once. The icon matches the two
                    // known gender values and falls back to the neutral icon, and the choice is
                    // then sent to the server. If the change fails, onModifyGenderFailed resets
                    // title and icon.
                    genderPickerView.setOnGenderConfirm((result) -> {
                        itemGender.setTitle(result);
                        switch (result) {
                            case "男":
                                itemGender.setIcon(R.drawable.ic_my_boy_item);
                                break;
                            case "女":
                                itemGender.setIcon(R.drawable.ic_my_girl_item);
                                break;
                            default:
                                itemGender.setIcon(R.drawable.ic_my_gender_item);
                                break;
                        }
                        presenter.changeGender(result);
                    });
                    genderPickerView.showGenderPicker(getActivity());
                }
                break;
            case R.id.item_phone:
                //更改手机号
                wcIsLogin = PreferenceManager.getInstance().getBoolean("wc_is_login", false);
                if (!wcIsLogin) {
                    Toast.makeText(getActivity(), "登录之后才能修改", Toast.LENGTH_LONG).show();
                } else {
                    Intent bindPhoneIntent = new Intent(getActivity(), BindPhoneActivity.class);
                    // Request code 123 is matched in onActivityResult to show the newly bound
                    // phone.
                    startActivityForResult(bindPhoneIntent, 123);
                }
                break;
            case R.id.item_area:
                //更改地区
                wcIsLogin = PreferenceManager.getInstance().getBoolean("wc_is_login", false);
                if (!wcIsLogin) {
                    Toast.makeText(getActivity(), "登录之后才能修改", Toast.LENGTH_LONG).show();
                } else {
                    mCityPickerView.showCityPicker();
                    // The listener is attached after the picker is shown and replaced on every
                    // tap. A selection shows "province-city-district" at once and sends the three
                    // names to the server. If that fails, onModifyAreaFailed restores the plain
                    // "地区" title.
                    mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                        @Override
                        public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                            itemArea.setTitle(String.format("%s-%s-%s", province.getName(), city.getName(), district.getName()));
                            presenter.changeArea(province.getName(), city.getName(), district.getName());
                        }

                        @Override
                        public void onCancel() {
                            mCityPickerView.hide();
                        }
                    });
                }
                break;
            case R.id.item_share:
                if (shareInfo != null) {
                    // Shares the stored title and URL through the share dialog. The toast for each
                    // platform result is built from the platform name.
                    directShare();
                } else {
                    // Asks for share info again, so a later tap can succeed once onShareInfoObtain
                    // has stored it.
                    presenter.getShareInfo();
                    Toast.makeText(getContext(), "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_huawei_login: {
                presenter.loginHuawei(getActivity());
            }
            break;
            case R.id.iv_wc_login: {
                presenter.loginToWeiXin(getActivity());
            }
            break;
            case R.id.iv_account_login: {
                //账号登陆
                Intent intent3 = new Intent(getActivity(), AccountLoginActivity.class);
                // Request code 998 is matched in onActivityResult, which reads a UserLoginInfo
                // from the result.
                startActivityForResult(intent3, 998);
                break;
            }
            case R.id.iv_logout: {
                presenter.clearLogin();
                break;
            }
            case R.id.fly_container: {
                // The banner and the expire-date line both act only when isLogin is true, not the
                // "wc_is_login" preference used by the profile items.
                if (isLogin) {
                    Intent intent1 = new Intent(getActivity(), ShareActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_expire_date:
                if (isLogin) {
                    Intent intent1 = new Intent(getActivity(), Pro2Activity.class);
                    intent1.putExtra("isPay", true);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void directShare() {
        UMengUtils.getInstance().share(getActivity(), shareInfo.getTitle(), shareInfo.getUrl(), new ShareDialog.ShareListener() {
            @Override
            public void onStartShare(ShareDialog shareDialog, Platform platform) {
            }

            @Override
            public void onError(ShareDialog shareDialog, Platform platform, Throwable throwable) {
                Toast.makeText(getActivity(), platform.getName() + "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(ShareDialog shareDialog, Platform platform) {
                Toast.makeText(getActivity(), platform.getName() + "分享成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(ShareDialog shareDialog, Platform platform) {
                // A cancelled share shows the same message as a failed one.
                Toast.makeText(getActivity(), platform.getName() + "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onLogin() {
        // Login state is marked first. The views are filled later by onUserDetailUpdate once the
        // detail request returns.
        isLogin = true;
        presenter.getClientUserDetail();

    }

    @Override
    public void onLogout() {
        // Restores the logged-out layout. Login entries are enabled, profile items are disabled
        // with their default titles, the stored token is cleared, and the banner and expire line
        // are hidden. The presenter then checks for user info that exists without a login.
        isLogin = false;
        civAvatar.setEnabled(true);
        tvTitle.setEnabled(true);
        tvLoginState.setEnabled(true);
        itemArea.setEnabled(false);
        itemGender.setEnabled(false);
        itemPhone.setEnabled(false);


        civAvatar.setImageResource(R.drawable.ic_login_ph);
        tvTitle.setText("点击登陆");
        tvLoginState.setText("加入会员享专属功能");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_my_login_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLoginState.setCompoundDrawables(drawable, null, null, null);

        itemArea.setTitle("地区");
        itemPhone.setTitle("手机");
        itemGender.setTitle("性别");
        itemGender.setIcon(R.drawable.ic_my_gender_item);
        PreferenceManager.getInstance().putString("wc_token", null);
        llLogin.setVisibility(View.VISIBLE);
        ivLogout.setVisibility(View.GONE);
        tvVipExpireDate.setVisibility(View.INVISIBLE);
        flyContainer.setVisibility(View.INVISIBLE);
        presenter.checkNotLoginUserInfo();

    }

    @Override
    public void onLoginSucc(WechatUserInfo wechatUserInfo) {
        // Tells other components about the login through the login_successful broadcast before
        // loading the user detail.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction("com.ixlevel.clip.login_successful");
            getActivity().sendBroadcast(intent);
        }
        isLogin = true;
        onLogin();
    }

    @Override
    public void onLoginFailed(Throwable e) {
        isLogin = false;
        Toast.makeText(getActivity(), "登陆失败，请稍后再试", Toast.LENGTH_SHORT).show();
        // Clears the views so a failed login never leaves a half-filled profile.
        onLogout();
    }

    @Override
    public void onModifyAreaSucc() {
        Toast.makeText(getActivity(), "地区修改成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifyAreaFailed() {
        itemArea.setTitle("地区");
    }

    @Override
    public void onModifyGenderSucc() {
        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifyGenderFailed() {
        itemGender.setIcon(R.drawable.ic_my_gender_item);
        itemGender.setTitle("性别");
    }

    @Override
    public void onUserDetailUpdate(DetailUserInfo detailUserInfo) {
        // Share settings are fetched again after every detail update. showShare then re-decides
        // the banner with the server's open flag.
        presenter.getAppShare();
        // The callback may arrive off the main thread, so all view work runs through
        // runOnUiThread. Any exception inside, including one from a short phone number, is caught
        // and only printed.
        runOnUiThread(() -> {
            try {
                updateExpireTime(PreferenceManager.getInstance().isVip());
                // After login, the login entries are disabled and the profile items enabled, the
                // reverse of onLogout.
                civAvatar.setEnabled(false);
                tvTitle.setEnabled(false);
                tvLoginState.setEnabled(false);
                itemArea.setEnabled(true);
                itemGender.setEnabled(true);
                itemPhone.setEnabled(true);

                Glide.with(MyFragment.this).load(detailUserInfo.getK_headimg()).into(civAvatar);
                tvTitle.setText(detailUserInfo.getK_nickname());
                Drawable drawable;
                if (PreferenceManager.getInstance().isVip()) {
                    tvLoginState.setText("去水印视频编辑VIP会员");
                    drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);

                } else {
                    tvLoginState.setText("加入会员享专属功能");
                    drawable = getResources().getDrawable(R.drawable.ic_my_login_gray);

                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLoginState.setCompoundDrawables(drawable, null, null, null);

                llLogin.setVisibility(View.GONE);
                ivLogout.setVisibility(View.VISIBLE);
                String phone;
                // Characters 3 through 6 become '*', so "13812345678" shows as "138****5678". The
                // number needs at least seven bytes. An empty or null number shows the bind prompt
                // instead.
                if (detailUserInfo.getK_tel() != null && detailUserInfo.getK_tel().length() != 0) {
                    byte[] bytes = detailUserInfo.getK_tel().getBytes();
                    for (int i = 3; i <= 6; i++) {
                        bytes[i] = '*';
                    }
                    phone = new String(bytes);
                    itemPhone.setTitle(phone);
                } else {
                    phone = "绑定电话";
                    itemPhone.setTitle(phone);
                }

                // Null parts are skipped, and province and city each bring their own trailing "-".
                // For example, province "A", city null, area "C" gives "A-C", while area null
                // after "A" and "B" gives "A-B-". All-null parts fall back to the default title.
                String province = detailUserInfo.getK_province() == null ? "" : detailUserInfo.getK_province() + "-";
                String city = detailUserInfo.getK_city() == null ? "" : detailUserInfo.getK_city() + "-";
                String area = detailUserInfo.getK_area() == null ? "" : detailUserInfo.getK_area();
                final String address = province + city + area;
                if (address.length() == 0) {
                    itemArea.setTitle("地区");
                } else {
                    itemArea.setTitle(address);
                }

                // The sex flag has only two states, so a logged-in user always gets the male or
                // female icon, never the neutral one.
                if (detailUserInfo.isK_sex()) {
                    itemGender.setIcon(R.drawable.ic_my_boy_item);
                    itemGender.setTitle("男");
                } else {
                    itemGender.setIcon(R.drawable.ic_my_girl_item);
                    itemGender.setTitle("女");
                }

                // Closes the host with RESULT_OK and "isPay" true, so the screen that opened it
                // can go on after a login it requested.
                if (autoClose) {
                    Intent intent4 = new Intent();
                    intent4.putExtra("isPay", true);
                    getActivity().setResult(Activity.RESULT_OK, intent4);
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onUserDetailUpdateFailed() {
    }

    @Override
    public void onShareInfoObtain(ShareInfo shareInfo) {
        // Stored for the share item. A null value keeps the share item in its retry path.
        this.shareInfo = shareInfo;
    }

    /**
     * Broadcasts the new VIP state to other components and then redraws from preferences. The
     * argument is used only for the broadcast.
     */
    @Override
    public void updateVipView(boolean isVip) {
        Intent intent = new Intent();
        intent.setAction("com.ixlevel.clip.vip_receiver");
        intent.putExtra("is_vip", isVip);
        getActivity().sendBroadcast(intent);
        updateVipView();
    }

    /**
     * Same banner rule as updateVipView, but the server's AppShare open flag replaces the
     * "open_share" preference. A VIP always keeps the banner hidden.
     */
    @Override
    public void showShare(AppShare appShare) {
        boolean vip = PreferenceManager.getInstance().isVip();
        if (vip) {
            //隐藏分享
            flyContainer.setVisibility(View.INVISIBLE);
        } else if (appShare.isOpen()) {
            flyContainer.start();
        } else {
            flyContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNotLoginExpireTime() {
        String expireDate = PreferenceManager.getInstance().getString("vip_expire_date");
        // Without a login, any stored expire date counts as VIP for this line, and the date is
        // shown by the same space rule.
        updateExpireTime(expireDate != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bound phone is masked the same way as in onUserDetailUpdate: characters 3 to 6
        // become '*'. The returned number must have at least seven bytes, since no catch surrounds
        // this loop.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("bind_phone");
            byte[] bytes = phone.getBytes();
            for (int i = 3; i <= 6; i++) {
                bytes[i] = '*';
            }
            phone = new String(bytes);
            itemPhone.setTitle(phone);
        }
        // The account-login result fills avatar, name and VIP label from the returned
        // UserLoginInfo. All entries are disabled here, including the profile items that
        // onUserDetailUpdate enables, and isLogin is left as it was.
        if (requestCode == 998 && resultCode == Activity.RESULT_OK) {
            civAvatar.setEnabled(false);
            tvTitle.setEnabled(false);
            tvLoginState.setEnabled(false);
            itemArea.setEnabled(false);
            itemGender.setEnabled(false);
            itemPhone.setEnabled(false);
            UserLoginInfo userInfo = data.getParcelableExtra("user_login_info");

            Glide.with(MyFragment.this).load(userInfo.getK_headimg()).into(civAvatar);
            tvTitle.setText(userInfo.getK_nickname());
            Drawable drawable;
            if (PreferenceManager.getInstance().isVip()) {
                tvLoginState.setText("去水印视频编辑VIP会员");
                drawable = getResources().getDrawable(R.drawable.ic_my_login_yellow);

            } else {
                tvLoginState.setText("加入会员享专属功能");
                drawable = getResources().getDrawable(R.drawable.ic_my_login_gray);

            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLoginState.setCompoundDrawables(drawable, null, null, null);

            llLogin.setVisibility(View.GONE);
            ivLogout.setVisibility(View.VISIBLE);

            if (autoClose) {
                Intent intent4 = new Intent();
                intent4.putExtra("isPay", true);
                getActivity().setResult(Activity.RESULT_OK, intent4);
                getActivity().finish();
            }
        }
    }
}

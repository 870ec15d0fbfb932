/*
 * Builds the profile tab: a header with the current user's avatar, name, area, signature, VIP
 * expiry and fan, like and follow counts, above a ViewPager of child list fragments with matching
 * tab titles. The header is filled from UserManager in initData, onResume, LoginObservable
 * callbacks, presenter refreshes and the edit-info result, and resetLoginView is the fallback
 * whenever no usable user info exists. Header clicks open login, avatar, VIP, settings and other
 * screens. The upload icon runs a chain of checks (login, bound phone, storage permission) before
 * a single-video picker, then gates the chosen file by VIP status and size before asking for a
 * title and posting it on a background thread.
 */
package com.ixlevel.clip.ui.person;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.baseui.ui.WebRingtoneActivity;
import com.ixlevel.baseui.view.CircleImageView;
import com.ixlevel.baseui.widget.guideview.GuideBuilder;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.baseui.widget.guideview.components.LoginGuideComponent;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.audio.AudioCollectFragment;
import com.ixlevel.clip.ui.bighead.BigHeadActivity;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.ixlevel.clip.ui.fans.FansActivity;
import com.ixlevel.clip.ui.focus.FocusActivity;
import com.ixlevel.clip.ui.jianyingfavorite.JianyingFavoriteFragment;
import com.ixlevel.clip.ui.message.MessageLikeActivity;
import com.ixlevel.clip.ui.person.activity.EditUserInfoActivity;
import com.ixlevel.clip.ui.person.activity.SettingActivity;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.clip.ui.person.fragment.DraftBoxFragment;
import com.ixlevel.clip.ui.person.fragment.LikeListFragment;
import com.ixlevel.clip.ui.person.fragment.PersonWorksFragment;
import com.ixlevel.clip.ui.person.fragment.TrendFragment;
import com.ixlevel.clip.ui.person.iview.IPersonFragmentView;
import com.ixlevel.clip.ui.person.presenter.PersonFragmentPresenter;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.objectbox.opus.Opus;
import com.bumptech.glide.Glide;
import com.dalmeren.api.Glide4Engine;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;
import com.library.model.news.NewsModel;
import com.library.opus.OpusBoxManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its presenter's view, the click listener for the header widgets and a login observer;
 * initData and setListener both use the views assigned in findViews, so they depend on it having
 * run first.
 */
public class PersonFragment extends BaseFragment<PersonFragmentPresenter> implements IPersonFragmentView, View.OnClickListener, LoginObserver {
    private static final String TAG = PersonFragment.class.getSimpleName();
    private ConstraintLayout laySetting;
    private CircleImageView imgHead;
    private TextView tvAddress;
    private TextView tvName;
    private TabLayout tabs;
    private View rlVipCenter;
    private TextView tvEditInfo;
    private TextView tvSignatureInfo;
    private ViewPager viewPager;
    private TextView tvExpireDate;
    private ImageView ivDirectUpload;
    private ImageView ivRingtone;
    private TextView tvLikeNumber;
    private TextView tvAttentionNumber;
    private TextView tvFansNumber;
    private LinearLayout llFans;
    private LinearLayout llFocus;
    private LinearLayout llLike;

    /**
     * Child pages in tab order; the adapter, the page-change listener, changePage and onManHide
     * all index this same list, so its order must match the title array in use.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Titles for the six-page layout, index-aligned with the list built in initData's else branch.
     */
    private String[] titles = new String[]{"作品", "动态", "喜欢", "模板", "音乐", "草稿箱"};
    /**
     * Titles for the three-page layout, index-aligned with the list built for the single matching
     * package name.
     */
    private String[] titles_video_grab = new String[]{"作品", "动态", "模板"};


    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments itself.
     */
    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PersonFragmentPresenter getPresenter() {
        return new PersonFragmentPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person;
    }

    @Override
    protected void findViews(View view) {
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        rlVipCenter = view.findViewById(R.id.rl_vip_center);
        tvExpireDate = (TextView) view.findViewById(R.id.tv_expire_date);
        imgHead = (CircleImageView) view.findViewById(R.id.img_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvLikeNumber = (TextView) view.findViewById(R.id.tv_like_number);
        tvAttentionNumber = (TextView) view.findViewById(R.id.tv_attention_number);
        tvFansNumber = (TextView) view.findViewById(R.id.tv_fans_number);
        llLike = (LinearLayout) view.findViewById(R.id.ll_like);
        llFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        llFocus = (LinearLayout) view.findViewById(R.id.ll_focus);
        laySetting = (ConstraintLayout) view.findViewById(R.id.lay_setting);
        tvEditInfo = (TextView) view.findViewById(R.id.tv_edit_info);
        tvSignatureInfo = (TextView) view.findViewById(R.id.tv_signature_info);
        viewPager = (ViewPager) view.findViewById(R.id.lay_content);
        // The expiry label starts hidden and empty; only updateLoginView makes it visible, for VIP
        // users.
        tvExpireDate.setVisibility(View.GONE);
        tvExpireDate.setText(null);
        ivDirectUpload = (ImageView) view.findViewById(R.id.iv_direct_upload);
        ivRingtone = (ImageView) view.findViewById(R.id.iv_ringtone);
    }

    @Override
    protected void initData() {
        // Shows the cached user first, or the logged-out header if none, so the header has content
        // before the presenter's update below.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            updateLoginView(userInfo);
        } else {
            resetLoginView();
        }
        presenter.updateUserDetail();

        // Clearing first keeps a repeated initData call from appending a second copy of every
        // page.
        fragments.clear();
        // The page set depends on the app's package name: three pages for one specific name, six
        // otherwise, in the same order as titles_video_grab and titles respectively.
        if ("com.jalralin.videograb".equals(getActivity().getPackageName())) {
            fragments.add(PersonWorksFragment.newInstance());
            fragments.add(TrendFragment.newInstance());
            fragments.add(JianyingFavoriteFragment.newInstance());
        } else {
            fragments.add(PersonWorksFragment.newInstance());
            fragments.add(TrendFragment.newInstance());
            fragments.add(LikeListFragment.newInstance(null));
            fragments.add(JianyingFavoriteFragment.newInstance());
            fragments.add(AudioCollectFragment.newInstance());
            fragments.add(DraftBoxFragment.newInstance());
        }

        // Pages come straight from the fragments list, so getCount and getItem stay consistent
        // with whatever initData built.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Repeats initData's package test, so the title array chosen always has the same
                // length as the list, e.g. three titles for three pages.
                return "com.jalralin.videograb".equals(getActivity().getPackageName())?titles_video_grab[position]:titles[position];
            }
        });
        // Keeps up to four pages on each side of the current one alive; with three pages every
        // page stays alive, with six the far end may be recreated.
        viewPager.setOffscreenPageLimit(4);
        // The tabs read their labels from getPageTitle and follow the pager.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * 跳转到对应标题的页面并刷新这一页
     */
    public void changePage(String tab) {
        // Looks the title up in the six-page array; an unknown title matches nothing and leaves
        // the page unchanged.
        for (int i = 0; i < titles.length; i++) {
            if (TextUtils.equals(titles[i], tab)) {
                viewPager.setCurrentItem(i);
                // onResume is called directly on the child to make it reload, since switching
                // pages alone does not trigger it.
                fragments.get(i).onResume();
                break;
            }
        }
    }

    /**
     * Same lookup as changePage but against the three-page titles.
     */
    public void changePageVideoGrab(String tab) {
        for (int i = 0; i < titles_video_grab.length; i++) {
            if (TextUtils.equals(titles_video_grab[i], tab)) {
                viewPager.setCurrentItem(i);
                fragments.get(i).onResume();
                break;
            }
        }
    }

    @Override
    public void onManShow() {
        super.onManShow();
        // The login guide appears once: it is skipped while the flag is off and the flag is
        // switched off right after showing it.
        if (!GuideManager.getInstance().getEnable("enableLogin")) return;
        GuideBuilder builder = new GuideBuilder();
        builder.addComponent(new LoginGuideComponent());
        // Highlights the avatar with rounded corners and padding around it.
        builder.setTargetView(imgHead).setHighTargetCorner(100).setHighTargetPadding(10);
        builder.createGuide().show(getActivity());
        GuideManager.getInstance().updateEnable("enableLogin", false);
    }

    @Override
    public void onManHide() {
        // Hiding this tab hides every child page, not just the current one.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            fragment.onManHide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with the unregister call in onDestroyView.
        LoginObservable.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Anonymous users get no refresh here; the header keeps whatever it last showed.
        if (!UserManager.getInstance().isAnonymous()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            if (info != null) {
                updateLoginView(info);
            } else {
                resetLoginView();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
    }

    @Override
    protected void setListener() {
        rlVipCenter.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        laySetting.setOnClickListener(this);
        tvEditInfo.setOnClickListener(this);
        llLike.setOnClickListener(this);
        // Tab selection drives the pager, complementing setupWithViewPager, which drives the tabs
        // from the pager.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        llFans.setOnClickListener(v -> FansActivity.gotoFansActivity(getActivity(), null));
        llFocus.setOnClickListener(v -> FocusActivity.gotoFocusActivity(getActivity(), true, null));
        ivDirectUpload.setOnClickListener(this);
        ivRingtone.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of zero means the pager has settled exactly on position; e.g. settling
                // on position 2 shows child 2 and hides children 0, 1, 3, 4 and 5.
                if (positionOffset == 0) {
                    int size = fragments.size();
                    for (int i = 0; i < size; i++) {
                        if (position == i) {
                            fragments.get(i).onManShow();
                        } else {
                            fragments.get(i).onManHide();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.tv_name:
                // Logged-out users go to login; logged-in users open the large avatar view with
                // the head image URL passed as the "avatar_url" extra.
                if (!UserManager.getInstance().isLogin()) {
                    LoginNavigator.getInstance().go2Login(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), BigHeadActivity.class);
                    intent.putExtra("avatar_url", UserManager.getInstance().getUserInfo().getHeadimg());
                    startActivity(intent);
                }
                break;
            case R.id.rl_vip_center:
                startActivity(new Intent(getActivity(), VipActivity.class));
                break;
            case R.id.tv_edit_info:
                if (!UserManager.getInstance().isLogin()) {
                    LoginNavigator.getInstance().go2Login(getActivity());
                } else {
                    // Request code 999 makes onActivityResult redraw the header from the edited
                    // user info.
                    startActivityForResult(new Intent(getActivity(), EditUserInfoActivity.class), 999);
                }
                break;
            case R.id.ll_like:
                startActivity(new Intent(getActivity(), MessageLikeActivity.class));
                break;
            case R.id.lay_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_direct_upload:
                // Upload needs, in order: a non-anonymous user, a bound phone, then storage
                // permission; each failed step stops the chain.
                if (UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(getActivity());
                } else {
                    if (!UserManager.getInstance().isBindPhone()) {
                        ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
                                .setContent("发表视频需要实名认证，请先绑定手机号")
                                .setTitle("温馨提示")
                                .setGravity(Gravity.CENTER)
                                .setNegative("取消")
                                .setPositive("去绑定")
                                .setClickListener(dialog -> {
                                    dialog.dismiss();
                                    LoginNavigator.getInstance().go2OneKeyBind(getActivity());
                                }).build();
                        confirmDialog.show(getChildFragmentManager());
                        // Returning here keeps the permission check and picker from running until
                        // the phone is bound.
                        return;
                    }
                    String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(getActivity(), permission)) {
                        // Picker limited to one video; the chosen path arrives in onActivityResult
                        // under request code 997.
                        Matisse.from(this)
                                .choose(MimeType.ofVideo())
                                .countable(false)
                                .maxSelectable(1)
                                .showSingleMediaType(true)
                                .imageEngine(new Glide4Engine())
                                .forResult(997);
                    } else {
                        // The system's answer comes back through onRequestPermissionsResult below.
                        EasyPermissions.requestPermissions(this, "上传需要读取SD卡，请授权", 8888, permission);
                    }
                }
                break;
            case R.id.iv_ringtone:
                startActivity(new Intent(getActivity(), WebRingtoneActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows the app-settings dialog and stops; an empty grantResults array
        // skips the loop and falls through to the picker.
        for (int grandResult : grantResults) {
            if (grandResult != PackageManager.PERMISSION_GRANTED) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限已经被您拒绝")
                        .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                        .setRequestCode(10001)
                        .build()
                        .show();
                return;
            }
        }
        // Same picker setup as the direct path in onClick, so both routes end at request code 997.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .forResult(997);
    }

    @Override
    public void onLoginUpdate(LoginType type, boolean isSuccess, String msg) {
        // The progress dialog is dismissed for every login outcome, success or not.
        dismissProgressDialog();
        // Logout and anonymous login both show the logged-out header; other types redraw from the
        // stored user, if any.
        if (type == LoginType.LOGOUT || type == LoginType.ANONYMOUS) {
            resetLoginView();
        } else {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                updateLoginView(userInfo);
            } else {
                resetLoginView();
            }
        }
    }

    private void updateLoginView(UserInfo userInfo) {
        // A login type of 0 is shown like logged out: placeholder avatar and the login prompt,
        // while the other fields are still filled.
        if (userInfo.getLoginType() == 0) {
            Glide.with(this).load(R.drawable.icon_person_chose).into(imgHead);
            tvName.setText("点击登陆");
        } else {
            Glide.with(this).load(userInfo.getHeadimg()).into(imgHead);
            tvName.setText(userInfo.getNickname());
        }
        tvAddress.setText(userInfo.getArea());
        tvSignatureInfo.setText(TextUtils.isEmpty(userInfo.getSignature()) ? "还没有签名哦~" : userInfo.getSignature());

        // The expiry label is shown only for VIP users whose login type is not 0; all others get
        // it hidden.
        if (userInfo.isIsVip() && userInfo.getLoginType() != 0) {
            try {
                tvExpireDate.setVisibility(View.VISIBLE);
                // The free flag is read from the manager's current user info, not from the
                // userInfo argument.
                if (UserManager.getInstance().getUserInfo().isIsFree()) {
                    tvExpireDate.setText("永久会员");
                } else {
                    // Keeps the text before the first space, so a value shaped "day time" shows
                    // only its day part.
                    String expireDate = userInfo.getVipExpire().split(" ")[0];
                    tvExpireDate.setVisibility(View.VISIBLE);
                    tvExpireDate.setText(String.format("%s", expireDate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvExpireDate.setVisibility(View.GONE);
        }
        tvFansNumber.setText(String.valueOf(userInfo.getFansTotal()));
        tvLikeNumber.setText(String.valueOf(userInfo.getLikeTotal()));
        tvAttentionNumber.setText(String.valueOf(userInfo.getFocusTotal()));
    }

    private void resetLoginView() {
        // Logged-out header: placeholder avatar, login prompt, default signature, zero counts and
        // no expiry.
        Glide.with(this).load(R.drawable.icon_person_chose).into(imgHead);
        tvName.setText("点击登陆");
        tvSignatureInfo.setText("还没有签名哦~");
        tvFansNumber.setText("0");
        tvLikeNumber.setText("0");
        tvAttentionNumber.setText("0");
        tvExpireDate.setVisibility(View.GONE);
        tvExpireDate.setText(null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the edit-info screen started with code 999; the header is redrawn whatever
        // resultCode is.
        if (requestCode == 999) {
            updateLoginView(UserManager.getInstance().getUserInfo());
        }

        if (requestCode == 997 && resultCode == Activity.RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            // Only a result of exactly one path continues; anything else ends silently.
            if (mSelected == null || mSelected.size() != 1) return;
            String path = mSelected.get(0);
            File file = new File(path);
            // File.length returns 0 for a missing or unreadable file, which matters to the size
            // checks below.
            long size = file.length();
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Login is checked again here, because the user may have changed state while the
            // picker was open.
            if (!UserManager.getInstance().isLogin()) {
                Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                LoginNavigator.getInstance().go2Login(getActivity());
                return;
            }
            if (!userInfo.isIsVip()) {
                new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                        .setMessage("上传视频需要升级会员")
                        .setPositiveButton("去升级", (dlg, which) -> {
                            dlg.dismiss();
                            startActivity(new Intent(getActivity(), VipActivity.class));
                        })
                        .setNegativeButton("暂不升级", (dlg, which) -> dlg.dismiss())
                        .create()
                        .show();
                return;
            }
            // 会员可上传20M以内的视频
            if (size > 0 && size <= 20 * 1024 * 1024) {
                // 20 MiB is 20,971,520 bytes; e.g. a 15 MiB file (15,728,640 bytes) is posted by
                // any VIP.
                post(path);
            }

            // 20~50M的视频仅永久会员可上传
            else if (size >= 20 * 1024 * 1024 && size <= 50 * 1024 * 1024) {
                // e.g. a 30 MiB file (31,457,280 bytes) reaches here; one of exactly 20,971,520
                // bytes was already taken by the first branch. Only users flagged free may post
                // these; others are offered the upgrade.
                if (userInfo.isIsFree()) {
                    post(path);
                } else {
                    new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                            .setMessage("升级永久会员即可上传20~50M视频")
                            .setPositiveButton("去升级", (dlg, which) -> {
                                dlg.dismiss();
                                startActivity(new Intent(getActivity(), VipActivity.class));
                            })
                            .setNegativeButton("暂不升级", (dlg, which) -> dlg.dismiss())
                            .create()
                            .show();
                }
            } else {
                // Reached by files over 52,428,800 bytes (50 MiB) and also by a length of 0, since
                // the first branch needs size above 0.
                new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                        .setPositiveButton("确定", ((dialog, which) -> dialog.dismiss()))
                        .setMessage("视频过大，无法上传")
                        .create()
                        .show();
            }
        }
    }

    private void post(final String mediaPath) {
        // Asks for a title, then saves and posts the opus without blocking the UI thread.
        InputOpusNameDialog inputOpusNameDialog = new InputOpusNameDialog();
        // Not cancelable, so the dialog closes only through its own controls.
        inputOpusNameDialog.setCancelable(false);
        inputOpusNameDialog.setListener(content -> ThreadPoolUtil.getInstance().execInCached(() -> {
            // A file already in the opus store reuses its record; the entered text becomes both
            // title and content.
            if (OpusBoxManager.getInstance().isExistsInDb(mediaPath)) {
                Opus opus = OpusBoxManager.getInstance().getOpusByFilePath(mediaPath);
                opus.setTitle(content);
                opus.setContent(content);
                OpusBoxManager.getInstance().update(opus);
                OpusBoxManager.getInstance().postOpus(opus.getId());
            } else {
                // A new file gets a fresh record, which is filled with the text and completed by
                // autoCompleteOpusInfo before posting.
                long opusId = OpusBoxManager.getInstance().createOpusRecord(mediaPath);
                Opus opus = OpusBoxManager.getInstance().getOpus(opusId);
                opus.setTitle(content);
                opus.setContent(content);
                OpusBoxManager.getInstance().update(opus);
                OpusBoxManager.getInstance().autoCompleteOpusInfo(opusId);
                OpusBoxManager.getInstance().postOpus(opusId);
            }
            // Progress dialog dismissal must run on the UI thread, since this block runs on a
            // cached pool thread.
            UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
        }));
        // Uses the dialog's class name as its fragment tag.
        inputOpusNameDialog.show(getChildFragmentManager(), inputOpusNameDialog.getClass().getName());
    }

    @Override
    public void onRefreshUserInfo() {
        // Anonymous users always get the logged-out header; others are drawn from the stored info
        // when present.
        if (UserManager.getInstance().isAnonymous()) {
            resetLoginView();
        } else {
            UserInfo info = UserManager.getInstance().getUserInfo();
            if (info != null) {
                // The push registration id is bound before the header is drawn, and only when user
                // info exists.
                NewsModel.bindPushId(SettingManager.getInstance().getJPushRegistrationId());
                updateLoginView(info);
            } else {
                resetLoginView();
            }
        }
    }
}

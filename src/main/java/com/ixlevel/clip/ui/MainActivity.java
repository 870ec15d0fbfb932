/*
 * Hosts the main screen: a ViewPager of fragment pages driven by a bottom bar (lay_module) whose
 * child at index i selects page i, with tab clicks and settled swipes both routed through
 * updateSelected. The page list depends on the package name: the videograb package gets two pages
 * and loses three bar tabs, other packages get five. Around this it keeps a message badge in step
 * with stored counters and local broadcasts, runs a one-time chain of guide overlays, and shows
 * time-gated promotional dialogs. findViews must run before setListener, since both rely on the
 * bar and the fragment list.
 */
package com.ixlevel.clip.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.dialog.DiscountDialog;
import com.ixlevel.baseui.dialog.LimitedActivityDialog;
import com.ixlevel.baseui.widget.guideview.GuideBuilder;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.baseui.widget.guideview.components.BaseGuideComponent;
import com.ixlevel.baseui.widget.guideview.components.LottieComponent;
import com.ixlevel.clip.R;
import com.ixlevel.clip.services.OpusCheckService;
import com.ixlevel.clip.ui.functioncenter.FunctionCenterFragment;
import com.ixlevel.clip.ui.homevideo.HomeVideoCategoryFragment;
import com.ixlevel.clip.ui.message.MessageFragment;
import com.ixlevel.clip.ui.person.PersonFragment;
import com.ixlevel.core.flag.ShowOpusFlag;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.TimeUtils;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;
import com.bumptech.glide.Glide;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.library.jianying.ui.jianyingmain.JianyingMainFragment;
import com.library.model.news.NewsModel;
import com.library.plugins.Function;
import com.library.plugins.FunctionControl;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page order for the ViewPager; index i here is page i and must line up with bar child i.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private LinearLayout layoutModule;

    private ViewPager viewPager;

    private TextView tvMessageNumber;

    /**
     * Holds the pending discount dialog so the delayed task in onCreate shows at most one at a
     * time; its listener resets it to null.
     */
    private DiscountDialog dialog;

    /**
     * Set once the guide chain starts and never cleared, so later onResume calls on this activity
     * do not start it again.
     */
    private boolean isShowing;
    /**
     * Time of the previous back press in milliseconds, compared against in onBackPressed.
     */
    private long lastTime;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action names come from generateAction, so they must be built the same way here and
            // in onStart's filter; matching ignores case.
            if (AppUtil.getInstance().generateAction("MARK_FUNCTION_JIANYING").equalsIgnoreCase(action)) {
                FunctionControl.getInstance().setCurrentFunction(Function.FUN_JIANYING_VIP);
            } else if (AppUtil.getInstance().generateAction("MSG_COUNT_UPDATE").equalsIgnoreCase(action)) {
                updateMessageNumber();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppUtil.getInstance().generateAction("MARK_FUNCTION_JIANYING"));
        intentFilter.addAction(AppUtil.getInstance().generateAction("MSG_COUNT_UPDATE"));
        // Only actions sent through LocalBroadcastManager reach this receiver, and only the two
        // added to the filter.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMessageNumber();
        // 如果用户当前被禁，给出弹窗提示
        ThreadPoolUtil.getInstance().execInCached(() -> {
            // The banned flag is read on a cached pool thread, and the dialog is built back on the
            // UI thread through runOnUiThread.
            if (SettingManager.getInstance().getBanned()) {
                runOnUiThread(() -> {
                    // 弹窗提示被禁
                    new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")
                            .setCancelable(false)
                            .setMessage("您因发布违规内容，已被系统禁止使用")
                            .setPositiveButton("确定", ((dialog, which) -> {
                                // The dialog cannot be cancelled, so confirming is the only way
                                // out: it closes the activity and then ends the whole process.
                                dialog.dismiss();
                                finish();
                                System.exit(0);
                            }))
                            .show();

                });
            }
        });


        // The guide is skipped for the videograb package, whose bar has no home tab and whose
        // first page is not the home fragment.
        if (!"com.jalralin.videograb".equals(getPackageName())) {
            // Posted through the view rather than run inline, so it starts after onResume returns
            // and the views have had a chance to be laid out.
            findViewById(R.id.icon_find).post(() -> {
                guideNav();
            });
        }
    }

    /**
     * Starts a five-step chain in which each guide's onDismiss opens the next: nav bar, tab
     * switching, slide-up animation, template tab, make-video button. Returns early if the chain
     * already ran in this activity or the stored enableHome flag is off. That flag is cleared only
     * in the last step, so leaving the chain midway lets it run again on a later launch.
     */
    private void guideNav() {
        if (isShowing) {
            return;
        }
        if (!GuideManager.getInstance().getEnable("enableHome")) {
            return;
        }
        isShowing = true;
        // Forces page 0 so the overlays point at the home page content.
        viewPager.setCurrentItem(0);
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("这里是导航栏");
        guideComponent.setRotate(180);
        guideComponent.setAnchor(2);
        guideComponent.setFitPosition(32);
        guideComponent.setxOffset(-10);
        guideComponent.setyOffset(-10);
        builder.addComponent(guideComponent);
        builder.setTargetView(findViewById(R.id.lay_module)).setHighTargetCorner(100).setHighTargetPadding(10)
                .setOnVisibilityChangedListener(new GuideBuilder.SimpleVisibilityChangeListener() {
                    @Override
                    public void onDismiss() {
                        guideSwitchVideo();
                    }
                });
        builder.createGuide().show(this);
    }

    private void guideSwitchVideo() {
        viewPager.setCurrentItem(0);
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("左右滑动切换推荐与最新");
        guideComponent.setAnchor(4);
        guideComponent.setFitPosition(32);
        guideComponent.setArrowFirst(true);
        guideComponent.setxOffset(10);
        guideComponent.setyOffset(-10);
        builder.addComponent(guideComponent);
        // Only the home fragment exposes the tab layout; if page 0 is anything else nothing is
        // shown and the chain stops here without clearing enableHome.
        if (fragments.get(0) instanceof HomeVideoCategoryFragment) {
            builder.setTargetView(((HomeVideoCategoryFragment) fragments.get(0)).getTablayout())
                    .setHighTargetCorner(100).setHighTargetPadding(10)
                    .setOnVisibilityChangedListener(new GuideBuilder.SimpleVisibilityChangeListener() {
                        @Override
                        public void onDismiss() {
                            guideSlideUp();
                        }
                    });
            builder.createGuide().show(this);
        }
    }

    private void guideSlideUp() {
        viewPager.setCurrentItem(0);
        GuideBuilder builder = new GuideBuilder();
        LottieComponent lottieComponent = new LottieComponent();
        builder.addComponent(lottieComponent);
        // Highlights guide_view_anchor with zero padding, unlike the other steps which pad by 10.
        builder.setTargetView(findViewById(R.id.guide_view_anchor)).setHighTargetCorner(100).setHighTargetPadding(0)
                .setOnVisibilityChangedListener(new GuideBuilder.SimpleVisibilityChangeListener() {
                    @Override
                    public void onDismiss() {
                        guideAe();
                    }
                });
        builder.createGuide().show(this);
    }

    private void guideAe() {
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("这里制作模板视频");
        guideComponent.setRotate(180);
        guideComponent.setAnchor(2);
        guideComponent.setFitPosition(32);
        guideComponent.setxOffset(-10);
        guideComponent.setyOffset(-10);
        builder.addComponent(guideComponent);
        builder.setTargetView(findViewById(R.id.icon_find)).setHighTargetCorner(100).setHighTargetPadding(10)
                .setOnVisibilityChangedListener(new GuideBuilder.SimpleVisibilityChangeListener() {
                    @Override
                    public void onDismiss() {
                        guideMakeVideo();
                    }
                });
        builder.createGuide().show(this);
    }

    private void guideMakeVideo() {
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("这里制作自己的创意视频");
        guideComponent.setRotate(180);
        guideComponent.setAnchor(2);
        guideComponent.setFitPosition(32);
        guideComponent.setxOffset(-10);
        guideComponent.setyOffset(-10);
        builder.addComponent(guideComponent);
        // The last step has no dismiss listener, which ends the chain.
        builder.setTargetView(findViewById(R.id.iv_center)).setHighTargetCorner(100).setHighTargetPadding(10);
        builder.createGuide().show(this);
        // Cleared right after this step is shown, so the chain never starts again once it gets
        // this far.
        GuideManager.getInstance().updateEnable("enableHome", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A press more than 1000 ms after the previous one only shows the toast; one within 1000
        // ms exits. lastTime is updated either way, e.g. presses at 0, 1500 and 2200 ms give
        // toast, toast, exit.
        if (now - lastTime > 1000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
        lastTime = now;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar over the content and a black navigation bar.
        UltimateBar.Companion.with(this)
                .statusDark(false)
                .statusDrawable2(new ColorDrawable(Color.TRANSPARENT))
                .applyNavigation(false)
                .navigationDark(false)
                .navigationDrawable2(new ColorDrawable(Color.BLACK))
                .create().immersionBar();
        setContentView(R.layout.activity_main);
        // findViews builds the fragment list and adapter and may prune bar children; setListener
        // then attaches click listeners to whatever children remain.
        findViews();
        setListener();
        initData();
        showAppActivity();

        // After 8000 ms a user whose info exists and is not VIP is offered the discount dialog;
        // with no user info nothing is shown.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            UserInfo info = UserManager.getInstance().getUserInfo();
            if (null != info && !info.isIsVip()) {
                // Showing a fragment dialog throws if the activity state is already saved; any
                // Throwable is only logged.
                try {
                    if (dialog == null) {
                        dialog = new DiscountDialog();
                        dialog.setListener(() -> {
                            dialog = null;
                        });
                        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "onCreate: " + e.getMessage());
                }
            }
        }, 8 * 1000);
    }

    /**
     * Shows the latest stored limited-time activity dialog when now lies inside its start/end
     * window and it was not shown in the last five hours; no stored activity means nothing
     * happens.
     */
    private void showAppActivity() {
        AppActivityInfo info = AppActivityBoxManager.getInstance().getLatestOne();
        if (info == null) {
            return;
        }
        String startTime = info.getStartTime();
        String endTime = info.getEndTime();
        long startStamp = TimeUtils.parseTimestampFromString(startTime);
        long endStamp = TimeUtils.parseTimestampFromString(endTime);
        long nowStamp = System.currentTimeMillis();
        // Both bounds are inclusive: a now equal to start or end still shows the dialog.
        if (nowStamp < startStamp || nowStamp > endStamp) {
            // 不在活动时间范围内
            return;
        }
        // The last show time is stored as a millisecond timestamp string; an empty value means
        // never shown.
        String lastShowTimeStr = SettingManager.getInstance().getValue("activity_last_show_time");
        if (TextUtils.isEmpty(lastShowTimeStr)) {
            // 显示活动
            LimitedActivityDialog dialog = new LimitedActivityDialog();
            dialog.setSalesInfo(info, true);
            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
            //记录弹窗时间
            SettingManager.getInstance().setValue("activity_last_show_time", String.valueOf(nowStamp));
        } else {
            try {
                long lastShowStamp = Long.parseLong(lastShowTimeStr);
                // The throttle is 5 h = 18,000,000 ms; e.g. last shown at T, a launch at T + 3 h
                // returns here, while one at T + 6 h shows the dialog and stores the new time.
                if (nowStamp - lastShowStamp < 5 * 60L * 60L * 1000L) {
                    // 5小时内限制弹出
                    return;
                } else {
                    // 显示活动
                    LimitedActivityDialog dialog = new LimitedActivityDialog();
                    dialog.setSalesInfo(info, true);
                    dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
                    SettingManager.getInstance().setValue("activity_last_show_time", String.valueOf(nowStamp));
                }
            } catch (Exception e) {
                // A stored value that is not a number ends up here and is only logged, so the
                // dialog is skipped and the value stays as it was.
                Log.e(TAG, "onCreate: " + e.getMessage());
            }
        }

    }

    private void findViews() {
        layoutModule = findViewById(R.id.lay_module);
        tvMessageNumber = findViewById(R.id.tv_message_number);
        // The badge starts hidden until updateMessageNumber decides otherwise.
        tvMessageNumber.setVisibility(View.INVISIBLE);
        viewPager = findViewById(R.id.lay_replace);
        // A limit of 4 on each side keeps every page, up to all five, alive at once, so fragments
        // are not torn down while swiping.
        viewPager.setOffscreenPageLimit(4);

        // Two pages only; the home, functions and message tabs are removed so the remaining bar
        // children line up with this shorter list.
        if ("com.jalralin.videograb".equals(getPackageName())) {
            JianyingMainFragment mJianyingFragment = JianyingMainFragment.newInstance(true);
            PersonFragment mPersonFragment = PersonFragment.newInstance();
            fragments.add(mJianyingFragment);
            fragments.add(mPersonFragment);
            layoutModule.setBackgroundColor(0xFF000000);
            // Children are collected first and removed afterwards, since removing inside the index
            // loop would shift the remaining children.
            int childCount = layoutModule.getChildCount();
            List<View> childToRemove = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = layoutModule.getChildAt(i);
                int childId = child.getId();
                switch (childId) {
                    case R.id.lay_module_home:
                    case R.id.lay_module_functions:
                    case R.id.lay_module_message:
                        childToRemove.add(child);
                        break;
                    default:
                        break;
                }
            }
            for (View child : childToRemove) {
                layoutModule.removeView(child);
            }

        } else {
            HomeVideoCategoryFragment mHomeFragment = new HomeVideoCategoryFragment();
            JianyingMainFragment mJianyingFragment = JianyingMainFragment.newInstance(true);
            MessageFragment messageFragment = MessageFragment.newInstance();
            PersonFragment mPersonFragment = PersonFragment.newInstance();
            FunctionCenterFragment mFunctionFragment = FunctionCenterFragment.newInstance(false);
            fragments.add(mHomeFragment);
            fragments.add(mJianyingFragment);
            fragments.add(mFunctionFragment);
            fragments.add(messageFragment);
            fragments.add(mPersonFragment);
        }


        // The adapter hands out the prebuilt fragments, so page count and order follow the
        // fragments list exactly.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // In the videograb layout the home tab was removed, so no child matches and every tab
        // stays unselected until a page settles.
        updateSelected(R.id.lay_module_home);
    }

    private void initData() {
        // Starts OpusCheckService with the UPDATE_MIME_TYPE action once per activity creation.
        Intent intent = new Intent(this, OpusCheckService.class);
        intent.setAction("UPDATE_MIME_TYPE");
        startService(intent);
        updateMessageNumber();
        NewsModel.getMsgCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.get(this).clearMemory();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // Page defaults to 0. The MAIN_JIANYING_ARRIVAL action overrides it with the Jianying page.
        int page = intent.getIntExtra("page", 0);
        //跳转到剪映首页
        if (AppUtil.getInstance().generateAction("MAIN_JIANYING_ARRIVAL").equals(action)) {
            // The Jianying fragment is page 0 in the two-page list and page 1 in the five-page
            // one.
            page = "com.jalralin.videograb".equals(getPackageName()) ? 0 : 1;
        }
        // 不能超过fragments.size，不然会崩溃
        page = Math.min(page, fragments.size() - 1);

        // Moves to the clamped page with the ViewPager's default smooth scrolling.
        viewPager.setCurrentItem(page);

        // A person page with showMyOpus set switches its inner page to ShowOpusFlag.pageName,
        // using the videograb-specific method under that package.
        if (fragments.get(page) instanceof PersonFragment && ShowOpusFlag.showMyOpus) {
            PersonFragment fragment = (PersonFragment) fragments.get(page);
            String pkg = getPackageName();
            if ("com.jalralin.videograb".equals(pkg)) {
                fragment.changePageVideoGrab(ShowOpusFlag.pageName);
            } else {
                fragment.changePage(ShowOpusFlag.pageName);
            }
        } else if (fragments.get(page) instanceof JianyingMainFragment) {
            ((JianyingMainFragment) fragments.get(page)).onJianyingNewArrival();
        }
    }

    private void setListener() {
        // Each bar child selects its page by passing its own id to updateSelected.
        for (int i = 0; i < layoutModule.getChildCount(); i++) {
            View view = layoutModule.getChildAt(i);
            view.setOnClickListener(v -> updateSelected(v.getId()));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // An offset of 0 means page i has settled; only then are the tab selection, the
                // Glide memory cache and each fragment's onManShow or onManHide brought in line
                // with it.
                if (0 == v) {
                    try {
                        updateSelected(layoutModule.getChildAt(i).getId());

                        Glide.get(MainActivity.this).clearMemory();
                        int count = fragments.size();
                        for (int page = 0; page < count; page++) {
                            if (i == page) {
                                fragments.get(page).onManShow();
                            } else {
                                fragments.get(page).onManHide();
                            }
                        }
                    } catch (Exception e) {
                        // If no bar child exists at the settled index, getChildAt returns null;
                        // the resulting exception is printed and the remaining steps are skipped.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Finds the bar child whose id equals viewId, shows the page at that child's index without
     * animation and marks all its subviews selected, while every other child's subviews are
     * deselected. Each bar child must be a ConstraintLayout or the cast fails.
     */
    private void updateSelected(int viewId) {
        int size = layoutModule.getChildCount();
        for (int i = 0; i < size; i++) {
            ConstraintLayout container = (ConstraintLayout) layoutModule.getChildAt(i);
            int childrenCount = container.getChildCount();
            if (container.getId() == viewId) {
                viewPager.setCurrentItem(i, false);
                for (int j = 0; j < childrenCount; j++) {
                    container.getChildAt(j).setSelected(true);
                }
            } else {
                for (int j = 0; j < childrenCount; j++) {
                    container.getChildAt(j).setSelected(false);
                }
            }
        }
    }

    /**
     * Sums four stored counters into the badge: a sum of 0 or less hides it, 1 to 99 shows the
     * number, and anything larger shows 99+, e.g. 40 + 30 + 20 + 15 = 105 gives 99+. Called from
     * onResume, initData and the MSG_COUNT_UPDATE broadcast.
     */
    public void updateMessageNumber() {
        int followCount = SettingManager.getInstance().getIntValue("focus_count");
        int commentCount = SettingManager.getInstance().getIntValue("comment_count");
        int likeCount = SettingManager.getInstance().getIntValue("like_count");
        int systemCount = SettingManager.getInstance().getIntValue("news_count");
        int total = (followCount + commentCount + likeCount + systemCount);
        Log.d(TAG, "updateMessageNumber: " + total);
        if (total <= 0) {
            tvMessageNumber.setVisibility(View.INVISIBLE);
        } else if (total <= 99) {
            tvMessageNumber.setText(String.valueOf(total));
            tvMessageNumber.setVisibility(View.VISIBLE);
        } else {
            tvMessageNumber.setText("99+");
            tvMessageNumber.setVisibility(View.VISIBLE);
        }
    }
}

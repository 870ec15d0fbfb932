/*
 * Shows another user's profile screen. The intent supplies the user id, avatar URL and name, which
 * are shown at once, while the presenter's getOtherUserInfo fetches the rest and hands it back
 * through onTargetUserInfoLoad. The follow button's state is kept in the follow field, which
 * starts at 0 and is set only by updateFollowView, so follow taps are refused until the first
 * successful profile load. A local broadcast with the generated REFRESH_UI action, listened for
 * from onStart until onDestroy, reruns initData to reload the profile. Five tabs page through
 * fragments for this user, built in findViews.
 */
package com.ixlevel.clip.ui.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.SimpleFragmentPagerAdapter;
import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.audio.AudioOtherCollectFragment;
import com.ixlevel.clip.ui.bighead.BigHeadActivity;
import com.ixlevel.clip.ui.fans.FansActivity;
import com.ixlevel.clip.ui.focus.FocusActivity;
import com.ixlevel.clip.ui.jianyingfavorite.JianyingFavoriteFromJianyingFragment;
import com.ixlevel.clip.ui.person.fragment.LikeListFragment;
import com.ixlevel.clip.ui.person.fragment.OtherPersonWorksFragment;
import com.ixlevel.clip.ui.person.fragment.OtherTrendFragment;
import com.ixlevel.clip.ui.person.iview.IOtherPersonView;
import com.ixlevel.clip.ui.person.presenter.OtherPersonPresenter;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.bumptech.glide.Glide;
import com.library.model.userfocus.UserFocusModel;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonFromJianyingActivity extends BaseActivity<OtherPersonPresenter> implements IOtherPersonView, View.OnClickListener {

    /**
     * Id of the profile being shown, read from the "other_user_id" extra; it is passed to the
     * presenter, the tab fragments and the fans and focus screens.
     */
    private String userId;
    /**
     * Kept after loading the small avatar so the big-avatar screen can be opened with the same
     * URL.
     */
    private String headImg;
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvFollow;
    private TextView tvAddress;
    private TextView tvLikeNumber;
    private TextView tvAttentionNumber;
    private TextView tvFansNumber;
    private TextView tvSignatureInfo;
    private LinearLayout llLike, llFans, llFocus;

    private TabLayout tabs;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"作品", "动态", "模板", "喜欢", "音乐"};
    // 0: not loaded yet, 1: following, -1: not following
    private int follow;

    @Override
    protected void onStart() {
        super.onStart();
        // Removal happens in onDestroy rather than onStop, so refresh broadcasts still reload the
        // profile while this screen is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(AppUtil.getInstance().generateAction("REFRESH_UI")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected OtherPersonPresenter getPresenter() {
        return new OtherPersonPresenter(this);
    }

    @Override
    protected void findViews() {
        // The extras are read before any view is filled because the avatar, name and fragments all
        // depend on them.
        Intent intent = getIntent();
        userId = intent.getStringExtra("other_user_id");
        headImg = intent.getStringExtra("head_img");
        String userName = intent.getStringExtra("user_name");
        // The layout is shared with another profile screen, so its settings entry is hidden here;
        // INVISIBLE keeps its space in the layout.
        findViewById(R.id.lay_setting).setVisibility(View.INVISIBLE);
        imgHead = findViewById(R.id.img_head);
        tvName = findViewById(R.id.tv_name);
        tvFollow = findViewById(R.id.tv_edit_info);
        tvAddress = findViewById(R.id.tv_address);
        tvLikeNumber = findViewById(R.id.tv_like_number);
        tvAttentionNumber = findViewById(R.id.tv_attention_number);
        tvFansNumber = findViewById(R.id.tv_fans_number);
        tvSignatureInfo = findViewById(R.id.tv_signature_info);

        llLike = findViewById(R.id.ll_like);
        llFans = findViewById(R.id.ll_fans);
        llFocus = findViewById(R.id.ll_focus);

        Glide.with(this)
                .load(headImg)
                .into(imgHead);
        tvName.setText(userName);

        tabs = findViewById(R.id.tabs);
        // Placeholder text stays until onTargetUserInfoLoad calls updateFollowView with the
        // server's follow state.
        tvFollow.setText("刷新中");
        viewPager = findViewById(R.id.lay_content);

        // Order must match titles, because the adapter pairs fragment i with titles[i]. The third
        // tab is the only one built without the user id.
        fragments.add(OtherPersonWorksFragment.newInstance(userId));
        fragments.add(OtherTrendFragment.newInstance(userId));
        fragments.add(JianyingFavoriteFromJianyingFragment.newInstance());
        fragments.add(LikeListFragment.newInstance(userId));
        fragments.add(AudioOtherCollectFragment.newInstance(userId));
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));

        tabs.setupWithViewPager(viewPager);
        // Keeps up to 3 pages on each side of the current one alive. For example, on tab 0, tabs 1
        // to 3 stay alive and tab 4 may be destroyed; on tab 2, all five stay.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void setListener() {
        tvFollow.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        imgHead.setOnClickListener(view -> {
            Intent intent1 = new Intent(OtherPersonFromJianyingActivity.this, BigHeadActivity.class);
            intent1.putExtra("avatar_url", headImg);
            startActivity(intent1);
        });
        llFans.setOnClickListener(v -> FansActivity.gotoFansActivity(this, userId));
        llFocus.setOnClickListener(v -> FocusActivity.gotoFocusActivity(this, false, userId));
    }

    @Override
    protected void initData() {
        // The result arrives later through onTargetUserInfoLoad, not as a return value.
        presenter.getOtherUserInfo(userId);
    }


    /**
     * Any matching broadcast simply reruns initData, so the whole profile is fetched again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_person_other;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_edit_info) {
            // Anonymous users are sent to log in and the follow state is not touched.
            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(this);
                return;
            }
            // 0 means no profile has loaded yet, so the real follow state is unknown.
            if (follow == 0) {
                Toast.makeText(this, "正在刷新数据，请稍后", Toast.LENGTH_SHORT).show();
                return;
            }
            // A positive value means the user is already followed, so a tap unfollows; otherwise
            // it follows.
            if (follow > 0) {
                showProgressDialog("取关中...", null, false);
                UserFocusModel.cancelFollow(userId, (code, success, message, jsonObject) -> {
                    dismissProgressDialog();
                    // Success needs the success flag, a non-null body and a true "data" field;
                    // optBoolean yields false when "data" is missing, so that case counts as
                    // failure and the button is left as it was.
                    if (!success || jsonObject == null || !jsonObject.optBoolean("data")) {
                        Toast.makeText(OtherPersonFromJianyingActivity.this, "取关失败", Toast.LENGTH_SHORT).show();

                    } else {
                        updateFollowView(false);
                    }
                });
            } else {
                showProgressDialog("关注中...", null, false);
                UserFocusModel.follow(userId, (code, success, message, jsonObject) -> {
                    dismissProgressDialog();
                    if (!success || jsonObject == null || !jsonObject.optBoolean("data")) {
                        Toast.makeText(OtherPersonFromJianyingActivity.this, "关注失败", Toast.LENGTH_SHORT).show();

                    } else {
                        updateFollowView(true);
                    }
                });
            }
        }
    }

    @Override
    public void onTargetUserInfoLoad(UserInfo userInfo) {
        if (userInfo != null) {
            // If userInfo is null, this call never happens, follow stays 0, and taps keep showing
            // the wait toast until a later load succeeds.
            updateFollowView(userInfo.isIsFocus());
            // Empty area and signature values are replaced by fixed fallback text rather than
            // showing a blank.
            tvAddress.setText(TextUtils.isEmpty(userInfo.getArea()) ? "火星来的吧~" : userInfo.getArea());
            tvSignatureInfo.setText(TextUtils.isEmpty(userInfo.getSignature()) ? "还没有签名哦~" : userInfo.getSignature());
            tvFansNumber.setText(String.valueOf(userInfo.getFansTotal()));
            tvLikeNumber.setText(String.valueOf(userInfo.getLikeTotal()));
            tvAttentionNumber.setText(String.valueOf(userInfo.getFocusTotal()));
        } else {
            Toast.makeText(this, "获取信息失败啦", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFollowView(boolean isFollow) {
        // Maps the boolean to 1 or -1, so after any call follow is never 0 again and the click
        // handler stops blocking.
        follow = isFollow ? 1 : -1;
        if (isFollow) {
            tvFollow.setText("取消关注");
            tvFollow.setBackgroundResource(R.drawable.shape_person_set_bt_bg);
        } else {
            tvFollow.setText("+关注");
            tvFollow.setBackgroundResource(R.drawable.shape_person_set_bt_bg_red);
        }
    }
}

/*
 * Shows another user's profile: the header comes from intent extras, four tab fragments are keyed
 * by that user's id, and the presenter loads counts, area, signature and follow state into
 * onTargetUserInfoLoad. The follow button calls UserFocusModel to follow or unfollow, and the
 * follow field tracks what the button currently shows. A local REFRESH_UI broadcast, received
 * between onStart and onDestroy, reloads the user info. Anonymous users are sent to login by the
 * static starter and again in onStart, which also closes the screen.
 */
package com.ixlevel.clip.ui.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import org.json.JSONObject;

public class OtherPersonActivity extends BaseActivity<OtherPersonPresenter> implements IOtherPersonView, View.OnClickListener {

    private List<Fragment> fragments = new ArrayList<>();
    private String userId;
    private String headImg;
    /**
     * Tab titles are matched by index to the fragments added in findViews, so the two lists must
     * stay in the same order.
     */
    private String[] titles = {"作品", "动态", "喜欢", "音乐"};
    private ViewPager viewPager;
    private TabLayout tabs;

    private TextView tvFollow;
    /**
     * 0 means the follow state is not loaded yet, 1 means followed and -1 means not followed; only
     * updateFollowView sets it, and it never returns to 0.
     */
    private int follow;
    private TextView tvLikeNumber;
    private TextView tvAttentionNumber;
    private TextView tvFansNumber;
    private LinearLayout llLike;
    private LinearLayout llFans;
    private LinearLayout llFocus;
    private TextView tvAddress;
    private TextView tvSignatureInfo;

    /**
     * An anonymous user is sent to login instead of the profile, but only when the context is a
     * FragmentActivity; any other context just returns. The extra keys must match the ones read in
     * findViews.
     */
    public static void startOtherPersonActivity(Context context,String userId,String headImg,String userName) {
        if (UserManager.getInstance().isAnonymous()) {
            if (context instanceof FragmentActivity) {
                LoginNavigator.getInstance().go2Login((FragmentActivity) context);
            }
            return;
        }
        Intent intent = new Intent(context, OtherPersonActivity.class);
        intent.putExtra("other_user_id",userId);
        intent.putExtra("head_img",headImg);
        intent.putExtra("user_name",userName);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The action name comes from AppUtil.generateAction, so a sender must build the same
        // action for the receiver to fire.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(AppUtil.getInstance().generateAction("REFRESH_UI")));

        if (UserManager.getInstance().isAnonymous()) {
            // 用户未登录或者登录失效
            LoginNavigator.getInstance().go2Login(OtherPersonActivity.this);
            // Closes the profile after redirecting, so the user does not come back to it while
            // still anonymous.
            finish();
        }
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
        Intent intent = getIntent();
        userId = intent.getStringExtra("other_user_id");
        headImg = intent.getStringExtra("head_img");
        String nickName = intent.getStringExtra("user_name");

        View view = findViewById(R.id.lay_setting);
        // INVISIBLE hides the settings entry but keeps its space in the layout.
        view.setVisibility(View.INVISIBLE);

        tvAddress = findViewById(R.id.tv_address);
        tvLikeNumber = findViewById(R.id.tv_like_number);
        tvAttentionNumber = findViewById(R.id.tv_attention_number);
        tvFansNumber = findViewById(R.id.tv_fans_number);
        tvSignatureInfo = findViewById(R.id.tv_signature_info);

        llLike = findViewById(R.id.ll_like);
        llFans = findViewById(R.id.ll_fans);
        llFocus = findViewById(R.id.ll_focus);


        ImageView ivHead = findViewById(R.id.img_head);
        // The avatar and name come from the extras, so they show before the server data arrives.
        Glide.with(this).load(headImg).into(ivHead);

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(nickName);


        tabs = findViewById(R.id.tabs);
        tvFollow = findViewById(R.id.tv_edit_info);
        // The placeholder stays until onTargetUserInfoLoad; until then follow is 0 and a tap only
        // shows the wait message.
        tvFollow.setText("刷新中");

        viewPager = findViewById(R.id.lay_content);
        fragments.add(OtherPersonWorksFragment.newInstance(userId));
        fragments.add(OtherTrendFragment.newInstance(userId));
        fragments.add(LikeListFragment.newInstance(userId));
        fragments.add(AudioOtherCollectFragment.newInstance(userId));
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabs.setupWithViewPager(viewPager);
        // With four pages, a limit of 3 keeps every page within range of any other, so no tab
        // fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void setListener() {
        tvFollow.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        findViewById(R.id.img_head).setOnClickListener(v->{
            Intent intent = new Intent(this, BigHeadActivity.class);
            intent.putExtra("avatar_url",headImg);
            startActivity(intent);
        });

        llFans.setOnClickListener(v->{
            FansActivity.gotoFansActivity(this,userId);
        });

        llFocus.setOnClickListener(v->{
            FocusActivity.gotoFocusActivity(this,false,userId);
        });
    }

    @Override
    protected void initData() {
        // The result arrives in onTargetUserInfoLoad; the broadcast receiver calls this method
        // again to refresh.
        presenter.getOtherUserInfo(userId);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }

        if (v.getId() == R.id.tv_edit_info) {
            if (UserManager.getInstance().isAnonymous()) {
                // 提示登录
                LoginNavigator.getInstance().go2Login(this);
                return;
            }
            // 关注用户逻辑
            if (follow == 0) {
                Toast.makeText(this, "正在刷新数据，请稍后", Toast.LENGTH_SHORT).show();
                return;
            }

            if (follow > 0) {
                // 取关用户
                showProgressDialog("取关中...", null, false);
                // Success needs a successful callback, a non-null result and a true "data"
                // boolean. optBoolean gives false for a missing key, so a response without "data"
                // counts as a failure.
                UserFocusModel.cancelFollow(userId, (code, success, msg, result) -> {
                    dismissProgressDialog();
                    if (success && result != null) {
                        JSONObject jsonObject = result;
                        boolean res = jsonObject.optBoolean("data");
                        if (res) {
                            //取关成功
                            updateFollowView(false);
                            return;
                        }
                    }
                    Toast.makeText(this, "取关失败", Toast.LENGTH_SHORT).show();
                });
            } else {
                // 关注用户
                showProgressDialog("关注中...", null, false);
                UserFocusModel.follow(userId, (code, success, msg, result) -> {
                    dismissProgressDialog();
                    if (success && result != null) {
                        JSONObject jsonObject = result;
                        boolean res = jsonObject.optBoolean("data");
                        if (res) {
                            //关注成功
                            updateFollowView(true);
                            return;
                        }
                    }
                    Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
                });
            }
        }
    }


    @Override
    public void onTargetUserInfoLoad(UserInfo user) {
        if (user != null) {
            // The follow state from the server replaces whatever the button showed before,
            // including after a refresh broadcast.
            updateFollowView(user.isIsFocus());
            // Empty or null area and signature fall back to fixed placeholder texts.
            tvAddress.setText(TextUtils.isEmpty(user.getArea())? "火星来的吧~" : user.getArea());
            tvSignatureInfo.setText(TextUtils.isEmpty(user.getSignature())?"还没有签名哦~": user.getSignature());
            tvFansNumber.setText(String.valueOf(user.getFansTotal()));
            tvLikeNumber.setText(String.valueOf(user.getLikeTotal()));
            tvAttentionNumber.setText(String.valueOf(user.getFocusTotal()));
        } else {
            Toast.makeText(this, "获取信息失败啦", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFollowView(boolean isFollowed) {
        // Maps the boolean onto the follow field, so later taps take the unfollow branch when
        // followed and the follow branch otherwise.
        follow = isFollowed ? 1 : -1;
        if (isFollowed) {
            tvFollow.setText("取消关注");
            tvFollow.setBackgroundResource(R.drawable.shape_person_set_bt_bg);
        } else {
            tvFollow.setText("+关注");
            tvFollow.setBackgroundResource(R.drawable.shape_person_set_bt_bg_red);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_person_other;
    }

    /**
     * Any REFRESH_UI broadcast re-runs initData, which requests the user info again and refreshes
     * the counts and follow button.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           initData();
        }
    };
}

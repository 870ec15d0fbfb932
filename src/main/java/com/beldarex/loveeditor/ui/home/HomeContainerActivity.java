/*
 * Hosts the home screen: a bottom RadioGroup switches between three fragments held in one
 * container and toggled by hide and show. On first creation the fragments are added with tags;
 * after recreation the tagged instances are looked up instead, so the fields match what the
 * fragment manager holds. A gift icon shakes every five seconds and opens LotteryActivity.
 * Returning from that screen either reopens it or asks the user to log in, and other bottom items
 * start WorkshopActivity.
 */
package com.beldarex.loveeditor.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.h5.LotteryActivity;
import com.beldarex.loveeditor.ui.jianying.JianyingFragment;
import com.beldarex.loveeditor.ui.workshop.WorkshopActivity;
import com.library.common.utils.AppUtils;
import com.library.common.utils.PreferenceManager;
import com.library.share.share.UMengUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeContainerActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "HomeContainerActivity";

    private RadioGroup llBottom;
    private RadioButton rbHome;
    private RadioButton rbMy;
    private TextView rbZimu;
    private RadioButton rbJianying;
    private ImageView rbWorkShop;
    private RelativeLayout rlGift;
    /**
     * gift
     */
    ImageView btGift;
    private ImageView btClose;

    /**
     * These defaults are replaced in initView by the tagged instances when the fragment manager
     * already holds a MY fragment.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private MyFragment myFragment = MyFragment.newInstance(true, false, false);
    private JianyingFragment jianyingFragment = new JianyingFragment();

    private TimerTask timeTask =  null;
    private Timer timer = null;
    /**
     * Request code for LotteryActivity; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_LOGIN = 112;

    private boolean isExit = false;


    /**
     * Created while the activity is built on the main thread, so the shake runnable and its view
     * changes run there.
     */
    Handler handler = new Handler();


    /**
     * Each run enlarges the gift to 1.5x, swings its rotation between -45 and 45 degrees, then
     * reschedules itself 5 seconds later. The loop ends only when its callbacks are removed (by
     * the close button or onDestroy) or when btGift is null.
     */
    Runnable giftShakeRunnable = new Runnable() {
        @Override
        public void run() {
            if (btGift != null) {
                btGift.setScaleX(1.5f);
                btGift.setScaleY(1.5f);
                //创建属性动画对象
                ValueAnimator transAnimator = ValueAnimator.ofInt(-45, 45);
                transAnimator.setInterpolator(new LinearInterpolator());
                transAnimator.setDuration(200);//动画时长
                // A repeat count of 5 means six 200 ms passes, about 1.2 s in all, alternating
                // direction because of REVERSE.
                transAnimator.setRepeatCount(5);//动画的重复次数
                transAnimator.setRepeatMode(ValueAnimator.REVERSE);//反向重复
                transAnimator.addUpdateListener(a -> {//数值更新事件
                    int animatedValue = (int) a.getAnimatedValue();
                    btGift.setRotation(animatedValue);
                });
                // Restores scale and rotation when the swing ends, so the icon rests at normal
                // size between shakes.
                transAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btGift.setScaleX(1.0f);
                        btGift.setScaleY(1.0f);
                        btGift.setRotation(0);
                    }
                });
                transAnimator.start();
                handler.postDelayed(giftShakeRunnable, 5000);
            } else {
                handler.removeCallbacks(giftShakeRunnable);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the 5-second loop from touching views after the
        // activity is gone.
        handler.removeCallbacks(giftShakeRunnable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //显示草稿箱
        PreferenceManager.getInstance().setShowDraft();

        // Registers this activity with the AppUtils holder before super.onCreate restores any
        // saved fragments.
        AppUtils.getInstance().activityHolder(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_container);
        initView();
        setListener();
    }

    private void initView() {
        rlGift = (RelativeLayout) findViewById(R.id.rl_gift);
        // The gift area shows only when preferences allow the lottery, but the shake loop is
        // scheduled either way.
        rlGift.setVisibility(PreferenceManager.getInstance().showLottery() ? View.VISIBLE : View.GONE);
        btGift = (ImageView) findViewById(R.id.bt_gift);
        btClose = (ImageView) findViewById(R.id.bt_close);
        handler.postDelayed(giftShakeRunnable, 5000);
        llBottom = (RadioGroup) findViewById(R.id.ll_bottom);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        rbZimu = (TextView) findViewById(R.id.rb_zimu);
        rbJianying = (RadioButton) findViewById(R.id.rb_jianying);
        rbWorkShop = (ImageView) findViewById(R.id.rb_workshop);
        rbJianying.setChecked(false);
        // The My tab starts checked, matching the fragment shown first below.
        rbMy.setChecked(true);
        rbHome.setChecked(false);
        FragmentManager fm = getSupportFragmentManager();
        // A MY fragment already present is taken to mean the fragments were restored. The fields
        // then point at those instances and nothing is added, so the container gets no duplicates.
        if (fm.findFragmentByTag("MY") != null) {
            myFragment = (MyFragment) fm.findFragmentByTag("MY");
            homeFragment = (HomeFragment) fm.findFragmentByTag("HOME");
            jianyingFragment = (JianyingFragment) fm.findFragmentByTag("JIANYING");
            return;
        }
        FragmentTransaction ftx = fm.beginTransaction();
        ftx.add(R.id.fl_container, myFragment, "MY");
        ftx.add(R.id.fl_container, homeFragment, "HOME");
        ftx.add(R.id.fl_container, jianyingFragment, "JIANYING");
        // All three stay attached, and tab switches only hide and show them, so each fragment
        // keeps its state.
        ftx.hide(jianyingFragment).hide(homeFragment).show(myFragment);
        ftx.commit();
    }

    private void setListener() {
        llBottom.setOnCheckedChangeListener(this);
        btGift.setOnClickListener(v -> {
            // The result of this launch is handled in onActivityResult under REQUEST_LOGIN.
            startActivityForResult(new Intent(this, LotteryActivity.class), REQUEST_LOGIN);
        });

        btClose.setOnClickListener(v -> {
            rlGift.setVisibility(View.GONE);
            handler.removeCallbacks(giftShakeRunnable);
        });

        rbWorkShop.setOnClickListener(v -> startActivity(new Intent(this, WorkshopActivity.class)));

        rbZimu.setOnClickListener(v -> {
            Intent intent = new Intent(this, WorkshopActivity.class);
            // Unlike the workshop icon, this passes page 1 as an extra.
            intent.putExtra("page", 1);
            startActivity(intent);
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftx = fm.beginTransaction();
        // An id outside the three tabs commits an empty transaction.
        switch (checkedId) {
            case R.id.rb_home:
                ftx.hide(myFragment).hide(jianyingFragment).show(homeFragment);
                break;
            case R.id.rb_my:
                ftx.hide(homeFragment).hide(jianyingFragment).show(myFragment);
                break;
            case R.id.rb_jianying:
                ftx.hide(homeFragment).hide(myFragment).show(jianyingFragment);
                break;
        }
        ftx.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs first, so QQ share callbacks are forwarded for every request code.
        UMengUtils.getInstance().shareQQCallback(this, requestCode, resultCode, data);

        // RESULT_OK reopens LotteryActivity. Any other result, including a back-press cancel,
        // shows a login prompt.
        if (requestCode == REQUEST_LOGIN){
            if (resultCode == RESULT_OK){
                startActivity(new Intent(this, LotteryActivity.class));
            }else{
                Toast.makeText(HomeContainerActivity.this, "请先登陆~", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

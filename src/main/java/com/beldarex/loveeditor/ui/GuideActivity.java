/*
 * Shows three onboarding images in a swipeable pager and opens HomeContainerActivity when the user
 * taps skip or, on the last page, the go-main button. initView finds the views and installs the
 * adapter, and setListener uses those fields, so it must run after initView. Both exits start the
 * home screen and finish this activity, so back does not return to the guide.
 */
package com.beldarex.loveeditor.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;
import com.socks.library.KLog;

public class GuideActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private ViewPager vpPager;
    private ImageView ivSkip;
    private ImageView ivGoMain;
    private int width;
    private int height;

    /**
     * Drawable ids in page order. The array length is the page count, and length minus one is the
     * page index at which the go-main button appears.
     */
    private int[] imgs = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3
    };

    @Override
    protected void initView() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        vpPager = (ViewPager) findViewById(R.id.vp_pager);
        ivSkip = (ImageView) findViewById(R.id.iv_skip);
        ivGoMain = (ImageView) findViewById(R.id.iv_go_main);

        vpPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page that is instantiated gets a new ImageView, which Glide fills from the
                // drawable id; CENTER_CROP makes the image fill the page and crops whatever
                // overflows.
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int currentRes = imgs[position];
                Glide.with(container.getContext()).load(currentRes).into(iv);

                // The same view is added to the pager and returned as the page key, which is why
                // isViewFromObject can compare by identity.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    // object is the ImageView that instantiateItem returned for this position; any
                    // exception from removing it is printed and ignored.
                    container.removeView((View) object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KLog.d("page : " + position);
                // 最后一页显示进入主页
                ivGoMain.setVisibility(position == imgs.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivSkip.setOnClickListener(this);
        ivGoMain.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip and go-main share this exit by falling through.
            case R.id.iv_skip:
            case R.id.iv_go_main:
                startActivity(new Intent(GuideActivity.this, HomeContainerActivity.class));
                finish();
                break;
                default:
        }
    }
}

/*
 * Main edit screen of the mix flow, showing a preview frame, a right-hand menu, a play icon and a
 * crop container. The host activity must implement IMixRelease, which supplies the clip list, the
 * crop listener, and the title and volume callbacks. Tapping crop hides the menu and play icon and
 * shows the container. It then creates CropVideoFragment once, reinitializes it with the current
 * list, and swaps it into the container. A back press or onNext while crop is showing removes it,
 * restores the menu and play icon, and calls onBackToMain. Playback progress is passed down only
 * once the crop fragment exists.
 */
package com.talralio.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixlevel.dy.R;
import com.talralio.demo.fragment.helper.IMixRelease;
import com.talralio.fragment.BaseFragment;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;

public class MixReleaseFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.btn_channel)
    ExtButton mBtnChannel;
    @BindView(R.id.btn_crop)
    ExtButton mBtnCrop;
    @BindView(R.id.previewFrameMenu)
    PreviewFrameLayout mPreviewFrameMenu;
    @BindView(R.id.linearCropLayout)
    LinearLayout mLinearCropLayout;
    @BindView(R.id.iv_play_state)
    ImageView mIvPlayState;
    @BindView(R.id.ll_right_menu)
    LinearLayout mLlRightMenu;
    private IMixRelease mIMixRelease;
    private CropVideoFragment mCropVideoFragment;
    private Fragment mFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement IMixRelease.
        mIMixRelease = (IMixRelease) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //创建布局
        View content = inflater.inflate(R.layout.fragment_mix_release_layout, null);
        unbinder = ButterKnife.bind(this, content);
        //4：3
        mPreviewFrameMenu.setAspectRatio(0.75);
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.btn_channel)
    public void onMBtnChannelClicked() {
        mIMixRelease.onVolume();
    }

    @OnClick(R.id.btn_crop)
    public void onMBtnCropClicked() {
        //裁剪界面隐藏所有视图
        mLlRightMenu.setVisibility(View.GONE);
        mIvPlayState.setVisibility(View.GONE);
        mLinearCropLayout.setVisibility(View.VISIBLE);
        // The instance is reused across taps. initMedia runs on every tap before the transaction,
        // so the crop rows are built from the current list when its view is created.
        if (mCropVideoFragment == null) {
            mCropVideoFragment = new CropVideoFragment();
        }
        mCropVideoFragment.initMedia(mIMixRelease.getMixList(), mIMixRelease.getCropListener());
        //设置顶部标题头
        mIMixRelease.setNextText(R.string.next);
        mIMixRelease.setTvTitle(R.string.crop);
        //改变fragment
        changeFragment(mCropVideoFragment);
    }

    /**
     * commitAllowingStateLoss lets the swap happen even after state was saved, at the cost that it
     * may not be restored. mFragment records what to remove on back.
     */
    private void changeFragment(Fragment mFragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.linearCropLayout, mFragment)
                .commitAllowingStateLoss();
        this.mFragment = mFragment;
    }

    @Override
    public int onBackPressed() {
        // isShowing() is the BaseFragment check. When it is false, back falls through to the base
        // class.
        if (mCropVideoFragment != null && mCropVideoFragment.isShowing()) {
            getFragmentManager()
                    .beginTransaction()
                    .remove(mFragment)
                    .commitAllowingStateLoss();
            mLinearCropLayout.setVisibility(View.GONE);
            mLlRightMenu.setVisibility(View.VISIBLE);
            mIvPlayState.setVisibility(View.VISIBLE);
            //恢复功能菜单
            mIMixRelease.onBackToMain();
            // Returns 1 to report the back press as consumed.
            return 1;
        }
        return super.onBackPressed();
    }


    public void setProgress(float progress) {
        if (mCropVideoFragment != null) {
            mCropVideoFragment.setProgress(progress);
        }
    }

    public void setPlayStateResource(int resId) {
        // The field is null before view creation and after unbind, so calls in those windows are
        // ignored.
        if (mIvPlayState != null) {
            mIvPlayState.setBackgroundResource(resId);
        }
    }

    @OnClick(R.id.iv_play_state)
    public void onMIvPlayStateClicked() {
        mIMixRelease.onPlayClick();
    }

    /**
     * Returns true only when the crop panel was open and has been closed through the same path as
     * back. Otherwise it returns false with nothing changed.
     */
    public boolean onNext() {
        if (mCropVideoFragment != null && mCropVideoFragment.isShowing()) {
            //隐藏
            onBackPressed();
            return true;
        }
        return false;
    }
}

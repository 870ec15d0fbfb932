/*
 * Menu fragment for the edit screen. ButterKnife binds its views in onCreateView and unbinds them
 * in onDestroyView. Its handlers read and write the shared short video and music state held by the
 * TalraLioImpl singleton, and they drive the host ReleaseActivity's player and fragments. The
 * publish panel and the right menu swap visibility: onReleaseClick pauses playback and shows the
 * panel, and hiding it through onBack or onBackPressed restores the menu and restarts playback.
 */
package com.talralio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talralio.R;
import com.talralio.ReleaseActivity;
import com.talralio.TalraLioImpl;
import com.talralio.api.PublishVideoBaseFragment;
import com.talralio.model.MusicInfoImpl;
import com.rd.lib.ui.ExtButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 编辑页主菜单：换音乐、剪音乐、原声、特效、滤镜、存草稿；“下一步”打开发布页（标题和话题），“发布”导出
 */
public class ReleaseFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that.
     */
    RelativeLayout mRlTitleView;
    ImageView mIvReleaseBack;
    TextView mTvMusicName;
    TextView mTvTopicComplete;
    LottieAnimationView mIvMusicNode;
    LinearLayout mLlRightMenu;
    SimpleDraweeView mIvCdCover;
    ExtButton mBtnReleaseTrimMusic;
    ExtButton mBtnReleaseVoice;
    ExtButton mBtnReleaseEffect;
    ExtButton mBtnReleaseFilter;
    ExtButton mBtnRelease;
    ExtButton mBtnSaveDraft;
    CheckBox mBtnSaveToGallery;
    LinearLayout mLlPublishView;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        MusicInfoImpl music = TalraLioImpl.getInstance().getMusicInfo();
        // Missing music or an empty title shows an empty label; the cover is set only when an icon
        // URL exists.
        mTvMusicName.setText(music != null && !TextUtils.isEmpty(music.getTitle()) ? music.getTitle() : "");
        if (music != null && !TextUtils.isEmpty(music.getMusicIconUrl())) {
            mIvCdCover.setImageURI(music.getMusicIconUrl());
        }
        mBtnSaveToGallery.setChecked(TalraLioImpl.getInstance().getShortVideoInfo().getSaveToGallery());
        return view;
    }

    /**
     * Casts the host, so this fragment must be attached to a ReleaseActivity.
     */
    private ReleaseActivity getRelease() {
        return (ReleaseActivity) getActivity();
    }

    private boolean isPublishViewShowing() {
        return mLlPublishView.getVisibility() == View.VISIBLE;
    }

    public void onBack() {
        if (isPublishViewShowing()) {
            hidePublishView();
        } else {
            getRelease().onBackPressed();
        }
    }

    @Override
    public int onBackPressed() {
        // The null check lets a back press before the view is bound fall through to the base
        // class; the method returns 1 after hiding the panel and otherwise returns the base
        // class's value.
        if (mLlPublishView != null && isPublishViewShowing()) {
            hidePublishView();
            return 1;
        }
        return super.onBackPressed();
    }

    private void hidePublishView() {
        mLlPublishView.setVisibility(View.GONE);
        mLlRightMenu.setVisibility(View.VISIBLE);
        getRelease().start();
    }

    public void onMusicChange() {
        TalraLioImpl.getInstance().onChangeMusic(getActivity(), ReleaseActivity.REQUEST_CHANGE_MUSIC);
    }

    public void onTrimMusicClick() {
        if (TalraLioImpl.getInstance().existsMusic(true)) {
            getRelease().showFragment(getRelease().getMusicFragment());
        } else {
            onToast("请先选择音乐");
        }
    }

    /**
     * 开关原声
     */
    public void onVoiceClick() {
        // Reads, negates and writes back the original-audio flag, e.g. true becomes false, then
        // hands the host's player to updateMusic.
        boolean enabled = !TalraLioImpl.getInstance().getShortVideoInfo().getOriginalAudioEnabled();
        TalraLioImpl.getInstance().getShortVideoInfo().setOriginalAudioEnabled(enabled);
        TalraLioImpl.getInstance().updateMusic(getRelease().getPlayer());
    }

    public void onEffectClick() {
        getRelease().showEffect();
    }

    public void onFilterClick() {
        RecordFilterFragment filter = RecordFilterFragment.getInstance();
        filter.setIFragmentRecorder(getRelease(), getRelease(), true);
        getRelease().showFragment(filter);
    }

    public void onReleaseClick() {
        PublishVideoBaseFragment publish = TalraLioImpl.getInstance().getPublishFragment();
        // With no publish fragment the click does nothing: playback keeps running and the menu
        // stays.
        if (publish == null) {
            return;
        }
        getRelease().pause();
        mLlRightMenu.setVisibility(View.GONE);
        mLlPublishView.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws once
        // the activity's state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_publish_fragment, publish)
                .commitAllowingStateLoss();
    }

    /**
     * 发布
     */
    public void onTopicComplete() {
        // The application context is passed, and editing finishes right after publishVideo
        // returns.
        TalraLioImpl.getInstance().publishVideo(getActivity().getApplicationContext());
        getRelease().finishEditing();
    }

    public void onSaveDraftClick() {
        TalraLioImpl.getInstance().saveEditingVideoToDraft(getActivity().getApplicationContext());
        onToast("已存草稿");
        getRelease().finishEditing();
    }

    public void onSaveToGalleryChanged(boolean checked) {
        TalraLioImpl.getInstance().getShortVideoInfo().setSaveToGallery(checked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the bound fields, so handlers called later would find null
        // views.
        mUnbinder.unbind();
    }
}

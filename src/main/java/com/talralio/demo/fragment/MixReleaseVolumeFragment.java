/*
 * Volume screen for the mix release flow. It sets the preview aspect and lets a helper handler
 * fill the player area with thumbnails. The host activity must be MixVideoReleaseActivty, which
 * supplies the player factor object, the clip list, music presence and the current music level.
 * The music seek bar is enabled only when music exists, and only user-made changes are sent to
 * IMixFactor.onMusicFactor. Touches on the bottom menu are consumed so they do not reach the
 * preview beneath it.
 */
package com.talralio.demo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixlevel.dy.R;
import com.talralio.demo.MixVideoReleaseActivty;
import com.talralio.demo.fragment.helper.IMixFactor;
import com.talralio.demo.fragment.helper.MixReleaseVolumeFragmentHandler;
import com.talralio.fragment.BaseFragment;
import com.rd.lib.ui.PreviewFrameLayout;

public class MixReleaseVolumeFragment extends BaseFragment {

    /**
     * Created in initView and released and nulled in onDestroyView.
     */
    private MixReleaseVolumeFragmentHandler mFragmentHandler;
    //提供播放器管理
    private IMixFactor mIMixFactor;
    private Unbinder mUnbinder;
    @BindView(R.id.sb_voice_music)
    SeekBar mSbVoiceMusic;
    @BindView(R.id.ll_voice_bottom_menu)
    LinearLayout mLlVoiceBottomMenu;
    @BindView(com.talralio.R.id.playerParent)
    FrameLayout mPlayerParent;
    @BindView(com.talralio.R.id.previewFrame)
    PreviewFrameLayout mPreviewFrame;

    public static MixReleaseVolumeFragment newInstance() {
        return new MixReleaseVolumeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_release_volume_layout, container, false);
        mUnbinder = ButterKnife.bind(this, content);
        //消费触摸事件，不向下传递
        mLlVoiceBottomMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return content;
    }

    /**
     * initView runs here, after binding in onCreateView, so all bound fields are set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mPreviewFrame.setAspectRatio(0.75);
        //得到帮助类
        MixVideoReleaseActivty activty = (MixVideoReleaseActivty) getActivity();
        mFragmentHandler = new MixReleaseVolumeFragmentHandler(mPlayerParent);
        //得到播放器管理
        mIMixFactor = activty.getMixFactor();
        //设置播放器管理
        mFragmentHandler.setFactorCallBack(mIMixFactor);
        //填充内容
        mFragmentHandler.initThumb(getActivity(), activty.getMixList());
        // Enabled state decides the branch below. Disabled shows progress 0 with a full secondary
        // bar of 100.
        mSbVoiceMusic.setEnabled(activty.isExistsMusic());
        if (mSbVoiceMusic.isEnabled()) {
            // The listener is attached before setProgress, but the initial value arrives with
            // fromUser false and is filtered out below, so it is not sent back to the factor.
            mSbVoiceMusic.setOnSeekBarChangeListener(onVoiceChangedListener);
            //设置音量比例
            mSbVoiceMusic.setProgress(activty.getMusicFactor());
            //主动锁死
            mSbVoiceMusic.setSecondaryProgress(0);
        } else {
            mSbVoiceMusic.setProgress(0);
            mSbVoiceMusic.setSecondaryProgress(100);
        }
    }


    private SeekBar.OnSeekBarChangeListener onVoiceChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags from the user are forwarded. The null check covers changes before
            // initView has set the factor.
            if (fromUser && mIMixFactor != null) {
                mIMixFactor.onMusicFactor(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public int onBackPressed() {
        // Reports back as consumed while this screen is showing, and leaves closing the screen to
        // the host.
        if (isShowing) {
            return 1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both releases are null-guarded and then nulled, so a repeated onDestroyView does
        // nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mFragmentHandler != null) {
            mFragmentHandler.onDestoryView();
            mFragmentHandler = null;
        }
    }

}

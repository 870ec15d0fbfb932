/*
 * Mixer panel with two seek bars, one for music and one for the original track, plus a confirm
 * button. The owner calls init with music presence and the two starting levels, and calls
 * initListener, before the view is created. The levels are applied to the bars in a posted task
 * after view creation. Every progress change, including these programmatic ones, is reported to
 * IVoiceListener, split by seek bar id. A back press while showing resets both bars to the levels
 * from init, and the confirm button calls onSure.
 */
package com.talralio.demo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.ixlevel.dy.R;
import com.talralio.demo.listener.IVoiceListener;
import com.talralio.fragment.BaseFragment;

public class MixVoiceFragment extends BaseFragment {

    @BindView(R.id.sb_voice_music)
    SeekBar mSbVoiceMusic;
    @BindView(R.id.sb_voice_original)
    SeekBar mSbVoiceOriginal;
    @BindView(R.id.iv_voice_sure)
    ImageView mIvVoiceSure;

    private Unbinder mUnbinder;
    private IVoiceListener mIVoiceListener;

    private int mOriginalMixFactor;
    private int mMusicMixFactor;
    /**
     * Decides whether the music bar is enabled. It stays false unless init sets it.
     */
    private boolean existMusic=false;

    public MixVoiceFragment() {
    }

    /**
     * Stores values only and touches no views. The two levels are also the restore point used by
     * onBackPressed.
     */
    public void init(boolean existMusic,int mixOriginalFactor, int mixMusicFactor) {
        this.existMusic = existMusic;
        mMusicMixFactor = mixMusicFactor;
        mOriginalMixFactor = mixOriginalFactor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_mix_voice, container, false);
        mUnbinder = ButterKnife.bind(this, content);
        //显示确定按钮
        mIvVoiceSure.setVisibility(View.VISIBLE);
        initView();
        return content;
    }

    public void initListener(IVoiceListener voiceListener) {
        mIVoiceListener = voiceListener;
    }

    /**
     * The music bar is enabled only by existMusic; the original one always.
     */
    private void initView() {
        mSbVoiceMusic.setOnSeekBarChangeListener(onVoiceChangedListener);
        mSbVoiceMusic.setEnabled(existMusic);
        mSbVoiceOriginal.setOnSeekBarChangeListener(onVoiceChangedListener);
        mSbVoiceOriginal.setEnabled(true);
        // Posting defers the initial levels until after onCreateView returns. Because listeners
        // are already attached, these setProgress calls also reach IVoiceListener.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mSbVoiceMusic.isEnabled()) {
                    //设置音量比例
                    mSbVoiceMusic.setProgress(mMusicMixFactor);
                    //主动锁死
                    mSbVoiceMusic.setSecondaryProgress(0);
                } else {
                    mSbVoiceMusic.setProgress(0);
                    mSbVoiceMusic.setSecondaryProgress(100);
                }
                if (mSbVoiceOriginal.isEnabled()) {
                    //设置音量比例
                    mSbVoiceOriginal.setProgress(mOriginalMixFactor);
                    //主动锁死
                    mSbVoiceOriginal.setSecondaryProgress(0);
                } else {
                    mSbVoiceOriginal.setProgress(0);
                    mSbVoiceOriginal.setSecondaryProgress(100);
                }
            }
        });
    }


    private SeekBar.OnSeekBarChangeListener onVoiceChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Routes by view id. A bar with any other id is ignored.
            int id = seekBar.getId();
            if (id == R.id.sb_voice_music) {
                // No null check here, so initListener must have been called before any bar
                // changes.
                mIVoiceListener.onMusic(progress);
            } else if (id == R.id.sb_voice_original) {
                mIVoiceListener.onOriginal(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @OnClick(R.id.iv_voice_sure)
    public void onSure() {
        mIVoiceListener.onSure();
    }

    @Override
    public int onBackPressed() {
        // Restoring through setProgress fires onProgressChanged, so the listener receives the
        // reset values as well.
        if (isShowing) {
            //恢复数据
            mSbVoiceMusic.setProgress(mMusicMixFactor);
            mSbVoiceOriginal.setProgress(mOriginalMixFactor);
            return 1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }


    /**
     * Returns true to consume touches on the bottom menu so they do not pass to views beneath it.
     */
    @OnTouch(R.id.ll_voice_bottom_menu)
    public boolean onTouch() {
        //消费触摸事件，不向下传递
        return true;
    }
}

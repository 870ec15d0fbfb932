/*
 * Shows two seek bars that set the level of the original sound and of the music, and passes each
 * progress change to an IVoiceListener. The caller sets the starting levels through init and the
 * listener through initListener. Both calls must come before the Runnable posted by initView runs,
 * because setting the progress there already calls the listener. A back press while the fragment
 * is showing puts both bars back at the init levels. The confirm icon calls the listener's onSure.
 */
package com.beldarex.loveeditor.ui.workshop;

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

import com.talralio.demo.listener.IVoiceListener;
import com.talralio.fragment.BaseFragment;
import com.beldarex.loveeditor.R;

public class MixVoiceFragment extends BaseFragment {

    @BindView(R.id.iv_voice_sure) ImageView mIvVoiceSure;
    private Unbinder mUnbinder;

    private boolean existMusic = false;
    private IVoiceListener mIVoiceListener;
    /**
     * Starting levels from init. initView applies them and onBackPressed restores them.
     */
    private int mOriginalMixFactor;
    private int mMusicMixFactor;

    @BindView(R.id.sb_voice_original) SeekBar mSbVoiceOriginal;
    @BindView(R.id.sb_voice_music) SeekBar mSbVoiceMusic;

    public void init(boolean existMusic, int mOriginalMixFactor, int mMusicMixFactor) {
        this.existMusic = existMusic;
        this.mMusicMixFactor = mMusicMixFactor;
        this.mOriginalMixFactor = mOriginalMixFactor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mix_voice, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mIvVoiceSure.setVisibility(View.VISIBLE);
        initView();
        return view;
    }

    public void initListener(IVoiceListener iVoiceListener) {
        mIVoiceListener = iVoiceListener;
    }

    /**
     * With no music, the music bar is disabled. The branch below then gives it empty progress and
     * secondary progress filled to 100.
     */
    private void initView() {

        mSbVoiceMusic.setOnSeekBarChangeListener(onVoiceChangedListener);
        mSbVoiceMusic.setEnabled(existMusic);
        mSbVoiceOriginal.setOnSeekBarChangeListener(onVoiceChangedListener);
        mSbVoiceOriginal.setEnabled(true);
        // The progress is applied on a later pass of the main loop, after onCreateView has
        // returned. Each setProgress fires onVoiceChangedListener, so the listener receives the
        // starting levels as changes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mSbVoiceMusic.isEnabled()) {
                    mSbVoiceMusic.setProgress(mMusicMixFactor);
                    mSbVoiceMusic.setSecondaryProgress(0);
                } else {
                    mSbVoiceMusic.setProgress(0);
                    mSbVoiceMusic.setSecondaryProgress(100);
                }

                if (mSbVoiceOriginal.isEnabled()) {
                    mSbVoiceOriginal.setProgress(mOriginalMixFactor);
                    mSbVoiceOriginal.setSecondaryProgress(0);
                } else {
                    mSbVoiceOriginal.setProgress(0);
                    mSbVoiceOriginal.setSecondaryProgress(100);
                }
            }
        });
    }


    @OnClick(R.id.iv_voice_sure) public void onSure() {
        mIVoiceListener.onSure();
    }


    /**
     * While the fragment is showing, it returns 1 after resetting both bars. Each setProgress
     * fires the change listener, so the listener hears the restored levels. Otherwise the base
     * class decides the result.
     */
    @Override public int onBackPressed() {
        if (isShowing) {
            mSbVoiceMusic.setProgress(mMusicMixFactor);
            mSbVoiceOriginal.setProgress(mOriginalMixFactor);
            return 1;
        }
        return super.onBackPressed();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound fields and listeners, and it throws if it is called a second
        // time.
        mUnbinder.unbind();
    }

    /**
     * Routes by view id: the music bar goes to onMusic and the original bar to onOriginal.
     * fromUser is never checked, so changes made in code are forwarded too.
     */
    private SeekBar.OnSeekBarChangeListener onVoiceChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.sb_voice_music) {
                mIVoiceListener.onMusic(progress);
            } else if (id == R.id.sb_voice_original) {
                mIVoiceListener.onOriginal(progress);
            }
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Returning true consumes every touch on the bottom menu.
     */
    @OnTouch(R.id.ll_voice_bottom_menu) public boolean onTouch() {
        return true;
    }

}

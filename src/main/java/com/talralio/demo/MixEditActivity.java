/*
 * Previews the video whose path arrives in MixRecordActivity.EXTRA_PATH as a one-scene
 * VirtualVideo, and lets the user pause or resume it. MixVoiceFragment sets the volumes and
 * reports back through IVoiceListener; every slider change is written straight to TalraLioImpl.
 * Next passes the mix path to onMixEdit, syncs to the database and opens ReleaseActivity.
 */
package com.talralio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ixlevel.dy.R;
import com.talralio.ReleaseActivity;
import com.talralio.TalraLioImpl;
import com.talralio.demo.fragment.MixVoiceFragment;
import com.talralio.demo.listener.IVoiceListener;
import com.talralio.model.ShortVideoInfoImpl;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateImageView;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.models.Scene;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 同框编辑：预览合成好的同框视频，调配乐和原声的音量；“下一步”把它作为导入的视频进入编辑页
 */
public class MixEditActivity extends AppCompatActivity implements IVoiceListener {
    RadioGroup mMixMenuGroup;
    ImageView mIvPlayState;
    RotateImageView mBack;
    ExtButton mNext;
    VirtualVideoView mPlayer;
    PreviewFrameLayout mPreviewFrame;

    private Unbinder mUnbinder;
    /**
     * Read from the intent; it is both previewed and handed to onMixEdit.
     */
    private String mMixPath;
    /**
     * Non-null only while the volume panel is shown; onSure removes the panel and clears this
     * field.
     */
    private MixVoiceFragment mVoiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_edit);
        mUnbinder = ButterKnife.bind(this);
        mMixPath = getIntent().getStringExtra(MixRecordActivity.EXTRA_PATH);
        // The cast to double avoids integer division. For example, 720 by 1280 gives 0.5625
        // instead of 0.
        mPreviewFrame.setAspectRatio((double) TalraLioImpl.setting.videoWidth / TalraLioImpl.setting.videoHeight);
        VirtualVideo virtualVideo = mPlayer.getVirtualVideo();
        // Any failure building the preview is swallowed, leaving the player empty while the rest
        // of the screen still works.
        try {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(mMixPath);
            virtualVideo.addScene(scene);
            virtualVideo.build(mPlayer);
        } catch (Exception e) {
            // 预览不可用
        }
        mMixMenuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the voice tab is handled. clearCheck also fires this listener, with id -1,
                // which this check ignores.
                if (checkedId == R.id.rb_mix_voice) {
                    showVoice();
                }
            }
        });
    }

    private void showVoice() {
        // The sliders start from the current short video's stored original and music factors, and
        // the fragment is also given the existsMusic(true) result.
        ShortVideoInfoImpl info = TalraLioImpl.getInstance().getShortVideoInfo();
        mVoiceFragment = new MixVoiceFragment();
        mVoiceFragment.init(TalraLioImpl.getInstance().existsMusic(true), info.getOriginalMixFactor(), info.getMusicMixFactor());
        mVoiceFragment.initListener(this);
        // replace keeps a single panel in the container even when the tab is chosen again.
        // commitAllowingStateLoss lets the transaction run after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.mix_edit_fragment, mVoiceFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 播放或暂停
     */
    public void onViewClicked() {
        // Toggles playback; the play icon is visible only while paused.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mIvPlayState.setVisibility(View.VISIBLE);
        } else {
            mPlayer.start();
            mIvPlayState.setVisibility(View.GONE);
        }
    }

    public void onMBackClicked() {
        onBackPressed();
    }

    public void onMNextClicked() {
        // Passes the current music, the mix path, true and 1f to onMixEdit, and syncs to the
        // database before ReleaseActivity is started.
        TalraLioImpl.getInstance().onMixEdit(this, TalraLioImpl.getInstance().getMusicInfo(), mMixPath, true, 1f);
        TalraLioImpl.getInstance().syncToDB();
        startActivity(new Intent(this, ReleaseActivity.class));
    }

    @Override
    public void onMusic(int progress) {
        // Values are stored on every change, so the last slider position stays even if onSure is
        // never pressed.
        TalraLioImpl.getInstance().setMusicMixFactor(progress);
    }

    @Override
    public void onOriginal(int progress) {
        TalraLioImpl.getInstance().setOriginalMixFactor(progress);
    }

    @Override
    public void onSure() {
        if (mVoiceFragment != null) {
            // The panel is removed and the field cleared, so the next showVoice builds a fresh
            // fragment.
            getSupportFragmentManager().beginTransaction().remove(mVoiceFragment).commitAllowingStateLoss();
            mVoiceFragment = null;
        }
        // Unchecking the group lets choosing the same tab fire onCheckedChanged again.
        mMixMenuGroup.clearCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound first, then cleanUp frees the preview player.
        mUnbinder.unbind();
        mPlayer.cleanUp();
    }
}

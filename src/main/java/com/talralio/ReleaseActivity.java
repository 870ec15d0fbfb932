package com.talralio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.talralio.api.model.MusicInfo;
import com.talralio.fragment.BaseFragment;
import com.talralio.fragment.EffectFragment;
import com.talralio.fragment.MusicFragment;
import com.talralio.fragment.ReleaseFragment;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.listener.IFragmentRelease;
import com.talralio.model.ClipVideoInfo;
import com.talralio.model.MusicInfoImpl;
import com.talralio.utils.AppConfiguration;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;

import java.util.List;

/**
 * 编辑页：预览拼接好的视频，在主菜单（ReleaseFragment）和特效、滤镜、剪音乐之间切换，发布或存草稿。
 * 返回键回到录制页（结果RESULT_OK），发布或存草稿后结束编辑（结果RESULT_CANCELED，录制页随之关闭）。
 */
public class ReleaseActivity extends AppCompatActivity implements IFragmentRelease, IFragmentRecorder {
    public static final int REQUEST_CHANGE_MUSIC = 1;
    private VirtualVideoView mPlayer;
    private ReleaseFragment mReleaseFragment;
    private BaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        mPlayer = findViewById(R.id.release_player);
        mPlayer.setAutoRepeat(true);
        AppConfiguration.onSaveLastPage(false);
        mReleaseFragment = new ReleaseFragment();
        MusicFragment.setInstance(null);
        reload();
        showFragment(mReleaseFragment);
    }

    public VirtualVideoView getPlayer() {
        return mPlayer;
    }

    public MusicFragment getMusicFragment() {
        MusicFragment fragment = MusicFragment.getInstance();
        fragment.setFromRelease(true);
        return fragment;
    }

    public void showFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.release_fragment, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 打开特效页，其时间轴按编辑中的视频生成
     */
    public void showEffect() {
        EffectFragment effect = EffectFragment.getInstance();
        showFragment(effect);
        getSupportFragmentManager().executePendingTransactions();
        String path = TalraLioImpl.getInstance().getShortVideoInfo().getEditingVideoPath();
        VideoConfig config = new VideoConfig();
        VirtualVideo.getMediaInfo(path, config);
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        effect.initThumbnail(config.getVideoHeight() > 0 ? (float) config.getVideoWidth() / config.getVideoHeight() : 1f, scene);
    }

    /**
     * 发布或存草稿后结束编辑
     */
    public void finishEditing() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != mReleaseFragment) {
            mCurrentFragment.onBackPressed();
            // 特效页返回时已自行回到主菜单
            if (mCurrentFragment != mReleaseFragment) {
                backToMainMenu();
            }
            return;
        }
        if (mReleaseFragment.onBackPressed() > 0) {
            return;
        }
        TalraLioImpl.getInstance().syncToDB();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_MUSIC && resultCode == RESULT_OK && data != null) {
            MusicInfo music = data.getParcelableExtra(MusicInfo.INTENT_EXTRA_KEY_NAME);
            if (music != null) {
                TalraLioImpl.getInstance().getShortVideoInfo().setMusicInfo(new MusicInfoImpl(music));
                TalraLioImpl.getInstance().updateMusic(mPlayer);
                showFragment(mReleaseFragment = new ReleaseFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.cleanUp();
    }

    // IFragmentRelease：预览播放器

    @Override
    public float getDuration() {
        float duration = mPlayer.getDuration();
        return duration > 0 ? duration : TalraLioImpl.getInstance().getShortVideoDuration();
    }

    @Override
    public float getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(float position) {
        mPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    /**
     * 按当前的片段、特效、配乐和滤镜重新加载预览
     */
    @Override
    public void reload() {
        try {
            TalraLioImpl.getInstance().loadAllMedia(mPlayer);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backToMainMenu() {
        showFragment(mReleaseFragment);
        start();
    }

    @Override
    public void changeFilterType(int filterType) {
        TalraLioImpl.getInstance().changeFilter(filterType);
    }

    @Override
    public void onCropRangeChanged(float start, float end) {
        MusicInfoImpl music = TalraLioImpl.getInstance().getMusicInfo();
        if (music != null) {
            music.setTrimRange(start, end);
            TalraLioImpl.getInstance().updateMusic(mPlayer);
        }
    }

    // IFragmentRecorder：编辑页里的滤镜和剪音乐

    @Override
    public void onCropMusicAffirm() {
        TalraLioImpl.getInstance().syncToDB();
        backToMainMenu();
    }

    @Override
    public void onCropMusicCancel() {
        backToMainMenu();
    }

    @Override
    public void onCameraFilter(boolean isCancel) {
        backToMainMenu();
    }

    @Override
    public List<ClipVideoInfo> getClipVideoList() {
        return TalraLioImpl.getInstance().getClipVideos();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onStartRecord() {
    }

    @Override
    public void onStopRecord() {
    }

    @Override
    public void onSure() {
    }

    @Override
    public void onSureBg() {
    }

    @Override
    public void onCropMusic() {
        showFragment(getMusicFragment());
    }

    @Override
    public void onCameraFilterClick() {
    }

    @Override
    public void onFaceuClick() {
    }

    @Override
    public void onFaceu() {
    }

    @Override
    public void onDelayRecord() {
    }
}

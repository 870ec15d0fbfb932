/*
 * Lays out two videos in one frame, lets the user trim each one and set its volume, and then
 * renders the pair into a single mp4. mMixList holds both tracks and is the one state the
 * fragments edit through IMixRelease. The volume and crop callbacks write into that list, and
 * reload rebuilds the player's preview from it through fill. onNext renders the same scene with
 * fill into a fresh VirtualVideo and, on success, opens MixEditActivity with the new file's path.
 * Back and next are offered to the main fragment first, while the volume fragment only ever
 * returns to the main one.
 */
package com.talralio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.dy.R;
import com.talralio.TalraLioImpl;
import com.talralio.demo.fragment.MixReleaseFragment;
import com.talralio.demo.fragment.MixReleaseVolumeFragment;
import com.talralio.demo.fragment.helper.IMixFactor;
import com.talralio.demo.fragment.helper.IMixRelease;
import com.talralio.demo.listener.ICropListener;
import com.talralio.demo.mix.MixInfo;
import com.talralio.demo.mix.ModeUtils;
import com.talralio.fragment.BaseFragment;
import com.talralio.utils.PathUtils;
import com.talralio.utils.SysAlertDialog;
import com.rd.lib.ui.ExtButton;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;

import java.util.ArrayList;

/**
 * 同框编排：选中的视频和录好的视频各占画面的一部分；可截取各路、调各路音量，“下一步”合成同框视频
 */
public class MixVideoReleaseActivty extends AppCompatActivity implements IMixRelease {
    /**
     * Entry 0 is the clip passed in the intent and entry 1 is the editing video. This order, set
     * in onCreate, is the index that onMixVoice receives and the order in which fill adds media to
     * the scene.
     */
    private final ArrayList<MixInfo> mMixList = new ArrayList<>();
    private VirtualVideoView mPlayer;
    private TextView mTvTitle;
    private ExtButton mBtnNext;
    private MixReleaseFragment mReleaseFragment;
    /**
     * Compared by identity with mReleaseFragment; any other value means the volume fragment is
     * showing, which back and next handle differently.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Starts at 100 and changes only through onMusicFactor, so getMusicFactor reports the last
     * value set on this screen.
     */
    private int mMusicFactor = 100;

    /**
     * Track volumes are only stored in MixInfo here. The preview uses them after the next reload,
     * and the export reads them through fill.
     */
    private final IMixFactor mMixFactor = new IMixFactor() {
        @Override
        public void onMixVoice(int index, int mixFactor) {
            // index is a position in mMixList, so only 0 or 1 is valid.
            mMixList.get(index).setOriginalFactor(mixFactor);
        }

        @Override
        public void onMusicFactor(int musicFactor) {
            mMusicFactor = musicFactor;
            // The music level is also pushed to TalraLioImpl, unlike the per-track levels.
            TalraLioImpl.getInstance().setMusicMixFactor(musicFactor);
        }
    };

    /**
     * Pausing at the first touch keeps the preview still while the range is dragged. onTrimChanged
     * ignores its arguments and rebuilds from MixInfo, so the new range must already be stored
     * there.
     */
    private final ICropListener mCropListener = new ICropListener() {
        @Override
        public void beginTouch() {
            mPlayer.pause();
        }

        @Override
        public void onTrimChanged(float start, float end) {
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_video_release);
        mPlayer = findViewById(R.id.mixPlayer);
        mTvTitle = findViewById(R.id.tvMixTitle);
        mBtnNext = findViewById(R.id.btnNext);
        // Falls back to MODE_LEFT_RIGHT when the intent carries no mode.
        int mode = getIntent().getIntExtra(MixRecordActivity.EXTRA_MODE, ModeUtils.MODE_LEFT_RIGHT);
        // The passed clip takes the mode's rect 1 and the editing video takes rect 0.
        mMixList.add(new MixInfo(getIntent().getStringExtra(MixRecordActivity.EXTRA_PATH), ModeUtils.getMixRect(mode, 1)));
        mMixList.add(new MixInfo(TalraLioImpl.getInstance().getShortVideoInfo().getEditingVideoPath(),
                ModeUtils.getMixRect(mode, 0)));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        // Created once and kept, so identity checks against mCurrentFragment work and its state
        // survives a trip to the volume panel.
        mReleaseFragment = new MixReleaseFragment();
        // The preview is built before the first fragment appears. onBackToMain then shows the
        // release fragment because mCurrentFragment is still null.
        reload();
        onBackToMain();
    }

    private void showFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.mix_release_fragment, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 按各路的截取区间和音量重新加载预览
     */
    private void reload() {
        // Reuses the player's own VirtualVideo; fill resets it first, so repeated reloads do not
        // stack media.
        VirtualVideo virtualVideo = mPlayer.getVirtualVideo();
        try {
            fill(virtualVideo);
            virtualVideo.build(mPlayer);
        } catch (Exception e) {
            // 预览不可用时仍可编排
        }
    }

    /**
     * Builds one scene holding every track of mMixList, each with its trim range, original-sound
     * level and on-screen rect. The preview and the export both use it, so both render the same
     * layout.
     */
    private void fill(VirtualVideo virtualVideo) throws InvalidArgumentException {
        virtualVideo.reset();
        Scene scene = VirtualVideo.createScene();
        for (MixInfo info : mMixList) {
            MediaObject media = scene.addMedia(info.getMixPath());
            media.setTimeRange(info.getTrimStart(), info.getTrimEnd());
            media.setMixFactor(info.getOriginalFactor());
            media.setShowRectF(info.getMixRect());
        }
        virtualVideo.addScene(scene);
    }

    public IMixFactor getMixFactor() {
        return mMixFactor;
    }

    public int getMusicFactor() {
        return mMusicFactor;
    }

    public boolean isExistsMusic() {
        return TalraLioImpl.getInstance().existsMusic(true);
    }

    @Override
    public ArrayList<MixInfo> getMixList() {
        return mMixList;
    }

    @Override
    public void onBackToMain() {
        setTvTitle(R.string.crop);
        setNextText(R.string.next);
        // Skips the transaction when the release fragment is already showing.
        if (mCurrentFragment != mReleaseFragment) {
            showFragment(mReleaseFragment);
        }
    }

    @Override
    public void onVolume() {
        // A new volume fragment is made each time; since it is never mReleaseFragment, back
        // returns to the main fragment.
        showFragment(new MixReleaseVolumeFragment());
    }

    @Override
    public void onPlayClick() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mReleaseFragment.setPlayStateResource(android.R.drawable.ic_media_play);
        } else {
            mPlayer.start();
            mReleaseFragment.setPlayStateResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    public ICropListener getCropListener() {
        return mCropListener;
    }

    @Override
    public void setTvTitle(int stringResId) {
        mTvTitle.setText(stringResId);
    }

    @Override
    public void setNextText(int btnNextSrcId) {
        mBtnNext.setText(btnNextSrcId);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the volume panel. Next the release fragment may consume it by
        // returning non-zero. Only then does the screen close.
        if (mCurrentFragment != mReleaseFragment) {
            onBackToMain();
            return;
        }
        if (mReleaseFragment.onBackPressed() != 0) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 合成同框视频，成功后进入同框编辑
     */
    private void onNext() {
        // On the main fragment, a true result means the fragment handled the tap and nothing is
        // exported; from the volume panel, next always exports.
        if (mCurrentFragment == mReleaseFragment && mReleaseFragment.onNext()) {
            return;
        }
        // A separate VirtualVideo leaves the preview untouched; it is released in onExportEnd.
        final VirtualVideo virtualVideo = new VirtualVideo();
        try {
            fill(virtualVideo);
        } catch (InvalidArgumentException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        final String path = PathUtils.getTempFileNameForSdcard("editing_mix", "mp4");
        VideoConfig config = new VideoConfig();
        // Size, frame rate and bitrate all come from TalraLioImpl.setting.
        config.setVideoSize(TalraLioImpl.setting.videoWidth, TalraLioImpl.setting.videoHeight);
        config.setVideoFrameRate(TalraLioImpl.setting.videoFrameRate);
        config.setVideoEncodingBitRate(TalraLioImpl.setting.videoPublishBitrate);
        TalraLioImpl.getInstance().exportEdit(virtualVideo, this, path, config, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                // Released on success and on failure alike.
                virtualVideo.release();
                // Any result at or above RESULT_SUCCESS counts as success; otherwise the result
                // code is shown in a short auto-hiding dialog.
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    startActivity(new Intent(MixVideoReleaseActivty.this, MixEditActivity.class)
                            .putExtra(MixRecordActivity.EXTRA_PATH, path));
                } else {
                    SysAlertDialog.showAutoHideDialog(MixVideoReleaseActivty.this, null,
                            "Export failed,result:" + result, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the activity is gone.
        mPlayer.cleanUp();
    }
}

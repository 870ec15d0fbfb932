/*
 * Records camera segments while the chosen video plays, for left-right or top-bottom mixing. Mode
 * and path arrive as EXTRA_MODE and EXTRA_PATH and are passed on unchanged to
 * MixVideoReleaseActivty. startRecord seeks the player and starts both the player and the camera,
 * stopRecord pauses both, and RecorderCore reports back through the IRecorderCallBack methods.
 * Finished segments go into TalraLioImpl's clip list, show as marks on the segmented bar and are
 * synced to the database after each add or delete. Next joins them.
 */
package com.talralio.demo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixlevel.dy.R;
import com.talralio.TalraLioImpl;
import com.talralio.model.ClipVideoInfo;
import com.talralio.ui.ExtBtnRecord;
import com.talralio.ui.ExtProgressBar;
import com.talralio.utils.PathUtils;
import com.talralio.utils.SysAlertDialog;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.ExtTextView;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateImageView;
import com.rd.lib.utils.FileUtils;
import com.rd.recorder.api.IRecorderCallBack;
import com.rd.recorder.api.RecorderConfig;
import com.rd.recorder.api.RecorderCore;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.Scene;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 同框录制：一边播放选中的视频，一边分段录制摄像头；“下一步”拼接录好的片段，进入同框编排
 */
public class MixRecordActivity extends AppCompatActivity implements IRecorderCallBack {
    /**
     * EXTRA_PATH is also read by MixEditActivity.
     */
    static final String EXTRA_MODE = "mix_mode";
    static final String EXTRA_PATH = "mix_path";
    /**
     * Cycled by onRecorderSpeed. The chosen value is passed to RecorderCore when a segment starts
     * and stored on the clip when it ends.
     */
    private static final float[] SPEEDS = {0.5f, 1f, 2f};

    ExtTextView mRecorderCancel;
    ImageView mPlayState;
    ExtTextView mRecorderSpeed;
    RotateImageView mSwitchCamera;
    SeekBar mPlayerSeekBar;
    FrameLayout mPreviewMenuFrame;
    LinearLayout mixMenuLayout;
    ExtProgressBar sbar;
    ExtBtnRecord btnRecorder;
    PreviewFrameLayout mPreviewFrame;
    ExtButton mBtnNext;
    VirtualVideoView player;
    FrameLayout playerParent;

    private Unbinder mUnbinder;
    private int mMode;
    private String mMixPath;
    /**
     * Index into SPEEDS; starting at 1 means recording begins at 1x.
     */
    private int mSpeedIndex = 1;
    /**
     * Set in startRecord and read in onRecordEnd to build the clip, or to delete the video file
     * when the segment is too short.
     */
    private String mRecordingVideoPath, mRecordingAudioPath;
    /**
     * Kept so a new failure dismisses the previous dialog instead of stacking dialogs.
     */
    private Dialog mFailedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_record);
        mUnbinder = ButterKnife.bind(this);
        // Falls back to 0, the value of ModeUtils.MODE_LEFT_RIGHT, when the extra is absent.
        mMode = getIntent().getIntExtra(EXTRA_MODE, 0);
        mMixPath = getIntent().getStringExtra(EXTRA_PATH);
        // Left-right lays the menu out in a row, while any other mode stacks it. The preview
        // ratios are 9:16 (0.5625) and 16:9 (1.7778).
        mixMenuLayout.setOrientation(mMode == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mPreviewFrame.setAspectRatio(mMode == 0 ? 0.5625 : 1.7778);
        // Duration is in seconds and both bars count milliseconds, so a 12.5 s video gives a range
        // of 12500.
        float duration = VirtualVideo.getMediaInfo(mMixPath, null);
        sbar.setInterval(0, (int) (duration * 1000));
        mPlayerSeekBar.setMax((int) (duration * 1000));
        loadPlayer();
        btnRecorder.setTranistion(mPreviewMenuFrame);
        // Both onEnd and onActionUp stop the segment, so either the button's own end signal or
        // lifting the finger finishes it.
        btnRecorder.setLongListener(new ExtBtnRecord.onLongListener() {
            @Override
            public void onActionDown() {
            }

            @Override
            public void onBegin() {
                startRecord();
            }

            @Override
            public void onEnd() {
                stopRecord();
            }

            @Override
            public void onActionUp() {
                stopRecord();
            }
        });
    }

    private void loadPlayer() {
        VirtualVideo virtualVideo = player.getVirtualVideo();
        // reset drops any earlier scene, so the player holds only the chosen video.
        virtualVideo.reset();
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMixPath);
            virtualVideo.addScene(scene);
            virtualVideo.build(player);
        } catch (InvalidArgumentException e) {
            // An invalid media argument is shown as a toast; other build errors just leave the
            // preview empty.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // 预览不可用
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Releases any earlier camera view before configuring. onStart runs again after every
        // onStop, and onStop also recycles the view.
        RecorderCore.recycleCameraView();
        RecorderConfig config = new RecorderConfig();
        // Size, frame rate and bitrate come from TalraLioImpl.setting, and setEnableFront(true)
        // enables the front camera.
        config.setVideoSize(TalraLioImpl.setting.videoWidth, TalraLioImpl.setting.videoHeight);
        config.setVideoFrameRate(TalraLioImpl.setting.videoFrameRate);
        config.setVideoBitrate(TalraLioImpl.setting.videoRecordBitrate);
        config.setEnableFront(true);
        RecorderCore.setEncoderConfig(config);
        RelativeLayout cameraLayout = findViewById(R.id.mix_camera_layout);
        // The result arrives in onPrepared, where any status other than 1 opens the exit dialog.
        RecorderCore.onPrepare(cameraLayout, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A segment still in progress is stopped before the camera view is recycled.
        if (RecorderCore.isRecording()) {
            stopRecord();
        }
        RecorderCore.recycleCameraView();
    }

    /**
     * Fetched from TalraLioImpl on every call. Changes made through it here are followed by
     * syncToDB.
     */
    private List<ClipVideoInfo> getClips() {
        return TalraLioImpl.getInstance().getClipVideos();
    }

    private void startRecord() {
        // Each segment's video and audio files are named under the current short video's base
        // path.
        String basePath = TalraLioImpl.getInstance().getShortVideoInfo().getBasePath();
        mRecordingVideoPath = PathUtils.getRecordMp4FileName(basePath);
        mRecordingAudioPath = PathUtils.getRecordM4aFileName(basePath);
        // Playback moves to the current short video's duration, so a new segment continues the
        // source video where the recorded part ends.
        player.seekTo(TalraLioImpl.getInstance().getShortVideoDuration());
        player.start();
        // Passes the selected speed; for example, index 0 gives 0.5.
        RecorderCore.startRecord(mRecordingVideoPath, mRecordingAudioPath, SPEEDS[mSpeedIndex]);
    }

    private void stopRecord() {
        // Playback pauses together with the recorder. The clip is only added later, in
        // onRecordEnd.
        player.pause();
        RecorderCore.stopRecord();
    }

    /**
     * 删除最后一段
     */
    public void onViewClicked() {
        // Deletes the newest segment's files, removes its bar mark, moves progress back to the
        // remaining duration in milliseconds and saves. Nothing happens when there are no clips.
        if (getClips().size() > 0) {
            getClips().remove(getClips().size() - 1).deleteFiles();
            sbar.removeLastItem();
            sbar.setProgress((int) (TalraLioImpl.getInstance().getShortVideoDuration() * 1000));
            TalraLioImpl.getInstance().syncToDB();
        }
    }

    public void onPlayStateClicked() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public void onRecorderSpeed() {
        // Cycles 1x, 2x, 0.5x and back. The label concatenates the float, so it reads "1.0x",
        // "2.0x" or "0.5x".
        mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
        mRecorderSpeed.setText(SPEEDS[mSpeedIndex] + "x");
    }

    /**
     * 拼接录好的片段，与选中的视频一起进入同框编排
     */
    public void onMBtnNextClicked() {
        // With no segments recorded, a too-short hint is shown instead of joining.
        if (getClips().isEmpty()) {
            Toast.makeText(this, com.talralio.R.string.recorder_touch_short, Toast.LENGTH_SHORT).show();
            return;
        }
        // Start and progress callbacks do nothing. Only a successful join opens the release
        // screen, with the same mode and path.
        TalraLioImpl.getInstance().joinAndReverse(this, new TalraLioImpl.ClipVideoJoinListener() {
            @Override
            public void onJoinStart() {
            }

            @Override
            public void onJoining(int progress, int max) {
            }

            @Override
            public void onJoinPost(boolean success) {
                if (success) {
                    startActivity(new Intent(MixRecordActivity.this, MixVideoReleaseActivty.class)
                            .putExtra(EXTRA_MODE, mMode)
                            .putExtra(EXTRA_PATH, mMixPath));
                }
            }
        });
    }

    public void onMBtnBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // TalraLioImpl's temporary mix data is cleared each time the user backs out of this
        // screen.
        TalraLioImpl.getInstance().clearMixTemp();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        player.cleanUp();
    }

    // 录制回调

    @Override
    public void onPrepared(int status, String msg) {
        // Only status 1 counts as prepared; every other value opens the exit dialog.
        if (status != 1) {
            onFailed(msg);
        }
    }

    @Override
    public void onCamera(int status, String msg) {
        // Negative statuses are failures; zero and positive ones are ignored.
        if (status < 0) {
            onFailed(msg);
        }
    }

    @Override
    public void onPermissionFailed(int status, String msg) {
        onFailed(msg);
    }

    @Override
    public void onRecordBegin(int status, String msg) {
    }

    @Override
    public void onRecordEnd(int status, String msg) {
        // Only statuses of 1 or more produce a clip, and status 4 sets the clip's last constructor
        // argument to true.
        if (status >= 1) {
            ClipVideoInfo clip = new ClipVideoInfo(mRecordingVideoPath, mRecordingAudioPath, SPEEDS[mSpeedIndex], status == 4);
            // Segments of 0.01 s or less are not kept, and their video file is deleted.
            if (clip.getDuration() > 0.01f) {
                getClips().add(clip);
                // Bar positions are milliseconds, so a 4.25 s total puts the new mark and the
                // progress at 4250.
                int duration = (int) (TalraLioImpl.getInstance().getShortVideoDuration() * 1000);
                sbar.addItemLine(duration);
                sbar.setProgress(duration);
                TalraLioImpl.getInstance().syncToDB();
            } else {
                FileUtils.deleteAll(mRecordingVideoPath);
            }
        }
        // Runs for every end status, whether or not a clip was kept.
        btnRecorder.onForcedExit();
    }

    @Override
    public void onRecordFailed(int status, String msg) {
        // Playback stops and the button is reset before the dialog opens.
        player.pause();
        btnRecorder.onForcedExit();
        onFailed(msg);
    }

    @Override
    public void onGetRecordStatus(int progress, int fps, int status) {
        // The recorder's progress value is written straight into the seek bar, whose max is the
        // video's length in milliseconds.
        mPlayerSeekBar.setProgress(progress);
    }

    /**
     * Each failure callback ends here. The dialog's exit button finishes the activity.
     */
    private void onFailed(String msg) {
        if (mFailedDialog != null) {
            mFailedDialog.dismiss();
        }
        mFailedDialog = SysAlertDialog.showAlertDialog(this, getString(com.talralio.R.string.dialog_tips), msg,
                getString(com.talralio.R.string.exit), (dialog, which) -> finish(), null, null);
    }
}

package com.talralio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.talralio.fragment.TrimFragment;
import com.talralio.listener.IFragmentTrim;
import com.talralio.model.ClipVideoInfo;
import com.talralio.model.ShortVideoInfoImpl;
import com.talralio.utils.PathUtils;
import com.talralio.utils.SysAlertDialog;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;

/**
 * 截取导入的视频：选区间和速度，导出截好的视频后进入编辑页；
 * 以“b_result_data”启动时把截好的视频路径作为结果返回（extra "path"）
 */
public class TrimActivity extends AppCompatActivity implements IFragmentTrim {
    /**
     * Request code for the edit page; onActivityResult closes this page only for this code.
     */
    private static final int REQUEST_EDIT = 0;
    private VirtualVideoView mPlayer;
    private Scene mScene;
    private float mStartTime, mEndTime;
    private boolean mReturnResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        mPlayer = findViewById(R.id.trim_player);
        mReturnResult = getIntent().getBooleanExtra("b_result_data", false);
        String path = TalraLioImpl.getInstance().getShortVideoInfo().getEditingVideoPath();
        float duration = VirtualVideo.getMediaInfo(path, null);
        // The cut starts as the whole clip, capped at the configured maximum. For example, a 40 s
        // import with a 15 s maximum starts as 0–15 s. mStartTime keeps its default of 0.
        mEndTime = Math.min(duration, TalraLioImpl.setting.maxVideoDuration);
        mScene = VirtualVideo.createScene();
        try {
            mScene.addMedia(path);
        } catch (InvalidArgumentException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        TrimFragment fragment = new TrimFragment();
        // commitNow attaches the fragment synchronously, so it is in place before initThumbnail is
        // posted below.
        getSupportFragmentManager().beginTransaction().replace(R.id.trim_fragment, fragment).commitNow();
        // the fragment's views exist once the activity has started
        mPlayer.post(() -> fragment.initThumbnail(duration, mScene));
    }

    @Override
    public Scene getScene() {
        return mScene;
    }

    @Override
    public void setStartTime(float start) {
        // Only a new start moves the preview. A new end is stored without seeking.
        mStartTime = start;
        mPlayer.seekTo(start);
    }

    @Override
    public void setEndTime(float end) {
        mEndTime = end;
    }

    /**
     * 按当前速度重新加载预览
     */
    @Override
    public void reload() {
        VirtualVideo virtualVideo = mPlayer.getVirtualVideo();
        virtualVideo.reset();
        virtualVideo.addScene(mScene);
        try {
            virtualVideo.build(mPlayer);
        } catch (Exception e) {
            // 预览不可用时只保留截取
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * 导出截取的区间
     */
    @Override
    public void onSure() {
        // The same range goes on every media in mScene. This changes the scene the preview also
        // uses.
        for (MediaObject media : mScene.getAllMedia()) {
            media.setTimeRange(mStartTime, mEndTime);
        }
        final VirtualVideo virtualVideo = new VirtualVideo();
        virtualVideo.addScene(mScene);
        final String outPath = PathUtils.getTempFileNameForSdcard(PathUtils.TEMP_EDIT_VIDEO, "mp4");
        VideoConfig config = new VideoConfig();
        config.setVideoSize(TalraLioImpl.setting.videoWidth, TalraLioImpl.setting.videoHeight);
        config.setVideoFrameRate(TalraLioImpl.setting.videoFrameRate);
        config.setVideoEncodingBitRate(TalraLioImpl.setting.videoRecordBitrate);
        config.setAspectRatio(0);
        TalraLioImpl.getInstance().exportEdit(virtualVideo, this, outPath, config, new ExportListener() {
            android.app.ProgressDialog mDialog;

            @Override
            public void onExportStart() {
                // The dialog shows the kept length truncated to whole seconds. For example,
                // 3.0–12.7 s shows 9.
                mDialog = SysAlertDialog.showCircleProgressDialog(TrimActivity.this, getString(R.string.edit_trim_duration, (int) (mEndTime - mStartTime)), true, false);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // The export-only VirtualVideo is released on both success and failure.
                virtualVideo.release();
                // Any result at or above RESULT_SUCCESS counts as success.
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    onTrimmed(outPath);
                } else {
                    SysAlertDialog.showAutoHideDialog(TrimActivity.this, null,
                            "Export failed,result:" + result, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Replaces every recorded or imported clip with the single trimmed file at speed 1f, and makes
     * it the editing video.
     */
    private void onTrimmed(String path) {
        ShortVideoInfoImpl info = TalraLioImpl.getInstance().getShortVideoInfo();
        info.setImporedVideo(true);
        info.setOriginalAudioEnabled(true);
        info.getClipVideos().clear();
        info.getClipVideos().add(new ClipVideoInfo(path, null, 1f, true));
        info.setEditingVideoPath(path);
        if (mReturnResult) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
            finish();
        } else {
            TalraLioImpl.getInstance().onEditVideo(this, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑页发布或存草稿后（RESULT_CANCELED）截取页也关闭
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is cleaned up on every destroy, including the early finish in onCreate.
        mPlayer.cleanUp();
    }
}

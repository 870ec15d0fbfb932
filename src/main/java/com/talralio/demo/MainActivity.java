/*
 * Home screen of the demo. It requests storage, audio and camera permissions through
 * EasyPermissions and only then exports a watermark and registers an export listener that shows a
 * thumbnail and a percentage while a video exports. Its buttons open the camera with or without
 * demo music, pick a video to upload directly, choose a topic, start mixing, or swap the main
 * panel for the draft box. bpermissionsGranted gates the setup and the resume dialog, and
 * mTopicExtraInfo carries the chosen topic into every camera and upload call.
 */
package com.talralio.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlevel.dy.R;
import com.talralio.api.TalraLio;
import com.talralio.api.model.ShortVideoInfo;
import com.talralio.demo.utils.Utils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the outcome of the request
 * made in onCreate back to onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Marks the video chooser result in onActivityResult; the topic screen uses 131 instead, so
     * the two codes must stay different.
     */
    static final int REQUEST_VIDEO_CODE = 130;
    @BindView(R.id.btnUploadVideo)
    Button btnUploadVideo;
    @BindView(R.id.btnRecordMusic)
    Button btnRecordMusic;
    /**
     * Unlike the other buttons, this id comes from com.talralio.R rather than the app's R.
     */
    @BindView(com.talralio.R.id.btnRecord)
    Button btnRecord;
    @BindView(R.id.btnMix)
    Button mBtnMix;

    /**
     * The main and draft box containers are shown one at a time; onBtnOpenGraftBoxClicked and
     * onBackPressed swap them.
     */
    private FrameLayout mMainFrameLayout;
    private FrameLayout mDraftBoxFragment;
    private RelativeLayout mLinearLayoutUploadStatus;

    // 草稿箱
    public static DraftBoxFragment mDraftBox;
    /**
     * Set true only when all three permissions are held or granted, and false on denial; onResume
     * checks it before querying unfinished edits.
     */
    private boolean bpermissionsGranted = false;
    /**
     * Stays null until a topic is returned from HotTopicActivity, and is then passed to every
     * onCamera and directUpload call.
     */
    private HotTopicActivity.TopicInfo mTopicExtraInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};

        // hasPermissions needs all three; if any is missing, all are requested with a rationale
        // string and request code 0, and setup continues in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            bpermissionsGranted = true;
            SelectMusicActivity.exportDemoMusicInfo((AppImp) getApplication());
        } else {
            bpermissionsGranted = false;
            EasyPermissions.requestPermissions(
                    this,
                    getResources().getString(R.string.request_some_permissions),
                    0, perms);
        }

        // These two buttons are wired by hand rather than through @OnClick, so the binding class
        // does not touch them.
        Button mBtnGraftBox = (Button) findViewById(R.id.btnGraft);
        mBtnGraftBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBtnOpenGraftBoxClicked();
            }
        });
        Button mBtnTopic = (Button) findViewById(R.id.btnTopic);
        mBtnTopic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBtnOpenTopicClicked();
            }
        });

        // Initial state: main panel visible, draft box and upload status hidden.
        mMainFrameLayout = findViewById(R.id.fl_main);
        mMainFrameLayout.setVisibility(View.VISIBLE);
        mDraftBoxFragment = findViewById(R.id.fl_DraftBoxFragment);
        mDraftBoxFragment.setVisibility(View.GONE);
        mLinearLayoutUploadStatus = findViewById(R.id.ll_UploadStatus);
        mLinearLayoutUploadStatus.setVisibility(View.GONE);

        // 加载草稿箱
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        // mDraftBox is static, so one fragment is reused by later instances of this activity and
        // is only created the first time.
        if (mDraftBox == null) {
            mDraftBox = new DraftBoxFragment();
        }
        // The fragment is attached even while its container is hidden, so it already exists when
        // the draft box is first shown.
        tx.replace(R.id.fl_DraftBoxFragment, mDraftBox);
        tx.commit();

        // Runs here only if permissions were held at launch; otherwise onPermissionsGranted calls
        // it.
        if (bpermissionsGranted) {
            initPermissionsGranted();
        }
    }

    /**
     * Both steps write to external storage, so this must only run after storage permission is
     * granted.
     */
    private void initPermissionsGranted() {
        // 导出水印
        exportDemoWatermark();
        // 设置回调
        TalraLioCallbackImpl.getInstance().setContext(this);
        TalraLioCallbackImpl.getInstance().addFocusChangeListener(new TalraLioCallbackImpl.OnExportListener() {
            // Shared by the three callbacks: export start writes the thumbnail here and export end
            // deletes it.
            String savePath = Environment.getExternalStorageDirectory() + "/thumb/thumbnail.png";

            @Override
            public void onExportStart(ShortVideoInfo info) {
                mLinearLayoutUploadStatus.setVisibility(View.VISIBLE);
                // 生成一张缩略图
                TalraLio.getSnapShot(info, savePath);
                // The snapshot is written to savePath first, then loaded back into the status
                // image by file URI.
                ImageView imageView = findViewById(R.id.image_UploadStatus);
                imageView.setImageURI(Uri.parse(savePath));
            }

            @Override
            public void onExporting(int current, int total) {
                TextView tv = (TextView) findViewById(R.id.tv_UploadProgress);
                // Divides current by 10 and caps the result at 100: current 350 shows "35%",
                // current 1200 gives 120 and shows "100%".
                int progress = current / 10;
                progress = (progress > 100) ? 100 : progress;
                tv.setText(progress + "%");
            }

            @Override
            public void onExportEnd(String outputPath, boolean success) {
                // The panel is hidden whether or not the export succeeded.
                mLinearLayoutUploadStatus.setVisibility(View.GONE);
                // 直接删除缩略图
                File file = new File(savePath);
                // Deletes only if onExportStart actually produced the file.
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open draft box and restores the main panel; only when it is already
        // closed does the activity handle back normally.
        if (mDraftBoxFragment.getVisibility() == View.VISIBLE) {
            mDraftBoxFragment.setVisibility(View.GONE);
            mMainFrameLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 是否存在未编辑完成的视频
        if (bpermissionsGranted && TalraLio.existsEditingShortVideo(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exists_editing_video);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // 继续编辑
                TalraLio.continueShortVideoEdit(MainActivity.this, null);
            });

            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                // 清除未编辑完的信息
                TalraLio.clearEditingShortVideo(MainActivity.this);
            });

            builder.show();
        }
    }

    /**
     * 导出demo测试用水印
     */
    private void exportDemoWatermark() {
        // The asset is copied to external storage so the SDK can be given a file path for the
        // watermark.
        String savePath = Environment.getExternalStorageDirectory() + "/watermark.png";
        Utils.assetRes2File(getAssets(), "watermark/waterImage.png", savePath);
        TalraLio.setWatermark(savePath, new RectF(0.0f, 1f, 0f, 0f));
    }

    @OnClick(R.id.btnRecordMusic)
    public void onBtnRecordMusicClicked() {
        // Opens the camera with the demo music exported during permission setup; the plain record
        // button passes null for music.
        TalraLio.onCamera(this, SelectMusicActivity.getDemoMusicInfo(), mTopicExtraInfo);
    }

    @OnClick(com.talralio.R.id.btnRecord)
    public void onBtnRecordClicked() {
        TalraLio.onCamera(this, null, mTopicExtraInfo);
    }

    @OnClick(R.id.btnUploadVideo)
    public void onBtnUploadVideoClicked() {
        // Lets the user pick any video through a system chooser; the result comes back under
        // REQUEST_VIDEO_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_VIDEO_CODE);
    }

    /**
     * Reverses onBackPressed and refreshes the draft list each time the draft box is opened.
     */
    public void onBtnOpenGraftBoxClicked() {
        //隐藏主界面
        mMainFrameLayout.setVisibility(View.GONE);
        //显示草稿箱界面
        mDraftBoxFragment.setVisibility(View.VISIBLE);
        if (mDraftBox != null) {
            mDraftBox.onDataRefresh();
        }
    }

    public void onBtnOpenTopicClicked() {
        Intent intent = new Intent(this, HotTopicActivity.class);
        // 131 must match the topic branch in onActivityResult.
        startActivityForResult(intent, 131);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                // Only on RESULT_OK; the returned content URI is converted to a file path before
                // the upload starts.
                TalraLio.directUpload(this, Utils.getAbsolutePath(this, data.getData()), mTopicExtraInfo);
            }
        } else if (requestCode == 131) {
            if (resultCode == RESULT_OK) {
                HotTopicActivity.TopicInfo topicInfo = data.getParcelableExtra("hot_topic");
                // A null topic leaves any previously chosen topic in place.
                if (topicInfo != null) {
                    mTopicExtraInfo = topicInfo;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Repeats the launch-time setup for a late grant and initializes the SDK through the
        // application if it was not initialized yet.
        bpermissionsGranted = true;
        SelectMusicActivity.exportDemoMusicInfo((AppImp) getApplication());
        // 如果没初始化，则再初始化一次
        if (!TalraLio.isInitialized()) {
            ((AppImp) getApplication()).initializeTalraLio();
        }
        if (bpermissionsGranted) {
            initPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // With the flag false, onResume skips the unfinished edit check.
        bpermissionsGranted = false;
    }

    @OnClick(R.id.btnMix)
    public void onViewClicked() {
        // Opens the mix mode screen without waiting for a result.
        Intent intent = new Intent(MainActivity.this, SelectModeActivity.class);
        startActivity(intent);
    }
}

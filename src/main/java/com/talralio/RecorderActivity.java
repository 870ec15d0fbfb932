/*
 * Runs the camera recording screen. On each start it configures RecorderCore and prepares a
 * preview inside mPreviewView. It swaps the recording, music, filter and face-effect panels in one
 * fragment container. Swipes on the touch view cross-fade the checked filter with its left or
 * right neighbour; onSureBg computes those neighbours and the swipe callbacks read them.
 * RecorderCallback receives recorder events: it shows exit-or-settings dialogs on permission,
 * audio or camera failures, stores each finished clip, and opens the editor when mPendingGotoEdit
 * was set before the recording ended.
 */
package com.talralio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talralio.faceu.FaceuHandler;
import com.library.plugins.rd.authpack;
import com.talralio.fragment.CameraEffectHandler;
import com.talralio.fragment.FaceUFragment;
import com.talralio.fragment.MusicFragment;
import com.talralio.fragment.RecordFilterFragment;
import com.talralio.fragment.RecorderFragment;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.model.ClipVideoInfo;
import com.talralio.model.MusicInfoImpl;
import com.talralio.ui.CircleProgressDialog;
import com.talralio.ui.ExtMenuBtn;
import com.talralio.ui.GlTouchView;
import com.talralio.utils.AppConfiguration;
import com.talralio.utils.SysAlertDialog;
import com.rd.lib.utils.BitmapUtils;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.IRecorderCallBack;
import com.rd.recorder.api.RecorderConfig;
import com.rd.recorder.api.RecorderCore;

import java.util.List;

/**
 * Implements IFragmentRecorder so the hosted fragments can call back here for recording, stopping,
 * going back, and opening or closing the filter, music and face-effect panels.
 */
public class RecorderActivity extends AppCompatActivity implements IFragmentRecorder {
    private static final String TAG = RecorderActivity.class.getSimpleName();
    private Unbinder mUnbinder;
    @BindView(R.id.cameraPreviewLayout)
    RelativeLayout mPreviewView;
    @BindView(R.id.glTouchView)
    GlTouchView mTouchView;
    @BindView(2131493780)
    TextView mFPSView;

    /**
     * Refreshed from CameraEffectHandler in onSureBg and re-checked in onInitializeRecorder, so
     * the chosen filter survives the camera being rebuilt on every onStart.
     */
    private int mCurrentFilterIndex = 0;//当前处于第几个
    private RecorderCallback mRecorderCallback;
    /**
     * Side in pixels of the square filter thumbnails; onSureBg overwrites the initial 120 with 40
     * times the screen density before any thumbnail is built.
     */
    private int FILTER_SRCBMP_SIZE = 120;
    /**
     * Swipe direction last reported by the touch view; true makes a finished swipe select the
     * right neighbour, false the left one.
     */
    private boolean leftOright = false;
    private BitmapFactory.Options vpo = null;
    private Paint paintImage = null;
    private String mRecordingClipVideoPath;
    private String mRecordingClipAudioPath;
    private FaceuHandler mFaceuHandler;
    /**
     * Set when the editor must open as soon as the running recording ends, either because the
     * finish button was pressed mid-recording or because the time limit was hit; onRecordEnd reads
     * it.
     */
    private boolean mPendingGotoEdit;
    private Dialog permissionDialog;
    private LiveCameraZoomHandler mCameraZoomHlr;
    private Dialog audioFailedDialog;
    private Dialog mCameraFailedDialog;
    private FaceUFragment mFaceUFragment;
    /**
     * Wall-clock time of the last startRecord call, used only to log how long recording took to
     * begin.
     */
    private long timestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because onInitializeRecorder, which runs from onStart, registers this
        // handler's callback.
        mFaceuHandler = new FaceuHandler(this, authpack.A());
        RecorderCore.UnnableOrientation();
        // Clears the static fragment instances, the same reset onDestroy performs, so this
        // activity does not reuse fragments left over from an earlier one.
        resetFragments();
        setContentView(R.layout.activity_recorder);
        initPaint();
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout it inflates and mTouchView is used on the following lines.
        mUnbinder = ButterKnife.bind(this);
        // Resets the shared filter handler's checked item to index 0, matching the initial value
        // of mCurrentFilterIndex.
        CameraEffectHandler.getInstance().resetChecked(0);
        mTouchView.setViewHandler(glListener);//滑动变换滤镜
        mCameraZoomHlr = new LiveCameraZoomHandler(this, null);
        mTouchView.setZoomHandler(mCameraZoomHlr);//双指触控放大缩小
        changeFragment(RecorderFragment.getInstance());//通过Fragment切换机制实现视频拍摄
        mRecorderCallback = new RecorderCallback();
    }

    /**
     * Replaces whatever is in the custom_layout container. commitAllowingStateLoss lets the swap
     * go through even after the activity state has been saved, for example when a recorder
     * callback arrives late, at the risk of the change not being restored.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null)
            fm.beginTransaction().replace(R.id.custom_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        AppConfiguration.onSaveLastPage(true);//保存最后一次使用的页面类型
        // 开始录制，相机等初始化
        onInitializeRecorder();
        super.onStart();
    }

    //录制
    private void onInitializeRecorder() {
        //清除预览
        RecorderCore.recycleCameraView();

        RecorderConfig recorderConfig = new RecorderConfig();//录制的参数配置
        recorderConfig.setVideoSize(TalraLioImpl.setting.videoWidth, TalraLioImpl.setting.videoHeight);//视频宽高
        recorderConfig.setEnableFront(AppConfiguration.lastisFront());//是否是前置摄像头
        recorderConfig.setEnableBeautify(AppConfiguration.enableBeauty());//是否开启美颜美型
        recorderConfig.setEnableFrontMirror(true);//前置摄像头是否镜像
        recorderConfig.setVideoFrameRate(TalraLioImpl.setting.videoFrameRate);//录制帧率
        recorderConfig.setVideoBitrate(TalraLioImpl.setting.videoRecordBitrate);//录制码率
        recorderConfig.setKeyFrameTime(0);
        recorderConfig.setEnableAutoFocus(true);//自动对焦
        recorderConfig.setEnableAutoFocusRecording(true);//录制中持续对焦
        // The encoder settings and zoom handler must be in place before onPrepare, which starts
        // the camera and later reports through mRecorderCallback.onPrepared.
        RecorderCore.setEncoderConfig(recorderConfig);
        RecorderCore.setCameraZoomHandler(mCameraZoomHlr);
        mFaceuHandler.registerCallBack();
        RecorderCore.enableFaceU(true);
        RecorderCore.onPrepare(mPreviewView, mRecorderCallback);
        // Re-checks the filter that was active before the activity stopped.
        CameraEffectHandler.getInstance().checkItem(mCurrentFilterIndex);
    }

    /**
     * 滑动切换滤镜
     * 切换成某个滤镜
     */
    private int mLastFitlerIndex;
    /**
     * Together with mLastFitlerIndex, holds the wrap-around neighbours of the current filter;
     * onSureBg computes them and the swipe callbacks use them to pick the two effects to blend and
     * the one to commit.
     */
    private int mRightFilterIndex;

    /**
     * Reads the checked filter from the handler, computes its two neighbours with wrap-around, and
     * rebuilds the three thumbnails and captions on the filter menu button. With 5 filters:
     * current 0 gives left 4 and right 1; current 4 gives left 3 and right 0.
     */
    @Override
    public void onSureBg() {
        mCurrentFilterIndex = CameraEffectHandler.getInstance().getCheckedIndex();
        int size = CameraEffectHandler.getInstance().getFilterCount();
        //当前滤镜左、中、右三个滤镜的图片ID
        mLastFitlerIndex = mCurrentFilterIndex - 1;
        int leftFrontResId;
        if (mLastFitlerIndex < 0) {
            mLastFitlerIndex = size - 1;
            leftFrontResId = fixDrawableId(CameraEffectHandler.getInstance().getFilterDrawableId(mLastFitlerIndex));
        } else {
            leftFrontResId = fixDrawableId(CameraEffectHandler.getInstance().getFilterDrawableId(mLastFitlerIndex));
        }

        int curResId = fixDrawableId(CameraEffectHandler.getInstance().getFilterDrawableId(mCurrentFilterIndex));

        mRightFilterIndex = mCurrentFilterIndex;
        // The right neighbour wraps from the last index back to 0.
        if (mRightFilterIndex < size - 1) {
            mRightFilterIndex++;
        } else {
            mRightFilterIndex = 0;
        }
        int rightFrontResId = fixDrawableId(CameraEffectHandler.getInstance().getFilterDrawableId(mRightFilterIndex));

        // When the recorder fragment has no menu button, only the neighbour indices are updated;
        // the swipe callbacks still need them.
        ExtMenuBtn filterProgress = RecorderFragment.getInstance().getMenuBtn();
        if (filterProgress != null) {
            // The size must be set before getRoundBmp runs, since every thumbnail is built at
            // FILTER_SRCBMP_SIZE.
            fixFilterSrcbmp(CoreUtils.getMetrics().density);
            filterProgress.setSrc(leftOright, getRoundBmp(leftFrontResId), getRoundBmp(curResId),
                    getRoundBmp(rightFrontResId), filterProportion,
                    fixCaptionId(CameraEffectHandler.getInstance().getColorCaptionId(mLastFitlerIndex)),
                    fixCaptionId(CameraEffectHandler.getInstance().getColorCaptionId(mCurrentFilterIndex)),
                    fixCaptionId(CameraEffectHandler.getInstance().getColorCaptionId(mRightFilterIndex)));
        }
    }

    /**
     * For example, a density of 2.75 gives 110 pixels and 3.0 gives 120.
     */
    private void fixFilterSrcbmp(float density) {
        FILTER_SRCBMP_SIZE = (int) (40 * density);
    }

    /**
     * Shows the normal filter drawable in place of the drawable of the first filter; every other
     * id passes through unchanged.
     */
    private int fixDrawableId(int resourceId) {
        if (resourceId == R.drawable.recorder_filter_0)
            return R.drawable.recorder_filter_normal;
        return resourceId;
    }

    /**
     * Same substitution as fixDrawableId, applied to the caption string of the first filter.
     */
    private int fixCaptionId(int resourceId) {
        if (resourceId == R.string.filter_1)
            return R.string.filter;
        return resourceId;
    }

    private void initPaint() {
        paintImage = new Paint();
        paintImage.setAntiAlias(true);
    }

    /**
     * Decodes the resource, scales it to a FILTER_SRCBMP_SIZE square, and copies it onto a new
     * transparent ARGB bitmap of that size. The intermediate bitmaps are recycled, so each call
     * returns a newly allocated bitmap.
     */
    private Bitmap getRoundBmp(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        if (vpo == null) {
            vpo = new BitmapFactory.Options();
            // With inJustDecodeBounds the next decode fills vpo with the dimensions of the filter
            // button drawable only, without allocating pixels; it runs once, while vpo is still
            // null.
            vpo.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.btn_camera_filter_n, vpo);
        }
        Bitmap scaleBitmap = BitmapUtils.getScaleBitmap(bitmap, FILTER_SRCBMP_SIZE, FILTER_SRCBMP_SIZE);
        // The full-size source is recycled once the scaled copy exists, to free its pixel memory
        // early.
        if (bitmap != null) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(FILTER_SRCBMP_SIZE, FILTER_SRCBMP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Clearing to transparent leaves any area the scaled image does not cover see-through.
        canvas.drawColor(Color.TRANSPARENT);

        int width = scaleBitmap.getWidth();
        int height = scaleBitmap.getHeight();
        final Rect srcRect = new Rect(0, 0, width, height);
        // Source and destination rectangles are the same size, so the scaled image is drawn 1:1 at
        // the top-left corner.
        final Rect destRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(scaleBitmap, srcRect, destRect, paintImage);

        if (scaleBitmap != null) {
            scaleBitmap.recycle();
        }
        return output;
    }

    /**
     * Blend position handed to the menu button; a completed or cancelled swipe sets it to 1.0
     * toward the right and 0.0 toward the left.
     */
    private double filterProportion;
    private GlTouchView.CameraCoderViewListener glListener = new GlTouchView.CameraCoderViewListener() {
        @Override
        public void onSwitchFilterToRight() {
            // Steps the checked index back by one, wrapping from 0 to the last filter; with 5
            // filters, index 0 becomes 4.
            int fsize = CameraEffectHandler.getInstance().getFilterCount();
            int fidx = CameraEffectHandler.getInstance().getCheckedIndex();

            if (fidx > 0) {
                CameraEffectHandler.getInstance().checkItem(fidx - 1);
            } else {
                CameraEffectHandler.getInstance().checkItem(fsize - 1);
            }
        }

        @Override
        public void onSwitchFilterToLeft() {
            int fsize = CameraEffectHandler.getInstance().getFilterCount();
            int fidx = CameraEffectHandler.getInstance().getCheckedIndex();
            // Steps the checked index forward by one, wrapping from the last filter to 0; with 5
            // filters, index 4 becomes 0.
            if (fidx < fsize - 1) {
                CameraEffectHandler.getInstance().checkItem(fidx + 1);
            } else {
                CameraEffectHandler.getInstance().checkItem(0);
            }
        }

        @Override
        public void onSingleTapUp(MotionEvent e) {
            //点击对焦
            RecorderCore.cameraAutoFocus();
        }

        @Override
        public void onDoubleTap(MotionEvent e) {
            //双击切换前后置摄像头
            RecorderFragment.getInstance().onBtnSwitchCameraClicked();
        }

        // Stores the direction and starting blend, then onSureBg recomputes the neighbours and
        // thumbnails so that the following onFilterChanging calls blend the right pair.
        @Override
        public void onFilterChangeStart(boolean leftOright, double proportion) {
            RecorderActivity.this.leftOright = leftOright;
            RecorderActivity.this.filterProportion = proportion;
            onSureBg();
        }

        @Override
        public void onFilterChanging(boolean leftOright, double proportion) {
            RecorderActivity.this.leftOright = leftOright;
            ExtMenuBtn filterProgress = RecorderFragment.getInstance().getMenuBtn();
            if (filterProgress != null)
                filterProgress.setProportion(leftOright, proportion);

            // Toward the right, the current effect is blended with the right neighbour; otherwise
            // the left neighbour is blended with the current one, weighted by proportion.
            if (leftOright) {
                RecorderCore.setColorEffect(CameraEffectHandler.getInstance().getColorEffect(mCurrentFilterIndex),
                        CameraEffectHandler.getInstance().getColorEffect(mRightFilterIndex),
                        proportion);
            } else {
                RecorderCore.setColorEffect(CameraEffectHandler.getInstance().getColorEffect(mLastFitlerIndex),
                        CameraEffectHandler.getInstance().getColorEffect(mCurrentFilterIndex),
                        proportion);
            }
        }

        @Override
        public void onFilterChangeEnd() {
            // Commits the neighbour in the swipe direction; onSureBg then recomputes everything
            // from the handler's checked index.
            if (leftOright) {
                CameraEffectHandler.getInstance().checkItem(mRightFilterIndex);
                filterProportion = 1.0;
            } else {
                CameraEffectHandler.getInstance().checkItem(mLastFitlerIndex);
                filterProportion = 0.0;
            }
            onSureBg();
        }

        @Override
        public void onFilterCanceling(boolean leftOright, double proportion) {
            RecorderActivity.this.leftOright = leftOright;
            ExtMenuBtn filterProgress = RecorderFragment.getInstance().getMenuBtn();
            if (filterProgress != null)
                filterProgress.setCancelingProportion(leftOright, proportion);
            // The pairs are the reverse of onFilterChanging: here true blends the left neighbour
            // with the current effect, and false blends the current effect with the right
            // neighbour.
            if (leftOright) {
                RecorderCore.setColorEffect(CameraEffectHandler.getInstance().getColorEffect(mLastFitlerIndex),
                        CameraEffectHandler.getInstance().getColorEffect(mCurrentFilterIndex),
                        proportion);

            } else {
                RecorderCore.setColorEffect(CameraEffectHandler.getInstance().getColorEffect(mCurrentFilterIndex),
                        CameraEffectHandler.getInstance().getColorEffect(mRightFilterIndex),
                        proportion);
            }
        }

        @Override
        public void onFilterChangeCanceled() {
            if (leftOright) {
                filterProportion = 1.0;
            } else {
                filterProportion = 0.0;
            }
            onSureBg();
            // Re-checking the index saved before the swipe keeps the original filter selected
            // after the cancel.
            CameraEffectHandler.getInstance().checkItem(mCurrentFilterIndex);
        }
    };

    @Override
    public void finish() {
        // Runs on every finish call, including the exit buttons of the failure dialogs and a
        // result code of 0 in onActivityResult.
        super.finish();
        mFaceuHandler.setFuNotifyPause(true);
        RecorderCore.unRegisterReceiver();
    }

    @Override
    public void onBackPressed() {
        //裁剪音乐返回
        if (MusicFragment.getInstance() != null && MusicFragment.getInstance().onBackPressed() != 0) {
            onCropMusicAffirm();
        } else if (RecordFilterFragment.getInstance() != null && RecordFilterFragment.getInstance().onBackPressed() != 0) {// 滤镜返回
            onCameraFilter(true);
        } else if (RecorderFragment.getInstance() != null && RecorderFragment.getInstance().onBackPressed() != 0) {
            //返回键已由录制页Fragment处理
        } else {
            // Asks for confirmation only when clips have already been recorded; with none, the
            // edit is discarded and the screen closes at once.
            if (getClipVideoList().size() > 0) {
                //提供选择：要放弃已经拍摄好的视频吗？
                SysAlertDialog.createAlertDialog(this, "", getString(R.string.giveup_recording), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消
                        dialog.dismiss();
                    }
                }, getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //放弃当前编辑的视频
                        dialog.dismiss();
                        // The editing video is cleared before the screen closes, so nothing from
                        // this session is kept.
                        TalraLioImpl.getInstance().clearEditingShortVideo(getApplicationContext());
                        //退出拍摄页
                        RecorderActivity.super.onBackPressed();
                    }
                }, false, null).show();
            } else {
                //放弃当前编辑的视频
                TalraLioImpl.getInstance().clearEditingShortVideo(getApplicationContext());
                //退出拍摄页
                super.onBackPressed();
            }
        }
    }

    /**
     * @category 退出录制页面，释放资源
     */
    @Override
    protected void onDestroy() {
        // Recycles the touch view before the activity is torn down. Then the recorder and FaceU
        // are released, the listeners and paint are dropped, the views are unbound, and the static
        // fragments are reset so the next recorder screen starts fresh.
        mTouchView.recycle();
        super.onDestroy();
        RecorderCore.onExit(this);
        mFaceuHandler.onDestory();
        mFaceuHandler.unRegister();
        CameraEffectHandler.getInstance().recycle();
        mCameraZoomHlr = null;
        glListener = null;
        mRecorderCallback = null;
        paintImage = null;
        mUnbinder.unbind();
        resetFragments();// 重置Fragments
        System.gc();
    }

    /**
     * 左上角返回按钮响应
     */
    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * @category 开始录制
     */
    @Override
    public void onStartRecord() {
        // Clears any earlier finish request so a new clip does not open the editor on its own.
        mPendingGotoEdit = false;

        // Each clip gets new video and audio paths; onRecordEnd later reads these fields to build
        // the ClipVideoInfo.
        mRecordingClipVideoPath = TalraLioImpl.getInstance().getRecordMp4FileName();
        mRecordingClipAudioPath = TalraLioImpl.getInstance().getRecordM4aFileName();

        try {
            timestart = System.currentTimeMillis();
            RecorderCore.startRecord(mRecordingClipVideoPath, mRecordingClipAudioPath,
                    RecorderFragment.getInstance().getRecordSpeed());
        } catch (Exception e) {
            // A failure to start is printed and not rethrown, so the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * @category 停止录制
     */
    @Override
    public void onStopRecord() {
        RecorderCore.stopRecord();
    }

    @Override
    public void onSure() {
        // While recording, the editor opens only after onRecordEnd has stored the last clip, so
        // the request is deferred through mPendingGotoEdit; otherwise editing starts right away.
        mPendingGotoEdit = RecorderCore.isRecording();
        if (mPendingGotoEdit) {
            RecorderFragment.getInstance().stopRecord(false, false);
        } else
            gotoEditing();
    }

    /**
     * Joins the clips and opens the editor, with a progress dialog shown while joining. The dialog
     * is dismissed whether or not the join succeeds, and the editor opens only on success.
     */
    protected void gotoEditing() {
        //合成视频片段后进入编辑页
        TalraLioImpl.getInstance().joinAndReverse(this, new TalraLioImpl.ClipVideoJoinListener() {
            CircleProgressDialog dialog;

            @Override
            public void onJoinStart() {
                dialog = SysAlertDialog.showCircleProgressDialog(RecorderActivity.this, getString(R.string.join_media), true, false);
            }

            @Override
            public void onJoinPost(boolean isSucceed) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (isSucceed) {
                    /**
                     * 进入编辑页
                     */
                    TalraLioImpl.getInstance().onEditVideo(RecorderActivity.this, 0);
                }
            }

            @Override
            public void onJoining(int progress, int max) {
            }
        });
    }

    /**
     * @category 从音乐列表进入选择背景音乐Fragment
     */
    @Override
    public void onCropMusic() {
        // Marks the music panel as opened from the recorder before showing it.
        MusicFragment.getInstance().setFromRelease(false);
        changeFragment(MusicFragment.getInstance());
    }

    /**
     * 点击背景音乐Fragment（MusicFragment）的√响应
     */
    @Override
    public void onCropMusicAffirm() {
        changeFragment(RecorderFragment.getInstance());
    }

    @Override
    public void onCropMusicCancel() {
        changeFragment(RecorderFragment.getInstance());
    }

    /**
     * 获取视频分段列表
     *
     * @return 视频分段列表。
     */
    @Override
    public List<ClipVideoInfo> getClipVideoList() {
        // onRecordEnd adds new clips to the list returned here, and onBackPressed uses its size to
        // decide whether to ask before discarding.
        return TalraLioImpl.getInstance().getClipVideos();
    }

    /**
     * 点击滤镜，打开视频滤镜Fragment
     */
    @Override
    public void onCameraFilterClick() {
        changeFragment(RecordFilterFragment.getInstance());
    }

    /**
     * 在视频滤镜页面回到RecorderFragment，无论响应的那个按钮或者返回键
     *
     * @param isCancel 判断是否是点击x返回
     */
    @Override
    public void onCameraFilter(boolean isCancel) {
        // Both values of isCancel lead to the same switch back to RecorderFragment.
        changeFragment(RecorderFragment.getInstance());
    }

    @Override
    public void onFaceuClick() {
        // Unlike the other panels, the face-effect fragment is created on first use and kept in
        // this field for the activity's lifetime; the handler is passed to it each time it opens.
        if (null == mFaceUFragment) {
            mFaceUFragment = FaceUFragment.newInstance();
        }
        mFaceUFragment.setFaceuHandler(mFaceuHandler);
        changeFragment(mFaceUFragment);
    }

    @Override
    public void onFaceu() {
        changeFragment(RecorderFragment.getInstance());
    }

    @Override
    public void onDelayRecord() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifts the FaceU pause that finish and onPause set, so face effects resume with the
        // activity.
        mFaceuHandler.setFuNotifyPause(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFaceuHandler.onPasue();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 0, a result code of 0 (RESULT_CANCELED) closes the recorder. On
        // RESULT_OK, a music trim span under 15 is cleared to 0..0; for example, a trim from 3 to
        // 12 spans 9 and is cleared.
        if (requestCode == 0) {
            if (resultCode == 0) {
                finish();
            } else if (resultCode == RESULT_OK) {
                MusicInfoImpl musicInfo = TalraLioImpl.getInstance().getMusicInfo();
                if (musicInfo != null) {
                    if (musicInfo.getTrimEnd() - musicInfo.getTrimStart() < 15) {
                        musicInfo.setTrimRange(0f, 0f);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示提示内容的toast通知。
     *
     * @param msg 提示内容。
     */
    public void onToast(String msg) {
        // Shown as an auto-hiding dialog with the short toast duration rather than as a real
        // Toast.
        SysAlertDialog.showAutoHideDialog(this, null, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 恢复Fragments初始状态。
     */
    private void resetFragments() {
        // Sets the static instances of the recording, music and filter fragments to null.
        RecorderFragment.setInstance(null);
        MusicFragment.setInstance(null);
        RecordFilterFragment.setInstance(null);
    }


    /**
     * Receives RecorderCore events for this activity; it was passed to onPrepare in
     * onInitializeRecorder.
     */
    class RecorderCallback implements IRecorderCallBack {
        @Override
        public void onPermissionFailed(int status, String msg) {
            LogUtil.e(TAG, "onPermissionFailed" + status + "-->" + msg);
            // Only status -101 shows a dialog; other statuses are only logged.
            switch (status) {
                case -101:
                    // Any earlier dialog is dismissed first, so repeated failures do not stack
                    // dialogs. The dialog cannot be cancelled, which forces a choice between
                    // exiting and opening the app settings.
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                    permissionDialog = SysAlertDialog.showAlertDialog(RecorderActivity.this, getString(R.string.dialog_tips),
                            msg, getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CoreUtils.gotoAppInfo(RecorderActivity.this, getPackageName());
                                }
                            });
                    permissionDialog.setCancelable(false);
                    permissionDialog.setCanceledOnTouchOutside(false);
                    break;

            }
        }

        @Override
        public void onRecordFailed(int status, String msg) {
            LogUtil.e(TAG, "onRecordFailed->" + status + "..." + msg);
            // Swipe filter switching is turned back on after any failure.
            GlTouchView.enableMoveFilter(true);
            switch (status) {
                case -3:
                    if (audioFailedDialog != null) {
                        audioFailedDialog.dismiss();
                        audioFailedDialog = null;
                    }
                    audioFailedDialog = SysAlertDialog.showAlertDialog(RecorderActivity.this, getString(R.string.dialog_tips),
                            getString(R.string.permission_onaudio), getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CoreUtils.gotoAppInfo(RecorderActivity.this, getPackageName());
                                }
                            });
                    audioFailedDialog.setCancelable(false);
                    audioFailedDialog.setCanceledOnTouchOutside(false);
                    break;
                case -4:
                    break;
            }
            // For every status except -4, the fragment is told to stop and end the recording; -4
            // is only logged.
            if (status != -4) {
                //停止
                RecorderFragment.getInstance().stopRecord(false, true);
                RecorderFragment.getInstance().onRecordEnd();
            }
        }

        @Override
        public void onRecordEnd(int status, String msg) {
            mFPSView.setText("");
            GlTouchView.enableMoveFilter(true);
            // A status of 1 or more means a clip was produced; whether the status equals 4 is
            // passed to ClipVideoInfo as its last argument.
            if (status >= 1) {
                ClipVideoInfo v = new ClipVideoInfo(mRecordingClipVideoPath, mRecordingClipAudioPath,
                        (float) RecorderFragment.getInstance().getRecordSpeed(),
                        status == 4);
                // Clips of 0.01 or shorter are not kept: the video file is deleted and a too-short
                // notice is shown. Longer clips are added to the list and synced to the database.
                if (v.getDuration() > 0.01f) {
                    getClipVideoList().add(v);
                    TalraLioImpl.getInstance().syncToDB();
                } else {
                    FileUtils.deleteAll(mRecordingClipVideoPath);
                    onToast(getString(R.string.recorder_touch_short));
                }

                /**
                 * 录制触发结束
                 */
                RecorderFragment.getInstance().onRecordEnd();
                /**
                 * 录制完成，如果点击完成按钮，进入视频编辑页
                 */
                if (mPendingGotoEdit)
                    gotoEditing();
            } else {
                LogUtil.e(TAG, "onRecordEnd->" + status + "..." + msg);
            }
        }

        @Override
        public void onRecordBegin(int status, String msg) {
            long totalTime = System.currentTimeMillis() - timestart;
            LogUtil.i(TAG, "onRecordBegin use time:" + totalTime);
            // Status 1 together with a live recorder fragment means recording started; any other
            // status is logged as an error.
            if (status == 1 && RecorderFragment.getInstance() != null) {
                RecorderFragment.getInstance().onRecordBegin();
            } else {
                LogUtil.e(TAG, "onRecordBegin->" + status + "..." + msg);
            }
        }

        @Override
        public void onCamera(int status, String msg) {
            // Only status -2 shows the camera permission dialog, built the same way as the other
            // failure dialogs.
            switch (status) {
                case -2:
                    if (mCameraFailedDialog != null) {
                        mCameraFailedDialog.dismiss();
                        mCameraFailedDialog = null;
                    }
                    mCameraFailedDialog = SysAlertDialog.showAlertDialog(RecorderActivity.this, getString(R.string.dialog_tips),
                            getString(R.string.permission_oncamera), getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CoreUtils.gotoAppInfo(RecorderActivity.this, getPackageName());
                                }
                            });
                    mCameraFailedDialog.setCancelable(false);
                    mCameraFailedDialog.setCanceledOnTouchOutside(false);
                    break;
            }
        }

        @Override
        public void onPrepared(int status, String msg) {
            // On success the setup runs in this order: FaceU initialisation, touch view, filter
            // load, then onSureBg to build the filter thumbnails and flash and beauty checks. The
            // back camera is autofocused, and finally FaceU is unpaused and handed to the recorder
            // fragment.
            if (status == 1) {
                mFaceuHandler.onInitFaceunity();
                //通知相机已经Prepare(初始化)成功
                mTouchView.onPrepared();
                CameraEffectHandler.getInstance().onCheckLoad();
                onSureBg();
                if (RecorderFragment.getInstance() != null) {
                    RecorderFragment.getInstance().checkFlashMode();
                    RecorderFragment.getInstance().checkBeauty();
                }
                if (!AppConfiguration.lastisFront()) {
                    RecorderCore.cameraAutoFocus();
                }
                mFaceuHandler.setFuNotifyPause(false);
                RecorderFragment.getInstance().setFaceuHandler(mFaceuHandler);
            } else {
                LogUtil.e(TAG, "onPrepared->" + status + "..." + msg);
            }
        }

        @Override
        public void onGetRecordStatus(int progress, int fps, int status) {
            // Shows the FPS reading on every status report. setProgress returns false once the
            // length limit is reached; recording is then stopped with mPendingGotoEdit set, so
            // onRecordEnd stores the clip and opens the editor.
            mFPSView.setText("" + fps);
            if (RecorderFragment.getInstance() != null) {
                boolean isRecordNotTimeout = RecorderFragment.getInstance().setProgress(progress);
                if (!isRecordNotTimeout) {
                    Log.e(TAG, "onGetRecordStatus: \u5f55\u5236\u89c6\u9891\u8d85\u65f6");
                    mPendingGotoEdit = true;//完成录制之后就编辑
                    //到达录制时长上限，停止录制
                    RecorderFragment.getInstance().stopRecord(true, false);
                }
            }
        }
    }

}

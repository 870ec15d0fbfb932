/*
 * Drives the camera recording screen: a hold-to-record button, a 3-2-1 countdown start, a speed
 * picker, flash, beauty and camera toggles, and a progress bar with a line at each saved clip's
 * end. The host activity, cast to IFragmentRecorder in onAttach, does the actual recording,
 * filter, music and finish actions, while this fragment only handles controls and UI state. Saved
 * clip time comes from TalraLioImpl and is run through s2ms before it is compared with the
 * progress bar's min and max. checkSpeed sets the minimum length, and checkSureVisible switches
 * the confirm button's enabled look. Background music is played alongside each recorded segment.
 */
package com.talralio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talralio.TalraLioImpl;
import com.talralio.R;
import com.talralio.R2;
import com.talralio.faceu.FaceuHandler;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.model.ClipVideoInfo;
import com.talralio.model.MusicInfoImpl;
import com.talralio.ui.ExtBtnRecord;
import com.talralio.ui.ExtMenuBtn;
import com.talralio.ui.ExtProgressBar;
import com.talralio.ui.ExtRadioGroup;
import com.talralio.ui.GlTouchView;
import com.talralio.utils.AppConfiguration;
import com.talralio.utils.SysAlertDialog;
import com.rd.lib.ui.ExtTextView;
import com.rd.lib.ui.RotateImageView;
import com.rd.recorder.api.RecorderCore;
import com.rd.vecore.MusicPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制制作
 */
public class RecorderFragment extends BaseFragment {

    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView, after the bound views have
     * been recycled.
     */
    Unbinder unbinder;
    private final int FILTER_SRCBMP_SIZE = 80;
    /**
     * True once the saved length has gone past the bar maximum, or when stopRecord is told the
     * stop was a timeout; onTimeoutUI then locks the record and countdown buttons.
     */
    private boolean isTimeout = false;
    /**
     * Blocks a second countdown while one is running; the handler clears it once the countdown
     * ends.
     */
    private boolean isDelaying = false;
    /**
     * Countdown tick index. The timer thread reads it into a message and then increments it, so
     * the handler sees 0, 1, 2 for the 3-2-1 frames and 3 or more as the finish.
     */
    private int count = 0;
    private Timer timer;
    private final int MSG_DELAY = 100;
    private final int MSG_ADDLINES = 101;
    private Handler mHandler;
    private Bitmap lastBmp;
    /**
     * Running end positions of the saved clips (each entry is the sum of that clip and all earlier
     * ones), used to draw the segment lines on the bar.
     */
    private int[] mItemDuraitons = null;

    /**
     * Registered in onResume and unregistered in onPause. Only the filter-index action leads to a
     * refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_filter_item_index")) {
                checkFilter();
            }
        }
    };

    /**
     * Music can be chosen only before the first clip exists. After that, the track is locked to
     * the clips that were recorded over it.
     */
    private void checkBtnMusic() {
        if (TalraLioImpl.getInstance().existsMusic(false) && mRecorder.getClipVideoList().size() < 1) {
            btnMusic.setEnabled(true);
        } else {
            btnMusic.setEnabled(false);
        }
    }


    public ExtMenuBtn getMenuBtn() {
        return menuBtn;
    }

    private FaceuHandler mFaceuHandler;

    /**
     * Holds the most recently constructed instance, because the constructor overwrites it each
     * time.
     */
    private static RecorderFragment mInstance;

    public RecorderFragment() {
        mInstance = this;
    }

    /**
     * Returns the last constructed fragment, and creates one only when none has been built yet.
     */
    public static RecorderFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RecorderFragment();
        }

        return mInstance;
    }

    public static void setInstance(RecorderFragment mInstance) {
        RecorderFragment.mInstance = mInstance;
    }

    @BindView(R2.id.btnBack)
    RotateImageView btnBack;
    @BindView(R2.id.btnSure)
    RotateImageView btnSure;
    @BindView(R2.id.menuBtn)
    ExtMenuBtn menuBtn;
    @BindView(R2.id.btnSwitchCamera)
    RotateImageView btnSwitchCamera;
    @BindView(R2.id.btnFlashModeCtrl)
    RotateImageView btnFlashModeCtrl;
    @BindView(R2.id.btnFaceu)
    ExtTextView btnFaceu;
    @BindView(R2.id.btnBeauty)
    ExtTextView btnBeauty;
    @BindView(R2.id.btnMusic)
    ExtTextView btnMusic;
    @BindView(R2.id.btnFilter)
    ExtTextView btnFilter;
    @BindView(R2.id.btnBox)
    LinearLayout mMenuLayout;

    @BindView(R2.id.recorderCancelLayout)
    LinearLayout recorderCancelLayout;
    @BindView(R2.id.btnRecorderCancel)
    RotateImageView btnRecorderCancel;

    @BindView(R2.id.sbar)
    ExtProgressBar sbar;
    @BindView(R2.id.mBtnLayout)
    LinearLayout mBtnLayout;
    @BindView(R2.id.btnRecorderDelay)
    TextView btnRecorderDelay;

    @BindView(R2.id.mRecorderLayout)
    ViewGroup mRecorderLayout;
    @BindView(R2.id.btnRecorder)
    ExtBtnRecord btnRecorder;
    @BindView(R2.id.tempView)
    ExtBtnRecord tempView;
    @BindView(R2.id.ext_speed)
    ExtRadioGroup extSpeed;
    @BindView(R2.id.delayLayout)
    RelativeLayout delayLayout;
    @BindView(R2.id.delay_img)
    ImageView delayImg;

    /**
     * The host activity itself; it must implement IFragmentRecorder, or the cast in onAttach
     * throws.
     */
    private IFragmentRecorder mRecorder;
    private boolean mEnableFace = false;
    /**
     * Always one of the values in speeds once checkSpeed has run; 1.0 maps to index 2, the middle
     * choice.
     */
    private double mCurrentSpeed = 1.0f;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mRecorder = (IFragmentRecorder) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate, before onCreateView posts MSG_ADDLINES, so that
        // message has a target.
        createHandler();

        TalraLioImpl.getInstance().getShortVideoInfo().getClipVideos();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recorder_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        btnFaceu.setVisibility(View.VISIBLE);
        CameraEffectHandler.getInstance().init(mContext);

        isDelaying = false;
        // When the user picks a speed, the minimum is recomputed without touching the confirm
        // button (checkSure is false).
        extSpeed.setIListener(new ExtRadioGroup.IGroupListener() {
            @Override
            public void onItemChanged(int i) {
                checkSpeed(i, false, false, mRecorder.getClipVideoList().size() > 1);
            }
        });
        final int def_index = getSpeedIndex();
        // The five labels run from very slow to very fast and line up one-to-one with the five
        // entries of speeds.
        extSpeed.addMenu(def_index, "极慢", "慢", "标准", "快", "极快");
        // At first setup, isDef sets both ends of the bar, and checkSure refreshes the confirm
        // button against the saved length.
        checkSpeed(def_index,true, true, false);

        //音乐入口
        checkBtnMusic();

        btnRecorder.setTranistion(mRecorderLayout);
        btnRecorder.setLongListener(new ExtBtnRecord.onLongListener() {
            @Override
            public void onActionDown() {
                tempView.setVisibility(View.GONE);
                onGoneAllMenu();
            }

            @Override
            public void onBegin() {
                startRecord();
                tempView.setVisibility(View.GONE);
                onGoneAllMenu();
            }

            @Override
            public void onEnd() {

                onActionEnd();
            }

            // Runs when the finger lifts. Preparing without recording means the press ended before
            // capture began, so the user is told it was too short and onRecordEnd restores the
            // menus at once. If capture is running, only stopRecord is called here.
            @Override
            public void onActionUp() {
                tempView.setVisibility(View.INVISIBLE);
                if (RecorderCore.isPreparing()) {
                    if (!RecorderCore.isRecording()) {
                        stopRecord(false, false);
                        onToast(R.string.recorder_touch_short);
                        onRecordEnd();
                    } else {
                        stopRecord(false, false);
                    }
                } else {
                    if (RecorderCore.isRecording()) {
                        stopRecord(false, false);
                    } else {
                        onToast(R.string.recorder_touch_short);
                        stopRecord(false, false);
                        onRecordEnd();
                    }
                }
            }
        });

        // Rebuilds the segment lines for clips kept from earlier sessions.
        int clipSize = mRecorder.getClipVideoList().size();
        if (clipSize > 0) {
            mItemDuraitons = new int[clipSize];
            int duration;
            ClipVideoInfo clipVideoInfo;
            for (int i = 0; i < clipSize; i++) {
                clipVideoInfo = mRecorder.getClipVideoList().get(i);
                duration = s2ms(clipVideoInfo.getDuration());
                // Example: clips of 2000, 3000 and 1500 give 2000, 5000 and 6500.
                mItemDuraitons[i] = duration + ((i == 0) ? 0 : mItemDuraitons[i - 1]);
            }
            // The lines are drawn through the handler 350 ms later, not directly here.
            mHandler.sendEmptyMessageDelayed(MSG_ADDLINES, 350);
        }

        int vdur = s2ms(TalraLioImpl.getInstance().getShortVideoDuration());
        sbar.setProgress(vdur);
        // The confirm button counts as ready once the saved length reaches the bar minimum.
        checkSureVisible(vdur < sbar.getMin() ? false : true);

        onCheckCancelVisible();

        checkBeauty();
        checkFilter();

        GlTouchView.enableMoveFilter(true);

        // If saved clips already exceed the maximum, recording is locked as a timeout, which
        // onTimeoutUI applies below.
        if (vdur > sbar.getMax()) {
            isTimeout = true;
        }

        onTimeoutUI();
        return v;
    }

    /**
     * Same branching as onActionUp, except that the case with neither preparing nor recording ends
     * without the too-short toast.
     */
    private void onActionEnd() {
        tempView.setVisibility(View.INVISIBLE);
        if (RecorderCore.isPreparing()) {
            if (!RecorderCore.isRecording()) {
                onToast(R.string.recorder_touch_short);
                stopRecord(false, false);
                onRecordEnd();
            } else {
                stopRecord(false, false);
            }
        } else {
            if (RecorderCore.isRecording()) {
                stopRecord(false, false);
            } else {
                stopRecord(false, false);
                onRecordEnd();
            }
        }
    }

    /**
     * Speed factors by picker index: 1/3, 1/2, 1, 2, 3.
     */
    private final double[] speeds = new double[]{((double) 1) / 3, 1 / 2f, 1, 2, 3}

    ;

    /**
     * Exact double comparison against the table; any value not in it falls back to index 2 (speed
     * 1).
     */
    private int getSpeedIndex() {
        int len = speeds.length;
        if(len > 0) {
            for (int i = 0; i < len; i++) {
                if (mCurrentSpeed == speeds[i]) {
                    return i;
                }
            }
        }

        return 2;
    }

    /**
     * MIN is recomputed by checkSpeed. MAX is fixed when the fragment is constructed, from the
     * configured maximum.
     */
    private int MIN = 0;
    private final int MAX = s2ms(TalraLioImpl.setting.maxVideoDuration);

    /**
     * Sets mCurrentSpeed and the bar minimum. isDef picks between setting the full interval and
     * setting only the minimum, checkSure also refreshes the confirm button, and isOldVideo forces
     * the plain configured minimum.
     */
    private void checkSpeed(final int nIndex, boolean isDef, final boolean checkSure, final boolean isOldVideo) {
        // The speed and minimum are never changed while a segment is preparing or recording.
        if(RecorderCore.isRecording() || RecorderCore.isPreparing()) {
            return;
        }

        mCurrentSpeed = speeds[nIndex];

        boolean defVal = false;
        // With earlier clips, or with more than one saved clip, the minimum is the configured one,
        // not scaled by speed.
        if(isOldVideo || (mRecorder.getClipVideoList().size() > 1)) {
            defVal = true;
        }

        if(defVal) {
            MIN = s2ms(TalraLioImpl.setting.minVideoDuration);
        } else {
            // Slow speeds use fixed bases: index 0 gives 3 × 1500 = 4500 and index 1 gives 2 ×
            // 2000 = 4000.
            if(nIndex == 0) {
                MIN = (int) ((1f / speeds[nIndex]) * 1500);
            } else if(nIndex == 1) {
                MIN = (int) ((1f / speeds[nIndex]) * 2000);
            } else {
                // Other speeds scale the configured minimum. For example, if s2ms gives 3000,
                // speed 2 gives 6000 and speed 1 keeps 3000.
                MIN = s2ms(TalraLioImpl.setting.minVideoDuration);
                MIN = (int) (MIN * mCurrentSpeed);
            }
        }
        if(isDef) {
            sbar.setInterval(MIN, MAX);
        } else {
            sbar.setMin(MIN);
        }

        int vdur = s2ms(TalraLioImpl.getInstance().getShortVideoDuration());
        // mEnoughRecordTime is set to the opposite of the wanted state so that the equality guard
        // in checkSureVisible does not return early, and the icon is always redrawn.
        if(checkSure) {
            if (vdur > sbar.getMin()) {
                mEnoughRecordTime = false;
                checkSureVisible(true);
            } else {
                mEnoughRecordTime = true;
                checkSureVisible(false);
            }
        }
    }

    public double getRecordSpeed() {
        return mCurrentSpeed;
    }

    @Override
    public void onStart() {
        super.onStart();
        btnRecorder.enableTouchScroll(true);
        GlTouchView.enableMoveFilter(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending countdown and line messages are dropped, and the timer is cancelled, before the
        // views are unbound, so no later tick reaches released views.
        mHandler.removeMessages(MSG_DELAY);
        mHandler.removeMessages(MSG_ADDLINES);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        extSpeed.setIListener(null);

        if(mPreviewMusicPlayer != null){
            mPreviewMusicPlayer.reset();
            mPreviewMusicPlayer.release();
            mPreviewMusicPlayer = null;
        }

        btnRecorder.setLongListener(null);
        btnRecorder.recycle();
        extSpeed.recycle();
        sbar.recycle();
        menuBtn.recycle();

        // Unbinding comes after the recycle calls, because those calls use the bound views.
        unbinder.unbind();

        if (lastBmp != null) {
            lastBmp.recycle();
            lastBmp = null;
        }
    }

    @Override
    public int onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }

    /**
     * Whether the confirm action is allowed; onBtnRecorderSureClicked only proceeds when it is
     * true.
     */
    private boolean mEnoughRecordTime = false;

    /**
     * Adds the live segment's progress to the saved length. For example, a saved 5000 plus 1200
     * gives 6200 on the bar. Returns false once the total passes the maximum.
     */
    public boolean setProgress(int progressMS) {
        int vdur = progressMS + s2ms(TalraLioImpl.getInstance().getShortVideoDuration());
        sbar.setProgress(vdur);
        // Checked only while not yet enough. Once the minimum has been reached during a segment,
        // the confirm state is not flipped back here.
        if (!mEnoughRecordTime) {
            checkSureVisible(vdur < sbar.getMin() ? false : true);
        }
        return vdur <= sbar.getMax() ? true : false;
    }

    /**
     * Changes the icon only when the state actually changes. Ready shows the normal confirm image,
     * and not ready shows the delaying image.
     */
    private void checkSureVisible(boolean enoughRecordTime) {
        if (mEnoughRecordTime == enoughRecordTime) {
            return;
        }
        mEnoughRecordTime = enoughRecordTime;
        btnSure.setImageResource(mEnoughRecordTime ? R.drawable.btn_recorder_sure : R.drawable.btn_delaying_sure);
    }

    private long lastsure = 0;

    @OnClick(R2.id.btnBack)
    public void onBtnRecorderBackClicked() {
        mRecorder.onBack();
    }

    @OnClick(R2.id.btnSure)
    public void onBtnRecorderSureClicked() {
        // Clicks within 1500 ms of the last accepted click are ignored. The timestamp is updated
        // even when the recording is too short to confirm.
        if (System.currentTimeMillis() - lastsure > 1500) {
            lastsure = System.currentTimeMillis();
            if (mEnoughRecordTime) {
                mRecorder.onSure();
            }
        }
    }

    @OnClick(R2.id.menuBtn)
    public void onMenuSureClicked() {
        mRecorder.onCameraFilterClick();
    }

    public void setFaceuHandler(FaceuHandler faceuHandler) {
        mFaceuHandler = faceuHandler;
    }

    /**
     * The face-effect handler, when set, is told before and after the camera switch.
     */
    @OnClick(R2.id.btnSwitchCamera)
    public void onBtnSwitchCameraClicked() {
        if(mFaceuHandler != null) {
            mFaceuHandler.onSwitchCamareBefore();
        }
        RecorderCore.switchCamera();
        if(mFaceuHandler != null) {
            mFaceuHandler.onSwitchCamareAfter();
        }

        // The flash button is refreshed because the new camera may be front-facing.
        checkFlashMode();
    }

    /**
     * Reacts to the filter-index broadcast by asking the host to refresh through onSureBg.
     */
    private void checkFilter() {
        if (mRecorder != null) {
            mRecorder.onSureBg();
        }
    }

    public void checkFlashMode() {
        if (btnFlashModeCtrl == null) {
            return;
        }
        // The button is first made visible, then hidden again below if the front camera is active.
        if (btnFlashModeCtrl.getVisibility() != View.VISIBLE) {
            btnFlashModeCtrl.setVisibility(View.VISIBLE);
        }
        boolean isFront = RecorderCore.isFaceFront();
        if (isFront) {
            btnFlashModeCtrl.setVisibility(View.GONE);
            AppConfiguration.lastisFront(true);
        } else {
            AppConfiguration.lastisFront(false);
            btnFlashModeCtrl.setEnabled(true);
            boolean flashMode = RecorderCore.getFlashMode();
            if (flashMode) {
                btnFlashModeCtrl.setBackgroundResource(R.drawable.btn_flash_open);
            } else {
                btnFlashModeCtrl.setBackgroundResource(R.drawable.btn_flash_close);
            }
        }
    }

    @OnClick(R2.id.btnFlashModeCtrl)
    public void onBtnFlashModeCtrlClicked() {
        boolean isFront = RecorderCore.isFaceFront();
        if (isFront) {
            return;
        }

        // The button is refreshed only when RecorderCore reports that the new flash mode was
        // applied.
        boolean r = RecorderCore.setFlashMode(!RecorderCore.getFlashMode());
        if (r) {
            checkFlashMode();
        }
    }


    @OnClick(R2.id.btnBeauty)
    public void onBtnRecorderBeautyClicked() {
        if (RecorderCore.isSupportBeautify()) {
            // Flips the current beautify state, applies it, and stores it in AppConfiguration.
            boolean isBeautifyEnabled = !RecorderCore.isBeautifyEnabled();
            RecorderCore.enableBeautify(isBeautifyEnabled);
            AppConfiguration.enableBeauty(isBeautifyEnabled);
            onToast(isBeautifyEnabled ? R.string.beautifyEnabled : R.string.beautifyDisabled);
        }
        // Called even when beautify is unsupported, so that the button gets hidden.
        checkBeauty();
    }

    public void checkBeauty() {
        boolean isEnable = RecorderCore.isBeautifyEnabled();
        boolean support = RecorderCore.isSupportBeautify();

        if (btnBeauty != null) {
            if (support) {
                // The icon and text follow the live enabled state. Devices without support hide
                // the button entirely.
                btnBeauty.setCompoundDrawablesWithIntrinsicBounds(0, isEnable ? R.drawable.btn_beauty_p : R.drawable.btn_beauty_n, 0, 0);
                btnBeauty.setText(isEnable ? R.string.beauty_Enabled : R.string.beauty_Disabled);
                btnBeauty.setVisibility(View.VISIBLE);
            } else {
                btnBeauty.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R2.id.btnFilter)
    public void onBtnRecorderFilterClicked() {
        mRecorder.onCameraFilterClick();
    }

    @OnClick(R2.id.btnMusic)
    public void onBtnRecorderMusicClicked() {
        mRecorder.onCropMusic();
    }

    @OnClick(R2.id.btnFaceu)
    public void onBtnRecorderFaceClicked() {
        mRecorder.onFaceuClick();
    }

    private MusicPlayer mPreviewMusicPlayer;

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause.
        getActivity().registerReceiver(mReceiver, new IntentFilter("update_filter_item_index"));
        Rect rect = new Rect();
        tempView.getGlobalVisibleRect(rect);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mReceiver);

        // Any playing preview music is stopped and released when the screen pauses.
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.stop();
            mPreviewMusicPlayer.release();
            mPreviewMusicPlayer = null;
        }
    }

    /**
     * Returns false without starting when the maximum is already reached, or when a segment is
     * already recording or preparing.
     */
    private boolean startRecord() {
        if (!checkMaxDuration()) {
            return false;
        }
        if (RecorderCore.isRecording()) {
            Log.e(TAG, "startRecord: 录制中，，， 无法重复start录制" );
            return false;
        }
        if (RecorderCore.isPreparing()) {
            Log.e(TAG, "startRecord: 正在准备录制..."  );
            return false;
        }

        // The minimum is re-applied for the current clip count before starting. With at least one
        // saved clip, the configured minimum is used.
        checkSpeed(extSpeed.getCheckedId(), false, false, mRecorder.getClipVideoList().size() >= 1);

        mRecorder.onStartRecord();

        btnRecorderDelay.setVisibility(View.GONE);
        onGoneMenu();

        btnRecorder.setImageResource(R.drawable.btn_recorder_end);
        return true;
    }

    private void onGoneAllMenu() {
        btnRecorderDelay.setVisibility(View.GONE);
        onGoneMenu();
    }

    /**
     * Hides the speed picker, the cancel button, the button row, camera switch, flash and back
     * during capture.
     */
    private void onGoneMenu() {
        if (extSpeed != null) {
            if (extSpeed.getVisibility() == View.VISIBLE) {
                extSpeed.setVisibility(View.INVISIBLE);
            }
        }
        recorderCancelLayout.setVisibility(View.GONE);
        if (mBtnLayout.getVisibility() == View.VISIBLE) {
            mBtnLayout.setVisibility(View.INVISIBLE);
        }

        btnSwitchCamera.setVisibility(View.GONE);
        btnFlashModeCtrl.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
    }

    /**
     * Deleting the last clip is offered only when at least one clip exists.
     */
    private void onCheckCancelVisible() {
        recorderCancelLayout.setVisibility(mRecorder.getClipVideoList().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the chosen music from where the recording has reached. Filter moving is turned off
     * while capturing.
     */
    public void onRecordBegin() {
        GlTouchView.enableMoveFilter(false);
        if (TalraLioImpl.getInstance().existsMusic(false)) {//判断有没有音乐
            MusicInfoImpl info = TalraLioImpl.getInstance().getMusicInfo();
            // The music start is the saved length plus the trim start. For example, 4.0 saved plus
            // a 1.5 trim gives 5.5.
            float start = TalraLioImpl.getInstance().getShortVideoDuration() + info.getTrimStart();
            float end = info.getTrimEnd();
            if (mPreviewMusicPlayer == null) {
                mPreviewMusicPlayer = new MusicPlayer(getActivity());
            }
            mPreviewMusicPlayer.setDataSource(info.getMusicPath(), info.getDurationMs());

            // The music rate is the inverse of the recording speed, so speed 3 plays music at 1/3
            // and speed 1/2 plays it at 2.
            mPreviewMusicPlayer.setSpeed((float) (1.0f / mCurrentSpeed));
            mPreviewMusicPlayer.setTimeRange(start, end);
            mPreviewMusicPlayer.prepare();
            mPreviewMusicPlayer.start();
        }

    }

    /**
     * The host's stop is called only if a segment is preparing or recording. Music is stopped and
     * reset but kept for reuse, and the record button is forced out on a timeout or forced stop.
     */
    public void stopRecord(boolean isTimeout, boolean isForced) {
        this.isTimeout = isTimeout;
        btnRecorder.enableTouchScroll(true);
        if (RecorderCore.isRecording() || RecorderCore.isPreparing()) {
            mRecorder.onStopRecord();
        }

        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.stop();
            mPreviewMusicPlayer.reset();
        }

        if (mBtnLayout.getVisibility() != View.VISIBLE) {
            mBtnLayout.setVisibility(View.VISIBLE);
        }

        if (this.isTimeout || isForced) {
            btnRecorder.onForcedExit();
        }

        onTimeoutUI();
    }

    /**
     * While isTimeout holds, the record button is shown but selected and disabled, and the
     * countdown button is disabled.
     */
    private void onTimeoutUI() {
        tempView.setVisibility(View.INVISIBLE);
        if (isTimeout) {
            btnRecorder.setEnabled(false);
            btnRecorder.setVisibility(View.VISIBLE);
            btnRecorder.setSelected(true);
            btnRecorderDelay.setEnabled(false);
        }
    }

    /**
     * Restores the menus after a segment, redraws progress, and adds a line at the new end of the
     * saved length. Re-checks the confirm, cancel, music and flash states.
     */
    public void onRecordEnd() {
        GlTouchView.enableMoveFilter(true);
        if (mBtnLayout.getVisibility() != View.VISIBLE) {
            mBtnLayout.setVisibility(View.VISIBLE);
        }

        checkBtnMusic();
        btnBack.setVisibility(View.VISIBLE);
        btnSwitchCamera.setVisibility(View.VISIBLE);
        if (extSpeed != null) {
            if (extSpeed.getVisibility() != View.VISIBLE) {
                extSpeed.setVisibility(View.VISIBLE);
            }
        }
        btnRecorder.setImageResource(R.drawable.btn_recorder_start);

        btnRecorderDelay.setVisibility(View.VISIBLE);

        int vdur = s2ms(TalraLioImpl.getInstance().getShortVideoDuration());

        sbar.setProgress(vdur);
        sbar.addItemLine(vdur);

        checkSureVisible(vdur < sbar.getMin() ? false : true);

        onCheckCancelVisible();

        checkFlashMode();
    }

    /**
     * Starts a 3-2-1 countdown that ends in startRecord. It does nothing when the maximum is
     * already reached or a countdown is running.
     */
    @OnClick(R2.id.btnRecorderDelay)
    public void onBtnRecorderDelayClicked() {

        if (!checkMaxDuration()) {
            return;
        }
        if (!isDelaying) {
            isDelaying = true;
            if (delayLayout.getVisibility() != View.VISIBLE) {
                GlTouchView.enableMoveFilter(false);
                btnRecorder.setEnabled(false);
                btnRecorderDelay.setSelected(true);
                btnRecorder.enableTouchScroll(false);
                btnRecorderDelay.setVisibility(View.GONE);
                onGoneMenu();
                count = 0;
                delayImg.setImageResource(R.drawable.delay_3);
                timer = new Timer();
                // Fires at once and then every 1000 ms, so the frames for 3, 2 and 1 show about a
                // second each before recording starts.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread, so the tick is posted to the handler,
                        // which updates the views.
                        mHandler.obtainMessage(MSG_DELAY, count, count).sendToTarget();
                        count++;
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * 初始化handler
     */
    private void createHandler() {
        // Created in onCreate, so it handles messages on that thread's looper, the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message mess) {
                super.handleMessage(mess);
                if (mess.what == MSG_DELAY) {
                    if (mess.arg1 == 0) {
                        delayLayout.setVisibility(View.VISIBLE);
                        delayImg.setImageResource(R.drawable.delay_3);
                        delayImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_s2l));
                    } else if (mess.arg1 == 1) {
                        delayImg.setImageResource(R.drawable.delay_2);
                        delayImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_s2l));
                    } else if (mess.arg1 == 2) {
                        delayImg.setImageResource(R.drawable.delay_1);
                        delayImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_s2l));
                    } else {
                        // The fourth tick (arg1 3) stops the timer, clears the overlay and lock,
                        // and then starts recording.
                        timer.cancel();
                        timer = null;
                        delayLayout.setVisibility(View.GONE);
                        btnRecorderDelay.setSelected(false);
                        btnRecorder.setEnabled(true);
                        isDelaying = false;
                        startRecord();

                    }
                } else if (mess.what == MSG_ADDLINES) {
                    if (sbar != null) {
                        sbar.addItemLines(mItemDuraitons);
                    }
                }
            }
        };
    }

    @OnClick(R2.id.btnRecorderCancel)
    public void onBtnRecorderCancelClicked() {
        onRemoveItem();
    }

    /**
     * With no clips, this only re-syncs the cancel button. Otherwise it asks for confirmation
     * before deleting the newest clip.
     */
    private void onRemoveItem() {
        if (mRecorder.getClipVideoList() == null || mRecorder.getClipVideoList().size() < 1) {
            onCheckCancelVisible();
        } else {
            SysAlertDialog.createAlertDialog(mContext
                    , "", getString(R.string.delete_recorder_item_alert)
                    , getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            ClipVideoInfo currentItem;
                            // Removes the last clip, deletes its files, and saves the shortened
                            // list.
                            currentItem = mRecorder.getClipVideoList().remove(mRecorder.getClipVideoList().size() - 1);
                            if (currentItem != null) {
                                currentItem.deleteFiles();
                            }

                            TalraLioImpl.getInstance().syncToDB();

                            int duration = s2ms(TalraLioImpl.getInstance().getShortVideoDuration());
                            sbar.removeLastItem();
                            sbar.setProgress(duration);
                            onCheckCancelVisible();
                            // Dropping back under the maximum unlocks recording that a timeout had
                            // locked.
                            if (duration < sbar.getMax()) {
                                btnRecorder.setEnabled(true);
                                btnRecorder.setSelected(false);
                                btnRecorderDelay.setEnabled(true);
                            }

                            // With no clips left, music can be chosen again and its trim range is
                            // reset to 0, 0.
                            if(mRecorder.getClipVideoList().size() < 1) {
                                btnMusic.setEnabled(true);

                                MusicInfoImpl info = TalraLioImpl.getInstance().getMusicInfo();//判断有没有音乐
                                if (info != null) {
                                    info.setTrimRange(0,0);
                                }
                            } else {
                                btnMusic.setEnabled(false);
                            }
                            // checkSure is true because the shorter total may now be under the
                            // minimum.
                            checkSpeed(extSpeed.getCheckedId(), false, true, mRecorder.getClipVideoList().size() > 1);
                        }
                    }, false, null).show();
        }
    }

    /**
     * Compares the raw saved length with the raw configured maximum, both taken before s2ms. It
     * shows a toast with that maximum filled in when recording must not start.
     */
    private boolean checkMaxDuration() {
        if (TalraLioImpl.getInstance().getShortVideoDuration() >= TalraLioImpl.setting.maxVideoDuration) {
            onToast(String.format(getString(R.string.over_max_record_time), TalraLioImpl.setting.maxVideoDuration));
            return false;
        }
        return true;
    }
}

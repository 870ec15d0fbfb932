/*
 * Shows a music track as a horizontally scrollable crop strip and lets the user pick a time window
 * of it. The window is either previewed with a looping MusicPlayer or, when opened from the
 * release flow, reported to the IFragmentRelease host instead. onCreateView reads the stored trim
 * range and sizes the strip. onStart posts MSG_PREPARED, whose handler lays out the crop views and
 * then scrolls to the window through MSG_RESTORE. A scroll end reported with isUser false reads
 * the new range back from the CropView and either restarts the preview or notifies the host;
 * minMusic and maxMusic are shared by all these paths and by the confirm button.
 */
package com.talralio.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talralio.TalraLioImpl;
import com.talralio.R;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.listener.IFragmentRelease;
import com.talralio.model.MusicInfoImpl;
import com.talralio.ui.CropView;
import com.talralio.ui.CropViewBg;
import com.talralio.ui.CropViewText;
import com.talralio.ui.ExtHorizontalScrollView;
import com.talralio.ui.GlTouchView;
import com.talralio.ui.InterceptRelative;
import com.talralio.ui.onRangSeekbarListener;
import com.rd.lib.ui.RotateImageView;
import com.rd.lib.utils.CoreUtils;
import com.rd.vecore.MusicPlayer;

public class MusicFragment extends BaseFragment {

    @BindView(R.id.mCropMusic)
    CropView mCropMusic;
    @BindView(R.id.mCropMusicBg)
    CropViewBg mCropMusicBg;
    @BindView(R.id.btnRecorderMusicSure)
    RotateImageView btnMusicSure;
    @BindView(R.id.mHorScrollView)
    ExtHorizontalScrollView mHorScrollView;
    @BindView(R.id.musicContentLayout)
    LinearLayout mMusicLayout;
    @BindView(R.id.intercepMusic)
    InterceptRelative intercepMusic;

    @BindView(R.id.mCropMusicText)
    CropViewText mMCropMusicText;
    Unbinder unbinder;
    /**
     * Start and end of the selected window; the player receives them divided by 1000, and the
     * progress poller multiplies the player position by 1000 to return to this scale.
     */
    private int minMusic = 0;
    private int maxMusic = 1000;
    /**
     * Full track length taken from MusicInfoImpl; it stays 1000 when no music info is available.
     */
    private int mMusicSrcDuration = 1000;
    /**
     * Track length that is drawn across one screen's usable width (screen width minus both
     * margins) in the MSG_PREPARED layout.
     */
    private int ITEMDURATION = 1000;
    private IFragmentRecorder iRecorder;
    //release回调
    private IFragmentRelease iRelease;
    /**
     * Shared instance returned by getInstance; every constructor call overwrites it.
     */
    private static MusicFragment mInstance;
    private boolean isFromRelease = false;
    private ExtHorizontalScrollView.ScrollViewListener mScrollViewListener = null;
    private MusicPlayer mMusicPlayer;
    private final int MSG_PREPARED = 565;
    private final int MSG_RESTORE = 575;
    /**
     * This Handler is bound to the looper of the thread that constructs the fragment, so both
     * messages run there, MSG_PREPARED first and then MSG_RESTORE.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PREPARED) {
                mCropMusic.setInterval(minMusic, maxMusic);
                mCropMusic.setProgress(minMusic);
                mScreenWidth = CoreUtils.getMetrics().widthPixels;
                int marginWidth = mCropMusic.getMarginLeft();
                float coreWidth = mScreenWidth - marginWidth * 2;
                // Example: a 1080 px screen with a 40 px margin gives coreWidth 1000; if
                // getDuration returns 3000 with ITEMDURATION 1000, the strip is 3000 px wide, and
                // a window of 1000 gives visibleWidth 1000 and leftWidth 40, so the layout is 40 +
                // 40 + 3000 = 3080 px wide and srcRect spans 40 to 1040.
                float musicWidth = (mCropMusic.getDuration() + 0.0f) / ITEMDURATION * coreWidth;
                float visibleWidth = (mCropMusic.getMax() - mCropMusic.getMin() + 0.0f) * coreWidth / ITEMDURATION;
                float leftWidth = (coreWidth - visibleWidth + marginWidth);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (marginWidth + leftWidth + musicWidth), getResources().getDimensionPixelSize(R.dimen.music_content_height));
                lParams.leftMargin = lParams.rightMargin = 0;
                mCropMusic.setMargin(marginWidth, (int) leftWidth);
                mCropMusic.setLayoutParams(lParams);
                // srcRect is the window's rectangle starting at the left margin; the text and
                // background views receive it along with the remaining width up to the right
                // screen edge.
                Rect srcRect = new Rect(marginWidth, 0, (int) (marginWidth + visibleWidth), lParams.height);
                mMCropMusicText.setItemDuration(srcRect, mScreenWidth - srcRect.right, marginWidth);
                mMCropMusicText.setMin(minMusic);
                mCropMusicBg.setItemDuration(srcRect, mScreenWidth - srcRect.right, marginWidth);
                mCropMusicBg.setMin(minMusic);
                // Removing before sending keeps at most one scroll pending when MSG_PREPARED
                // arrives more than once.
                mHanlder.removeMessages(MSG_RESTORE);
                mHanlder.sendEmptyMessage(MSG_RESTORE);
            } else if (msg.what == MSG_RESTORE) {
                mHorScrollView.appScrollTo(mCropMusic.getLeftMinBar(), true);
            }
        }
    };
    /**
     * Polls the player position every 150 ms and moves the CropView progress marker to minMusic
     * plus the position times 1000, for example 2000 + 1.5 × 1000 = 3500. It stops rescheduling
     * itself once mMusicPlayer is null.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMusicPlayer != null) {
                mCropMusic.setProgress((int) (minMusic + (mMusicPlayer.getCurrentPostion() * 1000.0f)));
                // Removing first prevents two copies of the poller from running at once.
                mHanlder.removeCallbacks(this);
                mHanlder.postDelayed(this, 150);
            }
        }
    };

    public MusicFragment() {
        // the most recently created fragment becomes the shared instance
        mInstance = this;
    }

    /**
     * Creates a fragment only when none is stored; because the constructor stores itself, this
     * returns the most recently constructed fragment.
     */
    public static MusicFragment getInstance() {
        if (mInstance == null) {
            mInstance = new MusicFragment();
        }
        return mInstance;
    }

    public static void setInstance(MusicFragment mInstance) {
        MusicFragment.mInstance = mInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentRecorder or this cast throws
        // ClassCastException; IFragmentRelease is optional.
        iRecorder = (IFragmentRecorder) getActivity();
        if (getActivity() instanceof IFragmentRelease) {
            iRelease = (IFragmentRelease) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorder_music_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        createListener();
        MusicInfoImpl info = TalraLioImpl.getInstance().getMusicInfo();
        // Without music info, the defaults keep a 0–1000 window over a track of length 1000.
        if (info != null) {
            mMusicSrcDuration = info.getDurationMs();
            minMusic = s2ms(info.getTrimStart());
            maxMusic = s2ms(info.getTrimEnd());
            // From release, the window length becomes the recorded short video's length and
            // ITEMDURATION takes the smaller of that and the maximum video duration; otherwise it
            // takes the larger. Example with values after s2ms: track 30000, maximum 15000 and
            // window 10000 give 10000 from release and 15000 otherwise, both capped by the track
            // length.
            if (isFromRelease) {
                maxMusic = minMusic + s2ms(TalraLioImpl.getInstance().getShortVideoDuration());
                ITEMDURATION = Math.min(mMusicSrcDuration, Math.min(s2ms(TalraLioImpl.setting.maxVideoDuration), maxMusic - minMusic));
            } else {
                ITEMDURATION = Math.min(mMusicSrcDuration, Math.max(s2ms(TalraLioImpl.setting.maxVideoDuration), maxMusic - minMusic));
            }
        }
        mCropMusic.setOnRangSeekbarListener(new onRangSeekbarListener() {
            @Override
            public void onRangBarStart(long mMinRange, long mMaxRange, long mCurrentProgress) {

            }

            @Override
            public void onRangbarChanging(long mMinRange, long mMaxRange, long mCurrentProgress) {
                // Keeps the text overlay's start value in step while a bar is being dragged.
                mMCropMusicText.setMin((int) mMinRange);
            }

            @Override
            public void onRangBarChanged(long mMinRange, long mMaxRange, long mCurrentProgress) {

            }
        });
        // ITEMDURATION is passed by value here, so it must already be settled; the MSG_PREPARED
        // layout later reads getDuration from this view.
        mCropMusic.setDuration(mMusicSrcDuration, ITEMDURATION);
        // createListener must run before this line, otherwise a null listener would be added.
        mHorScrollView.addScrollListener(mScrollViewListener);
        return view;
    }

    /**
     * 设置是否从release中传过来的
     *
     * @param isFromRelease
     */
    public void setFromRelease(boolean isFromRelease) {
        this.isFromRelease = isFromRelease;
        // Dropping iRelease makes onStart and scroll ends drive the local MusicPlayer. onAttach
        // assigns it again from the activity, so clearing it only lasts when this call comes after
        // attach.
        if (!this.isFromRelease) {
            iRelease = null;
        }
    }

    private void createListener() {
        mScrollViewListener = new ExtHorizontalScrollView.ScrollViewListener() {

            @Override
            public void onScrollProgress(View view, int scrollX, int scrollY, boolean isUser) {
            }

            @Override
            public void onScrollBegin(View view, int scrollX, int scrollY, boolean isUser) {
                // While a scroll with isUser false is running, the text overlay draws the
                // background instead of the CropView; onScrollEnd swaps them back.
                if (!isUser) {
                    mMCropMusicText.enableDrawBg(true);
                    mCropMusic.enableDrawBg(false);
                }
            }

            @Override
            public void onScrollEnd(View view, int scrollX, int scrollY, boolean isUser) {
                // Only scroll ends with isUser false update the range; the CropView turns scrollX
                // and the screen width into the new min and max.
                if (!isUser) {
                    if (mCropMusic != null) {
                        mCropMusic.enableDrawBg(true);
                        mMCropMusicText.enableDrawBg(false);
                        mCropMusic.setScrollX(scrollX, mScreenWidth);
                        minMusic = mCropMusic.getMin();
                        maxMusic = mCropMusic.getMax();
                        // In local preview, the player is rebuilt because prepareAudio fixes the
                        // time range when it creates it; the old player is stopped and released
                        // first.
                        if (iRelease == null) {
                            if (mMusicPlayer != null) {
                                mMusicPlayer.stop();
                                mMusicPlayer.release();
                                mMusicPlayer = null;
                            }
                            prepareAudio(TalraLioImpl.getInstance().getMusicInfo().getMusicPath());//重新设置播放器
                        }
                        startEditor();
                    }
                }
            }
        };
    }

    /**
     * Builds a repeating player limited to the current window and prepares it. The field is
     * overwritten, so callers release and null any previous player first.
     */
    private void prepareAudio(String path) {
        mMusicPlayer = new MusicPlayer(mContext);
        mMusicPlayer.setDataSource(path);
        mMusicPlayer.setTimeRange(minMusic / 1000.0f, maxMusic / 1000.0f);
        mMusicPlayer.setAutoRepeat(true);
        mMusicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                mHanlder.removeCallbacks(progressRunnable);
            }
        });
        mMusicPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
            @Override
            public boolean onError(int whatError, int extra) {
                // A playback error cancels the crop through the recorder host.
                iRecorder.onCropMusicCancel();
                return false;
            }
        });
        mMusicPlayer.setOnInfoListener(new MusicPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(int whatError, int extra, Object o) {
                return false;
            }
        });
        mMusicPlayer.prepare();
    }

    /**
     * 设置当前视频播放的进度
     *
     * @param progress 当前视频已播放的进度
     */
    public void setVideoProgress(int progress) {
        // The progress value is an offset from the window start; calls made before binding or
        // after unbind are ignored.
        if (mCropMusic != null) {
            mCropMusic.setProgress(minMusic + progress);
        }
    }

    /**
     * 暂停音频播放
     */
    private void pasueEditor() {
        if (mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
        mHanlder.removeCallbacks(progressRunnable);
    }

    /**
     * 停止音频播放
     */
    private void stopEditor() {
        mMusicPlayer.stop();
        mHanlder.removeCallbacks(progressRunnable);
    }

    private void startEditor() {
        // In local mode this requires a non-null mMusicPlayer; in release mode only the range,
        // passed through ms2s, goes to the host.
        if (iRelease != null) {
            // 如果是release调出来的 则更新视频轨道音乐而不是播放器
            iRelease.onCropRangeChanged(ms2s(minMusic), ms2s(maxMusic));
        } else {
            if (!mMusicPlayer.isPlaying()) {
                mMusicPlayer.start();
            }
            mHanlder.removeCallbacks(progressRunnable);
            mHanlder.post(progressRunnable);
        }
    }

    private int mScreenWidth = 0;

    @Override
    public void onStart() {
        super.onStart();
        GlTouchView.enableMoveFilter(false);
        // The crop layout runs later through the handler rather than inside onStart.
        mHanlder.obtainMessage(MSG_PREPARED, (maxMusic - minMusic) * 1000).sendToTarget();
        // In release mode no player is created, so scroll ends only notify the host.
        if (iRelease == null) {
            prepareAudio(TalraLioImpl.getInstance().getMusicInfo().getMusicPath());
            startEditor();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners and pending handler work are removed before unbind, so no callback reaches
        // views that unbind sets to null.
        mCropMusic.setOnRangSeekbarListener(null);
        mHorScrollView.removeScrollListener(mScrollViewListener);
        mScrollViewListener = null;
        super.onDestroyView();
        intercepMusic.setICancel(null);
        mHanlder.removeCallbacks(progressRunnable);
        mHanlder.removeMessages(MSG_PREPARED);
        mHanlder.removeMessages(MSG_RESTORE);
        mCropMusic.recycle();
        mMCropMusicText.recycle();
        mCropMusicBg.recycle();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopEditor also cancels the poller; the player is then released and nulled, so the next
        // onStart builds a fresh one.
        if (mMusicPlayer != null) {
            stopEditor();
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    public int onBackPressed() {
        // While isShowing is set, back returns -1 without the base handling.
        if (isShowing) {
            return -1;
        }
        return super.onBackPressed();
    }

    @OnClick(R.id.btnRecorderMusicSure)
    public void onMusicSureClicked() {
        // Reads the final window from the CropView, stores it as the music trim range through
        // ms2s, then tells the recorder to confirm.
        minMusic = mCropMusic.getMin();
        maxMusic = mCropMusic.getMax();
        TalraLioImpl.getInstance().getMusicInfo().setTrimRange(ms2s(minMusic), ms2s(maxMusic));
        iRecorder.onCropMusicAffirm();
    }
}

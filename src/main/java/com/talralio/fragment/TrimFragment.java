/*
 * Lets the user pick a playback speed and cut a time window from a scene, reporting the result to
 * the host activity through IFragmentTrim. The host sets the normal-speed duration and calls
 * initThumbnail to size the thumbnail strip and range seek bar. After that, seek bar drags and
 * strip scrolling each combine into absolute start and end times sent to the host. Picking a speed
 * applies it to all media in the host's scene, recomputes the longest selectable span, resets the
 * seek bar and asks the host to reload.
 */
package com.talralio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralio.TalraLioImpl;
import com.talralio.R;
import com.talralio.R2;
import com.talralio.listener.IFragmentTrim;
import com.talralio.ui.ExtRadioGroup;
import com.talralio.ui.ExtRangeSeekbarPlus;
import com.talralio.ui.ThumbNailLine;
import com.talralio.ui.ThumbnailScrollView;
import com.rd.lib.utils.CoreUtils;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;

public class TrimFragment extends BaseFragment {
    @BindView(R2.id.tv_trim_duration)
    TextView mTvTrimDuration;

    /**
     * Length of the material at 1x, set by the host. Speed changes divide it to get the playable
     * length, and it gates the two fast options.
     */
    private float mNornalSpeedDuration;
    private double mCurrentSpeed = 1f;
    /**
     * Rates in menu order; the speed group's item id is used directly as an index here, and index
     * 2 is 1x.
     */
    private final double[] speeds = {1.0 / 3, 1.0 / 2, 1, 2, 3};
    private int mCurrentSpeedItem = 2;

    /**
     * Seconds scrolled off the strip's left edge. It is added to the seek bar's selection, which
     * is measured from the visible edge.
     */
    private float mScrollTime = 0;
    /**
     * Zero until initThumbnail runs, so scrolling before then adds no offset.
     */
    private float mSecondsPerPx;
    private float mTrimMinDuration = 3;
    private float mTrimMaxDuration = 15;

    @BindView(R2.id.view_trim_thumbnail)
    ThumbNailLine mViewThumbnail;
    @BindView(R2.id.esb_trim_video)
    ExtRangeSeekbarPlus mSeekbarTrimVideo;
    /**
     * 缩略图水平滚动
     */
    @BindView(R2.id.hsv_thumbnail)
    ThumbnailScrollView mHoriScrollViewThumbnail;

    @BindView(R2.id.iv_trim_back)
    ImageView mIvTrimBack;
    @BindView(R2.id.iv_trim_sure)
    ImageView mIvTrimSure;
    @BindView(R2.id.extSpeed)
    ExtRadioGroup mExtSpeed;


    IFragmentTrim mTrimHandler;

    /**
     * Replaces the 3 s and 15 s field defaults with the shared setting's limits; field
     * initializers run before this body, so the setting wins.
     */
    public TrimFragment() {
        mTrimMinDuration = TalraLioImpl.setting.minVideoDuration;
        mTrimMaxDuration = TalraLioImpl.setting.maxVideoDuration;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trim, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentTrim, or this cast throws ClassCastException at attach
        // time.
        mTrimHandler = (IFragmentTrim) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewThumbnail.invalidate();
    }

    private void initView() {
        mSeekbarTrimVideo.setOnRangSeekBarChangeListener(onRangeSeekBarChangeListener);
        mHoriScrollViewThumbnail.setOnThumbnailScrollChangeListener(onThumbnailScrollChangeListener);
        mExtSpeed.setIListener(new ExtRadioGroup.IGroupListener() {
            @Override
            public void onItemChanged(int id) {
                if (mCurrentSpeedItem == id) {
                    return;
                }

                // Rejected choices restore the previous check and toast instead of calling
                // checkSpeed. Id 3 (2x) needs at least 6 s at normal speed and id 4 (3x) at least
                // 9 s, so with 8 s 2x is accepted and 3x refused.
                if (id == 3 && mNornalSpeedDuration < 6f) {
                    mExtSpeed.setCheckedId(mCurrentSpeedItem);
                    onToast(R.string.change_speed_error_6s);
                    return;
                }
                if (id == 4 && mNornalSpeedDuration < 9f) {
                    mExtSpeed.setCheckedId(mCurrentSpeedItem);
                    onToast(R.string.change_speed_error_9s);
                    return;
                }

                mCurrentSpeedItem = id;
                checkSpeed(id);
            }
        });
        // The item matching mCurrentSpeed is pre-checked, so the menu agrees with the field;
        // labels follow the order of speeds.
        mExtSpeed.addMenu(getSpeedIndex(), "极慢", "慢", "标准", "快", "极快");
    }

    public void setNornalSpeedDuration(float duration) {
        mNornalSpeedDuration = duration;
    }

    /**
     * Exact double comparison holds because mCurrentSpeed only holds the initial 1 or a value
     * copied from speeds; with no match it falls back to index 2.
     */
    private int getSpeedIndex() {
        int out = 2;
        int len = speeds.length;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (mCurrentSpeed == speeds[i]) {
                    out = i;
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Playable length is normal duration divided by speed, capped at 7 s for 2x, 5 s for 3x and
     * the configured maximum otherwise. With 12 s at 1x, 2x gives 6 (under 7, kept), 3x gives 4
     * (under 5, kept), and 1/3x gives 36, which is then capped. The seek bar restarts at 0,
     * dropping the old selection.
     */
    private void checkSpeed(int index) {
        mCurrentSpeed = speeds[index];
        for (MediaObject object : mTrimHandler.getScene().getAllMedia()) {
            object.setSpeed((float) mCurrentSpeed);
        }
        float endLimit = (float) (mNornalSpeedDuration / mCurrentSpeed);

        if (index == 3) {
            // 六秒以上快倍放
            mTrimMaxDuration = 7;
        } else if (index == 4) {
            // 九秒以上极快倍放
            mTrimMaxDuration = 5;
        } else {
            mTrimMaxDuration = TalraLioImpl.setting.maxVideoDuration;
        }

        if (!(endLimit < mTrimMaxDuration)) {
            endLimit = mTrimMaxDuration;
        }
        mSeekbarTrimVideo.setSeekBarRangeValues(0, endLimit);
        mTvTrimDuration.setText(getString(R.string.edit_trim_duration, (int) endLimit));
        refreashSeekbar();
        // Reload comes last, after every media object's speed has been changed.
        mTrimHandler.reload();
    }

    private ExtRangeSeekbarPlus.OnRangeSeekBarChangeListener onRangeSeekBarChangeListener = new ExtRangeSeekbarPlus.OnRangeSeekBarChangeListener() {

        @Override
        public void rangeSeekBarValuesChanged(float minValue, float maxValue, float realMinValue) {
            // Adding mScrollTime converts window-relative values to scene time: a selection of 2
            // to 8 s with 7.5 s scrolled becomes 9.5 to 15.5 s.
            mTrimHandler.setStartTime(minValue + mScrollTime);
            mTrimHandler.setEndTime(maxValue + mScrollTime);
        }


        @Override
        public void rangeSeekBarValuesChanging(float durtaion) {
            float max = mSeekbarTrimVideo.getSelectedMaxValue();
            float min = mSeekbarTrimVideo.getSelectedMinValue();
            // Shows the selected length truncated to whole seconds, so 7.8 s reads as 7.
            mTvTrimDuration.setText(getString(R.string.edit_trim_duration, (int) (max - min)));
        }

        @Override
        public boolean beginTouch(int event) {
            return false;
        }
    };

    /**
     * 滚动监听
     */
    private ThumbnailScrollView.OnThumbnailScrollChangeListener onThumbnailScrollChangeListener
            = new ThumbnailScrollView.OnThumbnailScrollChangeListener() {
        @Override
        public void onThumbnailScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // With a 15 s maximum on a 1080 px wide screen each pixel is about 0.0139 s, so
            // scrolling 540 px shifts the window by 7.5 s. The host then gets times rebuilt from
            // the current selection, and the strip is told its new start pixel.
            mScrollTime = mSecondsPerPx * scrollX;
            mTrimHandler.setStartTime(mScrollTime + mSeekbarTrimVideo.getSelectedMinValue());
            mTrimHandler.setEndTime(mScrollTime + mSeekbarTrimVideo.getSelectedMaxValue());
            mViewThumbnail.setStartThumb(scrollX);
        }
    };

    @OnClick(R2.id.iv_trim_back)
    public void onBackClick() {
        mTrimHandler.onBack();
    }

    @OnClick(R2.id.iv_trim_sure)
    public void onSureClick() {
        mTrimHandler.onSure();
    }

    /**
     * 设置时间范围
     */
    public void initThumbnail(float duration, Scene scene) {
        // Resets the scroll and sizes the strip from setPlayer's width and height. If the strip is
        // narrower than the screen, the seek bar takes its exact width; otherwise it fills the
        // screen. Duration is clamped to mTrimMaxDuration only after the strip is sized, so the
        // initial selection is 0 to the smaller of the two.
        mHoriScrollViewThumbnail.setScrollX(0);
        int[] widthView = mViewThumbnail.setPlayer(scene, duration, mTrimMaxDuration);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthView[0], widthView[1]);

        mViewThumbnail.prepare(CoreUtils.getMetrics().widthPixels);
        mViewThumbnail.setLayoutParams(param);
        mViewThumbnail.setStartThumb(0);

        mSeekbarTrimVideo.setPadding(CoreUtils.dpToPixel(10));
        if (widthView[0] < CoreUtils.getMetrics().widthPixels) {
            FrameLayout.LayoutParams roundParams = new FrameLayout.LayoutParams(widthView[0], widthView[1]);
            mSeekbarTrimVideo.setLayoutParams(roundParams);
            mSeekbarTrimVideo.setSeekbarWidth(widthView[0]);
        } else {
            FrameLayout.LayoutParams roundParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSeekbarTrimVideo.setLayoutParams(roundParams);
            mSeekbarTrimVideo.setSeekbarWidth(CoreUtils.getMetrics().widthPixels);
        }
        if (!(duration < mTrimMaxDuration)) {
            duration = mTrimMaxDuration;
        }
        mSeekbarTrimVideo.setDuration(duration);
        mSeekbarTrimVideo.setMinDuration(mTrimMinDuration);
        mSeekbarTrimVideo.setMaxDuration(mTrimMaxDuration);
        mSeekbarTrimVideo.setSeekBarRangeValues(0, duration);

        mTvTrimDuration.setText(getString(R.string.edit_trim_duration, (int) duration));
        // One screen width maps to mTrimMaxDuration seconds; adding 0f forces float division.
        mSecondsPerPx = (mTrimMaxDuration + 0f) / (CoreUtils.getMetrics().widthPixels + 0f);
        refreashSeekbar();
    }


    /**
     * 刷新
     */
    Handler mHandler = new Handler();

    /**
     * Invalidates the seek bar 50 ms later on mHandler's looper, the one of the thread that built
     * the fragment, so the new range and layout apply before the redraw.
     */
    private void refreashSeekbar() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSeekbarTrimVideo.invalidate();
            }
        }, 50);
    }

    @Override
    public void onDestroyView() {
        // The speed group stops holding this fragment's callback once the view is torn down.
        mExtSpeed.setIListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was ever bound.
        if (mViewThumbnail != null) {
            mViewThumbnail.recycle();
        }
    }
}

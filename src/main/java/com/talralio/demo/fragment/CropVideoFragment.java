/*
 * Builds one trim row per clip in a stacked list, where each row's thumbnail strip is scaled by
 * that clip's duration against the longest clip. The owner must call initMedia before the view is
 * created, because initCrop reads videoList and maxDuration during onCreateView. When a user drags
 * a range bar, the new trim is written back into the clip's MixInfo and the row's media object. A
 * new thumbnail for the range end is then built on a pool thread, and the ICropListener is told.
 * The owner pushes playback position in through setProgress, and onDestroy recycles every row.
 */
package com.talralio.demo.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixlevel.dy.R;
import com.talralio.demo.listener.ICropListener;
import com.talralio.demo.mix.MixInfo;
import com.talralio.demo.mix.ModeUtils;
import com.talralio.demo.ui.VideoCropView;
import com.talralio.fragment.BaseFragment;
import com.talralio.ui.ExtRangeSeekbarPlus;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

public class CropVideoFragment extends BaseFragment {

    private ArrayList<VideoCropView> listCropView = new ArrayList<>();

    /**
     * Divisor for row widths; it holds 1 until initMedia replaces it with the longest clip
     * duration.
     */
    private float maxDuration = 1;
    Unbinder unbinder;
    private ArrayList<MixInfo> videoList;
    private ICropListener listener;

    @BindView(R.id.linearCropLayout)
    LinearLayout mLinearCropLayout;
    private View mRoot;

    public CropVideoFragment() {
    }

    /**
     * Must run before the view is created. Each call recomputes maxDuration from the new list.
     */
    public void initMedia(ArrayList<MixInfo> videoList, ICropListener listener) {
        this.videoList = videoList;
        this.listener = listener;
        this.maxDuration = getMaxItemDuration();
    }

    /**
     * Linear scan for the largest duration, starting from 0, so an empty list yields 0. Example:
     * durations 3.0, 7.5 and 5.0 give 7.5.
     */
    private float getMaxItemDuration() {
        int size = videoList.size();
        float result = 0F;
        for (int i = 0; i < size; i++) {
            result = Math.max(result, videoList.get(i).getDuration());
        }
        return result;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //创建布局
        mRoot = inflater.inflate(R.layout.fragment_video_crop_layout, container, false);
        // Bind first, because initCrop adds rows to mLinearCropLayout and needs the field set.
        unbinder = ButterKnife.bind(this, mRoot);
        //初始化视频列表
        initCrop();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears mLinearCropLayout only. The crop rows stay in listCropView until onDestroy
        // recycles them.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycle each row before clearing, so that no recycled view is left in the list for a
        // later setProgress.
        if (listCropView != null) {
            int size = listCropView.size();
            for (int i = 0; i < size; i++) {
                VideoCropView cropView = listCropView.get(i);
                cropView.recycle();
            }
            listCropView.clear();
        }
    }

    @Override
    public int onBackPressed() {
        // isShowing comes from BaseFragment. Returning 1 while it is set reports the back press as
        // handled here, and the hosting fragment does the actual removal.
        if (isShowing) {
            return 1;
        }
        return super.onBackPressed();
    }


    /**
     * Converts the value once through s2ms and pushes the same result to every row. With no rows
     * it does nothing.
     */
    public void setProgress(float progress) {
        int size = listCropView.size();
        int progressMS = s2ms(progress);
        for (int i = 0; i < size; i++) {
            VideoCropView cropView = listCropView.get(i);
            cropView.setProgress(progressMS);
        }
    }

    private void initCrop() {
        int size = videoList.size();
        Resources res = getResources();
        // Each row gets this fixed height, and the container is sized to height times the number
        // of clips so every row fits. Example: 3 clips with 60px rows give a 180px container.
        int height = res.getDimensionPixelSize(com.talralio.R.dimen.preview_rangseekbarplus_height_hint);
        // With an empty list the container keeps its current layout params and gets no rows.
        if (size > 0) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * size);
            mLinearCropLayout.setLayoutParams(frameParams);
        }
        // Clears and recycles any rows from an earlier build, so that rebuilding the view does not
        // duplicate rows or keep old ones alive.
        mLinearCropLayout.removeAllViews();
        for (VideoCropView oldView : listCropView) {
            oldView.recycle();
        }
        listCropView.clear();
        for (int i = 0; i < size; i++) {
            //根据时长
            final MixInfo info = videoList.get(i);
            // Width is a share of the screen width by duration. Example: on a 1080px screen, a 5s
            // clip with a 10s longest clip gets 540px, and the longest clip gets the full 1080px.
            int parentWidth = (int) (CoreUtils.getMetrics().widthPixels * (info.getDuration() / maxDuration));
            final VideoCropView mCrop = new VideoCropView(getContext(), null);
            // The id comes from the hash of "media" plus the index, so a row at the same index
            // gets the same id on every rebuild.
            mCrop.setId(("media" + i).hashCode());
            mCrop.setRangValues(info.getTrimStart(), info.getTrimEnd());
            mCrop.setThumbWidth(parentWidth);
            mCrop.setVideo(info);
            mCrop.setSeekBarChangeListener(new ExtRangeSeekbarPlus.OnRangeSeekBarChangeListener() {
                private boolean isPlaying = false;

                @Override
                public boolean beginTouch(int which) {
                    // Forwards the start of a drag so the listener can react before any values
                    // change.
                    listener.beginTouch();
                    return true;
                }

                @Override
                public void rangeSeekBarValuesChanged(float minValue, final float maxValue, float number) {
                    // Writes the same range into the MixInfo and the row's media object so the two
                    // stay in agreement.
                    info.setTrimStart(minValue);
                    info.setTrimEnd(maxValue);
                    mCrop.getMediaObject().setTimeRange(minValue, maxValue);
                    // Thumbnail extraction runs on the thread pool to keep the UI thread free.
                    // Because of this, setThumbPath lands after onTrimChanged below has already
                    // fired.
                    ThreadPoolUtils.executeEx(new Runnable() {
                        @Override
                        public void run() {
                            String path = ModeUtils.getThumb(info.getMixPath(), maxValue);
                            info.setThumbPath(path);
                        }
                    });
                    listener.onTrimChanged(minValue, maxValue);
                }

                @Override
                public void rangeSeekBarValuesChanging(float number) {

                }
            });
            // Full width, one fixed row height, added in list order so row i matches clip i.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mLinearCropLayout.addView(mCrop, params);
            listCropView.add(mCrop);
        }
    }
}

/*
 * Shows one clip as a strip of thumbnails with a range seek bar stacked over it in the same frame.
 * Callers set the range and the thumb width first, then call setVideo. setVideo builds a scene
 * from the clip, sizes both children to one width, and pushes the duration and the stored range
 * into the seek bar. recycle releases the strip and drops the seek bar listener.
 */
package com.talralio.demo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talralio.demo.mix.MixInfo;
import com.talralio.ui.ExtRangeSeekbarPlus;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;

/**
 * 同框截取中的一行：一路视频的缩略图条和截取区间（秒）
 */
public class VideoCropView extends FrameLayout {
    private final VideoThumbView mThumbView;
    private final ExtRangeSeekbarPlus mSeekBar;
    private MediaObject mMediaObject;
    /**
     * Width given to both children in setVideo; it defaults to matching the parent, and changing
     * it after setVideo has no effect until setVideo runs again.
     */
    private int mThumbWidth = LayoutParams.MATCH_PARENT;
    /**
     * Range start and end in seconds; only setVideo reads them, so calling setRangValues afterward
     * does not move the seek bar.
     */
    private float mRangeStart, mRangeEnd;

    public VideoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbView = new VideoThumbView(context, null);
        mSeekBar = new ExtRangeSeekbarPlus(context);
        addView(mThumbView);
        addView(mSeekBar);
    }

    public void setRangValues(float start, float end) {
        mRangeStart = start;
        mRangeEnd = end;
    }

    public void setThumbWidth(int width) {
        mThumbWidth = width;
    }

    public void setVideo(MixInfo info) {
        Scene scene = VirtualVideo.createScene();
        try {
            // On InvalidArgumentException the media object stays null, so getMediaObject returns
            // null, but the strip and seek bar are still laid out below.
            mMediaObject = scene.addMedia(info.getMixPath());
            mMediaObject.setTimeRange(info.getTrimStart(), info.getTrimEnd());
        } catch (InvalidArgumentException e) {
            mMediaObject = null;
        }
        int[] size = mThumbView.setPlayer(scene, info.getDuration(), info.getDuration());
        mThumbView.setLayoutParams(new LayoutParams(mThumbWidth, LayoutParams.MATCH_PARENT));
        mSeekBar.setLayoutParams(new LayoutParams(mThumbWidth, LayoutParams.MATCH_PARENT));
        mThumbView.prepare(size[0]);
        mSeekBar.setDuration(info.getDuration());
        mSeekBar.setSeekBarRangeValues(mRangeStart, mRangeEnd);
    }

    public MediaObject getMediaObject() {
        return mMediaObject;
    }

    public void setSeekBarChangeListener(ExtRangeSeekbarPlus.OnRangeSeekBarChangeListener listener) {
        mSeekBar.setOnRangSeekBarChangeListener(listener);
    }

    /**
     * 播放进度（毫秒）
     */
    public void setProgress(int progressMs) {
        mThumbView.setStartThumb(0);
    }

    public void recycle() {
        mThumbView.recycle();
        mSeekBar.setOnRangSeekBarChangeListener(null);
    }
}

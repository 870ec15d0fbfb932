/*
 * Draws an effect timeline over the clip length: coloured spans for either the filter effects or
 * the time effect, plus a white playhead. Touches map x to a time, move the playhead and report
 * it. While an effect is being recorded, drawEffectRect marks its start, setPosition stretches its
 * end as playback advances, and stopDrawEffectRect fixes the end. Effect items are edited in
 * place, not copied.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talralio.TalraLioImpl;
import com.talralio.model.FilterEffectItem;
import com.talralio.model.TimeEffectItem;
import com.rd.vecore.VirtualVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效页的时间轴（秒）：滤镜特效和时间特效的区间、播放位置；拖动改变位置
 */
public class VideoThumbNailView extends View {

    public interface OnEffectChangeListener {
        void onPositionMove(float position);

        void onPositionUp();
    }

    private VirtualVideo mVirtualVideo;
    /**
     * Timeline length in seconds; setPlayer floors it at 0.01 so x never divides by zero.
     */
    private float mDuration = 1f;
    private float mPosition;
    private List<FilterEffectItem> mFilterEffects = new ArrayList<>();
    private TimeEffectItem mTimeEffect;
    private boolean mDrawTimeEffect;
    private FilterEffectItem mDrawingItem;
    private OnEffectChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoThumbNailView(Context context) {
        super(context);
    }

    public VideoThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return 时间轴的宽和高
     */
    public int[] setPlayer(VirtualVideo virtualVideo, int width, int height, float ratio) {
        mVirtualVideo = virtualVideo;
        // The length comes from the shared instance, not from the passed video.
        mDuration = Math.max(0.01f, TalraLioImpl.getInstance().getShortVideoDuration());
        if (height <= 0) {
            // 10格缩略图，按视频宽高比
            height = (int) (width / 10f / (ratio > 0 ? ratio : 1f));
        }
        return new int[]{width, height};
    }

    /**
     * 从头显示缩略图
     */
    public void setStartThumb() {
        mPosition = 0;
        invalidate();
    }

    public void setFilterEffectList(List<FilterEffectItem> list) {
        // The list is kept by reference, so later changes to it show on the next redraw.
        mFilterEffects = list;
        invalidate();
    }

    public void setTimeEffect(TimeEffectItem item) {
        mTimeEffect = item;
        invalidate();
    }

    public void setDrawTimeEffect(boolean draw) {
        mDrawTimeEffect = draw;
        invalidate();
    }

    public void drawEffectRect(FilterEffectItem item) {
        invalidate();
    }

    /**
     * 从start开始绘制一段随播放位置增长的特效区间
     */
    public void drawEffectRect(float start, FilterEffectItem item) {
        mDrawingItem = item;
        // Start and end both begin at start, so the span stays empty until setPosition moves past
        // it.
        item.setStartTime(start);
        item.setEndTime(start);
        invalidate();
    }

    /**
     * 结束绘制中的特效区间
     *
     * @return 区间的起点
     */
    public float stopDrawEffectRect(float end) {
        if (mDrawingItem == null) {
            // With nothing being drawn, the given end is returned as the start.
            return end;
        }
        mDrawingItem.setEndTime(end);
        float start = mDrawingItem.getStartTime();
        mDrawingItem = null;
        invalidate();
        return start;
    }

    public void drawTimeEffectRect(float start, float end) {
        if (mTimeEffect != null) {
            mTimeEffect.setStartTime(start);
            mTimeEffect.setEndTime(end);
        }
        invalidate();
    }

    public void setPosition(float position) {
        mPosition = position;
        // Only forward positions extend the span; seeking before its start leaves the end
        // unchanged.
        if (mDrawingItem != null && position > mDrawingItem.getStartTime()) {
            mDrawingItem.setEndTime(position);
        }
        invalidate();
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        mListener = listener;
    }

    private float x(float time) {
        // Times outside 0..mDuration are pinned to the edges.
        return getWidth() * Math.max(0f, Math.min(1f, time / mDuration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawColor(0xFF333333);
        // Either the time effect or the filter effects are drawn, never both; a time effect with
        // colour 0 is skipped.
        if (mDrawTimeEffect) {
            if (mTimeEffect != null && mTimeEffect.getColor() != 0) {
                mPaint.setColor(mTimeEffect.getColor());
                canvas.drawRect(x(mTimeEffect.getStartTime()), 0, x(mTimeEffect.getEndTime()), h, mPaint);
            }
        } else {
            // A span being recorded appears only if its item is in this list.
            for (FilterEffectItem item : mFilterEffects) {
                mPaint.setColor(item.getColor());
                canvas.drawRect(x(item.getStartTime()), 0, x(item.getEndTime()), h, mPaint);
            }
        }
        mPaint.setColor(Color.WHITE);
        float px = x(mPosition);
        canvas.drawRect(px - 2, 0, px + 2, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || getWidth() == 0) {
            // Returning false when there is no listener or no width lets the gesture pass to other
            // views.
            return false;
        }
        // E.g. width 1000 and duration 15: x 400 gives 6 seconds.
        float position = mDuration * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move both go through setPosition, so dragging can extend a span being
                // recorded.
                setPosition(position);
                mListener.onPositionMove(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onPositionUp();
                return true;
            default:
                return true;
        }
    }

    public void recycle() {
        mDrawingItem = null;
        if (mVirtualVideo != null) {
            // The video passed to setPlayer is owned here and released when recycle runs.
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }
}

/*
 * Draws a row of video thumbnails whose total width scales with the clip length against the
 * maximum length. setPlayer sizes the row. prepare starts a background thread that fills a fresh
 * bitmap array frame by frame and posts a redraw to the main thread after each frame. onDraw
 * paints whatever slots are filled, and recycle stops the thread and swaps in an empty array.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.rd.vecore.models.Scene;

/**
 * 截取页的缩略图条：一屏宽对应最长截取时长，超出的部分可横向滚动；缩略图在后台线程从视频中取帧
 */
public class ThumbNailLine extends View {
    private String mVideoPath;
    private float mDuration;
    private int mItemWidth, mItemHeight;
    private Bitmap[] mThumbs = new Bitmap[0];
    private int mStartX;
    private Thread mLoader;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Rect mDst = new Rect();

    public ThumbNailLine(Context context) {
        super(context);
    }

    public ThumbNailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return 缩略图条的宽和高
     */
    public int[] setPlayer(Scene scene, float duration, float maxDuration) {
        // Only the first media item of the scene supplies frames; with none, prepare does nothing.
        mVideoPath = scene.getAllMedia().size() > 0 ? scene.getAllMedia().get(0).getMediaPath() : null;
        mDuration = duration;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mItemWidth = screenWidth / 10;
        mItemHeight = mItemWidth * 16 / 9;
        // E.g. screen 1080, duration 30 and maxDuration 15 give a 2160-pixel row of 108x192 items;
        // the row is never narrower than one item.
        int width = (int) (screenWidth * Math.max(duration, 0.01f) / Math.max(maxDuration, 0.01f));
        return new int[]{Math.max(width, mItemWidth), mItemHeight};
    }

    /**
     * 在后台取整条所需的帧
     */
    public void prepare(int screenWidth) {
        recycle();
        if (mVideoPath == null || mItemWidth <= 0) {
            return;
        }
        // Frames cover the laid-out width, so that 2160-pixel row needs 20 frames.
        final int count = Math.max(1, (int) Math.ceil((float) getLayoutWidth(screenWidth) / mItemWidth));
        // The thread writes into this local array; after recycle or a new prepare, mThumbs points
        // elsewhere, so late frames from an old thread are never drawn.
        final Bitmap[] thumbs = new Bitmap[count];
        mThumbs = thumbs;
        final String path = mVideoPath;
        final float duration = mDuration;
        mLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    for (int i = 0; i < count && !Thread.currentThread().isInterrupted(); i++) {
                        // Frame i is taken at i/count of the duration, e.g. frame 5 of 20 in 30
                        // seconds is taken at 7,500,000 microseconds.
                        long us = (long) (duration * 1000000L * i / count);
                        // The nearest sync frame is used, which may differ slightly from the
                        // requested time.
                        thumbs[i] = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    // 无法读取的视频没有缩略图
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        mLoader.start();
    }

    private int getLayoutWidth(int screenWidth) {
        return getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : screenWidth;
    }

    /**
     * 滚动到scrollX处
     */
    public void setStartThumb(int scrollX) {
        mStartX = scrollX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF222222);
        Bitmap[] thumbs = mThumbs;
        for (int i = 0; i < thumbs.length; i++) {
            // Slots still null, or holding recycled bitmaps, leave the background showing.
            if (thumbs[i] != null && !thumbs[i].isRecycled()) {
                // Each frame is stretched into its item-width slot at the full view height.
                mDst.set(i * mItemWidth, 0, (i + 1) * mItemWidth, getHeight());
                canvas.drawBitmap(thumbs[i], null, mDst, null);
            }
        }
    }

    public void recycle() {
        if (mLoader != null) {
            // Interruption is checked between frames, so a frame already being extracted still
            // completes.
            mLoader.interrupt();
            mLoader = null;
        }
        mThumbs = new Bitmap[0];
    }
}

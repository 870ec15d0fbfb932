/*
 * Scrolls repeated text leftward in a one-line view, one pixel every 16 milliseconds. A background
 * HandlerThread runs the tick that lays out end-to-end copies of the text, shifts them and moves
 * the leftmost copy to the right end; onDraw paints the copies on the UI thread. Both hold the
 * synchronized list's own lock, so a draw never sees a half-moved row. setContent sets the text
 * and size and restarts ticking; detach quits the thread and a later attach rebuilds it.
 */
package com.ixlevel.baseui.view.audioeffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixlevel.core.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 跑马灯效果的textview
 */
public class MarqueeTextView extends View {

    /**
     * Last measured width; a change clears the copies for a rebuild.
     */
    private int width;
    private Paint paint;
    private String content;
    /**
     * Shared by the tick thread, onDraw and onMeasure.
     */
    private List<MarqueeText> marqueeTextList = Collections.synchronizedList(new ArrayList<MarqueeText>());
    private boolean threadQuit;

    private static final String TAG = MarqueeTextView.class.getSimpleName();

    private Handler handler;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            try {
                synchronized (marqueeTextList) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float contentMeasureWith = paint.measureText(content);

                float textHeight = fontMetrics.bottom - fontMetrics.top;
                // Builds the row only when empty: whole copies spanning the width plus four spare,
                // starting at x 0; width 1000 and text width 240 give count 4 and eight copies
                // ending at 1920.
                if (marqueeTextList.size() == 0) {

                    int count = (int) (width / contentMeasureWith);
                    Log.d(TAG, "run: width : "+width+"  count : "+count);
                    for (int i = 0; i < count + 4; i++) {
                        marqueeTextList.add(new MarqueeText(content,
                                i * contentMeasureWith,
                                (textHeight / 2) + fontMetrics.descent,
                                contentMeasureWith));
                    }
                }

                //移动位置
                for (int i = 0; i < marqueeTextList.size(); i++) {
                    MarqueeText marqueeText = marqueeTextList.get(i);
                    marqueeText.updateX(marqueeText.getX() - 1);
                }

                // Read after the shift, so a recycled copy lands flush against the last copy's new
                // right edge and the row stays unbroken.
                MarqueeText lastMarqueeText = marqueeTextList.get(marqueeTextList.size() - 1);
                float lastMarqueeTextX = (lastMarqueeText.getX() + lastMarqueeText.getTextWidth());

                MarqueeText firstMarqueeText = marqueeTextList.get(0);
                float firstMarqueeTextX = (firstMarqueeText.getX() + firstMarqueeText.getTextWidth());

                // The leftmost copy is recycled only once its right edge has left the view.
                if (firstMarqueeTextX < 0) {
                    marqueeTextList.remove(0);

                    marqueeTextList.add(new MarqueeText(content,
                            lastMarqueeTextX,
                            (textHeight / 2) + fontMetrics.descent,
                            contentMeasureWith));
                }
                }

            } catch (Throwable e) {
            }
            // Runs even after a caught failure such as null content, so ticking and redrawing go
            // on.
            postInvalidate();
            handler.postDelayed(this, 16);
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        startHandlerThread();
    }

    public void setContent(String content) {
        // Default text size is 14 dp converted to pixels by SizeUtils.dp2px.
        setContent(content, SizeUtils.dp2px(getContext(), 14));
    }

    public void setContent(String content, float textSize) {
        stop();
        if (!TextUtils.isEmpty(content)) {
            // The separator keeps consecutive copies apart; clearing makes the next tick rebuild
            // at the new text width.
            this.content = content + " - ";
            marqueeTextList.clear();
            paint.setTextSize(textSize);
            // Height follows the font metrics, so a size change needs a new measure.
            requestLayout();
            start();
        } else {
            // Empty or null input leaves the view blank and not ticking.
            this.content = "";
            marqueeTextList.clear();
            paint.setTextSize(textSize);
            requestLayout();
        }
    }

    public void start() {
        // Removing a pending tick first keeps a single repost chain.
        stop();
        handler.post(runnable);
    }

    public void stop() {
        // Copies are kept, so start resumes from the same positions.
        handler.removeCallbacks(runnable);
    }

    private void startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("marquee_effects_thread_" + System.currentTimeMillis());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's thread serves the first attach; later attaches rebuild it after detach
        // quit it.
        if (threadQuit) {
            startHandlerThread();
            threadQuit = false;
            if (!TextUtils.isEmpty(content)) {
                start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        handler.getLooper().quitSafely();
        threadQuit = true;
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //height fixed to the text height
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Width passes through unchanged; height is forced to the font's top-to-bottom span.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) textHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured width is used; when it changes the copies are rebuilt.
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth != width) {
            width = measuredWidth;
            // clear takes the list lock, so it waits for any tick or draw in progress.
            marqueeTextList.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (marqueeTextList) {
        // Each copy has its own try, so one failure does not stop the rest.
        for (int i = 0; i < marqueeTextList.size(); i++) {
            try {
                MarqueeText marqueeText = marqueeTextList.get(i);
                canvas.drawText(marqueeText.getContent(), marqueeText.getX(), marqueeText.getY(), paint);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        }

    }


}

/*
 * Custom view for a vertical timeline of timed text: it draws a ruler, a progress strip and one
 * row per word, all shifted by a shared scroll offset. setData builds the metrics, ruler and strip
 * from a duration and binds each row to them; setWords reuses those metrics. A touch that stays
 * within a small slop is reported as a tap on the row region under it, while a longer vertical
 * move either retimes the touched row or scrolls the content. setMusicProgress moves the progress
 * strip and scrolls to keep its end in view.
 */
package com.dalmeren.view.textedit;

import app.util.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmeren.func.R;
import com.dalmeren.func.entity.FrameTextWord;

import java.util.ArrayList;
import java.util.List;

public class TextEditView extends View {
    private Paint paint;
    private List<TextEditItem> items;
    private Bitmap checkBoxNormal;
    private Bitmap checkBoxPressed;
    /**
     * selectedItem, selectedIndex and hitRegion are set on ACTION_DOWN and cleared when the
     * gesture ends.
     */
    private TextEditItem selectedItem;
    private int selectedIndex;
    private int hitRegion;
    private TextEditListener listener;
    private TimeRuler ruler;
    private ProgressPainter progressPainter;
    private LayoutMetrics layout;
    /**
     * Vertical shift for all drawing and hit tests; scrollContent keeps it between measuredHeight
     * − totalWidth and 0.
     */
    private float canvasOffset = 0;
    private int measuredHeight = 0;
    /**
     * Raw pixels of vertical movement before a touch becomes a drag.
     */
    private float touchSlop = 3;
    private float lastTouchY = 0;
    // 1 = idle / tap, 2 = dragging
    private int dragState = 1;

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        items = new ArrayList<TextEditItem>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        // Decoded once and shared by every row this view creates.
        checkBoxNormal = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.text_checkbox_nor);
        checkBoxPressed = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.text_checkbox_pre);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#1C1F33"));
        Logger.logInfo("lh", "-------------- mCanvasOffsetH " + canvasOffset);
        // Later draws cover earlier ones, so rows sit above the strip, which sits above the ruler.
        if (ruler != null) {
            ruler.draw(canvas, canvasOffset);
        }
        if (progressPainter != null) {
            progressPainter.draw(canvas, canvasOffset);
        }
        for (TextEditItem item : items) {
            item.draw(canvas, canvasOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = this.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before setData there are no rows or metrics; returning false on ACTION_DOWN also stops
        // the rest of the gesture from arriving.
        if (layout == null) {
            return false;
        }
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Searches from the last row so the one drawn on top wins when rows overlap.
                for (int i = items.size() - 1; i >= 0; i--) {
                    TextEditItem item = items.get(i);
                    if (item.hitTest(event.getX(), event.getY(), canvasOffset) > 0) {
                        hitRegion = item.hitTest(event.getX(), event.getY(), canvasOffset);
                        selectedItem = item;
                        selectedIndex = i;
                        break;
                    }
                }
                lastTouchY = y;
                // Returning true keeps the later events of this gesture coming to the view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the movement since the last ACTION_MOVE and marks the drag as finished.
                if (dragState == 2) {
                    scrollContent(y - lastTouchY, true);
                }
                lastTouchY = 0;
                // Only a gesture that never passed the slop counts as a tap.
                if (dragState == 1 && selectedItem != null && listener != null) {
                    listener.onItemClicked(hitRegion, selectedIndex, selectedItem.getWord());
                }
                dragState = 1;
                selectedItem = null;
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = y - lastTouchY;
                if (dragState == 1) {
                    if (Math.abs(deltaY) >= touchSlop) {
                        dragState = 2;
                        // Resetting the reference point keeps the slop distance out of the scroll
                        // or retiming.
                        lastTouchY = y;
                    }
                } else if (dragState == 2) {
                    scrollContent(deltaY, false);
                    lastTouchY = y;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    public void setData(List<FrameTextWord> edits, float duration) {
        // Each call replaces the metrics, ruler and strip, and rebinds every row to the new
        // metrics.
        layout = new LayoutMetrics(duration);
        ruler = new TimeRuler();
        ruler.buildGrid(layout);
        progressPainter = new ProgressPainter();
        progressPainter.setLayout(layout);

        items.clear();
        for (FrameTextWord edit : edits) {
            TextEditItem item = new TextEditItem(edit, checkBoxNormal, checkBoxPressed);
            item.bindLayout(layout);
            items.add(item);
        }
        invalidate();
    }

    /**
     * Needs an earlier setData call, since each row is bound to its metrics.
     */
    public void setWords(List<FrameTextWord> edits) {
        items.clear();
        for (FrameTextWord edit : edits) {
            TextEditItem item = new TextEditItem(edit, checkBoxNormal, checkBoxPressed);
            item.bindLayout(layout);
            items.add(item);
        }
        invalidate();
    }

    public void setMusicProgress(float progress) {
        if (progressPainter != null) {
            progressPainter.setProgress(progress);
            // Auto-scroll applies only when the content is longer than the view; deltaY is the
            // strip's end in content coordinates.
            if (measuredHeight < layout.getTotalWidth()) {
                float deltaY = progress * layout.getTotalWidth();
                // If the strip's end is above the top edge, it is scrolled to the top.
                if (canvasOffset + deltaY < 0) {
                    canvasOffset = -deltaY;
                } else if (deltaY > measuredHeight / 2) {
                    // Keeps the strip's end no lower than the view's middle, then stops at the
                    // content's bottom: height 1000, length 3000 and progress 0.5 give offset
                    // −1000, putting the end at 500.
                    if (canvasOffset + deltaY > measuredHeight / 2) {
                        canvasOffset = measuredHeight / 2 - deltaY;
                    }
                    if (canvasOffset < measuredHeight - layout.getTotalWidth()) {
                        canvasOffset = measuredHeight - layout.getTotalWidth();
                    }
                }
            }
            invalidate();
        }
    }

    private void scrollContent(float deltaY, boolean dragEnded) {
        // With a row touched, the movement retimes that row; otherwise it scrolls the content.
        if (selectedItem != null) {
            float time = computeTime(deltaY);
            selectedItem.updateGeometry(time);
            if (listener != null) {
                listener.onItemDragged(dragEnded, time, selectedIndex, selectedItem.getWord());
            }
        } else {
            // Moving down scrolls towards the start, stopping at offset 0.
            if (deltaY > 0) {
                if (canvasOffset + deltaY < 0) {
                    canvasOffset += deltaY;
                } else {
                    canvasOffset = 0;
                }
            } else {
                // Moving up stops when the content's bottom reaches the view's bottom.
                if (-(canvasOffset + deltaY) + measuredHeight < layout.getTotalWidth()) {
                    canvasOffset += deltaY;
                } else {
                    canvasOffset = measuredHeight - layout.getTotalWidth();
                }
            }

            // Also catches content shorter than the view, where the lower limit would be positive.
            if (canvasOffset > 0) {
                canvasOffset = 0;
            }

            if (listener != null) {
                listener.onScrolled();
            }
        }
        invalidate();
    }

    // Clamps the new start time to the track and keeps a minimum gap to the neighbours.
    private float computeTime(float deltaY) {
        // Converts the pixel movement into an absolute time from the row's current start.
        float time = selectedItem.xToTime(deltaY);
        if (time < 0) {
            time = 0;
        }
        if (time >= layout.getDuration()) {
            time = layout.getDuration();
        }
        if (selectedIndex <= 0) {
            if (time < 0) {
                time = 0;
            }
        } else {
            TextEditItem item = items.get(selectedIndex - 1);
            float prevTime = item.getWord().getStartTimeS();
            // Neighbours are taken by list position: with the previous start at 3.0 and trackRatio
            // 0.5, a time of 3.2 becomes 3.5.
            if (time <= prevTime + layout.getTrackRatio()) {
                time = prevTime + layout.getTrackRatio();
            }
        }
        if (selectedIndex == items.size() - 1) {
            if (time >= layout.getDuration()) {
                time = layout.getDuration();
            }
        } else {
            TextEditItem item = items.get(selectedIndex + 1);
            float nextTime = item.getWord().getStartTimeS();
            // The next row's limit is applied last and wins: with neighbours at 3.0 and 3.8, the
            // result is 3.3.
            if (time > nextTime - layout.getTrackRatio()) {
                time = nextTime - layout.getTrackRatio();
            }
        }
        return time;
    }
}

/*
 * Draws a scrollable timeline of snippets, each a value range within [0, maxValue], under a fixed
 * needle at the horizontal center, and lets the user scroll it or drag a snippet's start or end
 * edge. Values map to pixels by ratio, with value 0 placed half a view width from the left, so the
 * needle value is scrollOffset / ratio. Touch moves and the SeekTickHandler loop change
 * scrollOffset through applyScroll, which notifies the offset and center-value listeners and
 * rebuilds the list of snippets under the needle. Selection is recomputed on every draw and touch
 * down. Snippets stay sorted by start, and an optional NeedleOccupyChecker sharing that list keeps
 * edges from crossing into neighbors.
 */
package com.dalmeren.func.subview.framewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmeren.func.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnippetSeekBar extends View {
    public interface OnSlideListener {
        public void onDragStart(int dragMode);
        public void onDragValue(int dragMode, long needleValue);
        public void onDragEnd(int dragMode);
    }
    public interface OnOffsetChangeListener {
        public void onOffsetChanged(int offset);
    }
    public interface OnCenterValueListener {
        public void onCenterValueChanged(long centerValue);
    }
    public interface OnCenterSnippetListener {
        public void onSelected(Snippet selected);
        public void onRemoved(Snippet removed);
        public void onAdded(Snippet newAdded);
    }
    class NeedleOccupyChecker {
        List<Snippet> snippets;
        NeedleOccupyChecker(List<Snippet> snippets) {
            // Holds the seek bar's own list object, so later adds and sorts are seen here.
            this.snippets = snippets; // already sorted
        }
        /**
         * @return the distance to the next snippet start time, if no more snippets, return distance to max value
         */
        long distanceToNext(long needleValue, long maxValue) {
            // Needs the list sorted by start; returns the gap to the first start strictly after
            // the needle. E.g. starts 1000 and 4000 with needle 2500 give 1500; needle 4500 with
            // maxValue 10000 gives 5500.
            for (Snippet snippet : snippets) {
                if (snippet.start > needleValue) {
                    return snippet.start - needleValue;
                }
            }
            return maxValue - needleValue;
        }
        void clampToNeighbors(Snippet selected) {
            int idx = snippets.indexOf(selected);
            // A snippet not in the list throws.
            if (idx == -1) throw new IllegalStateException("You should not check the Snippet which can not be drag");
            int l = idx - 1;
            // Start is pulled back to the left neighbor's end and end to the right neighbor's
            // start; both sides are checked whichever edge is dragged.
            if (l >= 0 && l < snippets.size()) {
                Snippet left = snippets.get(l);
                if (selected.start < left.end) selected.start = left.end;
            }
            int r = idx + 1;
            if (r >= 0 && r < snippets.size()) {
                Snippet right = snippets.get(r);
                if (selected.end > right.start) selected.end = right.start;
            }
        }
    }

    public static class Snippet implements Comparable<Snippet> {
        public long id;
        public long start;
        public long end;

        Snippet(long id, long start, long end) {
            this.id = id;
            this.start = start;
            this.end = end;
        }

        void clampStart() {
            // Keeps start at least 500 below end, then not below 0; a snippet ending before 500
            // starts at 0 and stays shorter than 500.
            if (start > end - 500) start = end - 500;
            if (start < 0) start = 0;
        }

        void clampEnd(long max) {
            // Keeps end at least 500 past start, then not past max, so max wins when start is
            // within 500 of it.
            if (end < start + 500) end = start + 500;
            if (end > max) end = max;
        }

        @Override
        public int compareTo(Snippet snippet) {
            // Orders by start only; equal starts compare equal, and Collections.sort keeps their
            // insertion order.
            if (snippet == null) return 0;
            else if (start < snippet.start) return -1;
            else if (start > snippet.start) return 1;
            else return 0;
        }
    }

    private OnCenterValueListener centerValueListener;
    private OnCenterSnippetListener centerSnippetListener;

    OnSlideListener slideListener;
    NeedleOccupyChecker needleChecker;
    private OnOffsetChangeListener offsetListener;

    /**
     * Sorted by start after each add; getAllSnippets hands out this same list object.
     */
    private List<Snippet> snippets = new ArrayList<Snippet>();
    /**
     * Snippets whose range covers the needle, ordered by id.
     */
    private List<Snippet> centerSnippets = new ArrayList<Snippet>();
    private long nextId = 0;

    private int snippetColor = Color.parseColor("#80F62E42");
    private int maskHeight = 0;

    /**
     * Pixels per value unit.
     */
    private float ratio = 1;
    Snippet selected;
    private Snippet lastSelected;
    /**
     * Snippet found at touch down, kept selected until the finger lifts.
     */
    private Snippet pendingSelected;
    /**
     * 0 scrolls the timeline, 1 drags the selected snippet's start, 2 its end.
     */
    int dragMode = 0;
    long maxValue;

    /**
     * Pixels the content is scrolled left, clamped to [0, maxValue * ratio].
     */
    int scrollOffset = 0;
    /**
     * Finger x of the last event, -1 when no finger is down; setCenterNeedleValue uses that to
     * ignore outside updates during a touch.
     */
    float touchX = -1;
    float startX = -1;

    /**
     * SeekTickHandler binds to the looper of the thread constructing this view, so ticks run
     * there.
     */
    Handler handler = new SeekTickHandler(this);
    private boolean tickScheduled = false;
    private Paint snippetPaint;
    private Rect sliderRect;
    private Paint centerPaint;
    private Bitmap centerBitmap;
    private Rect centerRect;

    private Paint handlePaint;
    private Bitmap leftHandle, rightHandle;
    private int overlayHeight = 0;
    private Paint overlayPaint;

    public SnippetSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getSliderWidth() {
        if (leftHandle != null) {
            // Handle width once drawSelected has decoded the bitmap, 50 px before that; used as
            // the hit slop around each edge.
            return leftHandle.getWidth();
        }
        return 50;
    }

    public List<Snippet> getAllSnippets() {
        return snippets;
    }

    public long getCenterNeedleValue() {
        // E.g. scrollOffset 300 and ratio 0.1 give 3000.
        long value = (long) (scrollOffset / ratio);
        if (value < 0) value = 0;
        else if (value > maxValue) value = maxValue;
        return value;
    }

    public List<Snippet> getCenterSnippets() {
        return centerSnippets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resolved first so the selected snippet's handles draw over all bands.
        Snippet toDraw = resolveSelected();
        for (Snippet slider : snippets) {
            this.drawSnippet(canvas, slider);
        }
        if (toDraw != null) {
            this.drawSelected(canvas, toDraw);
        }
        drawCenterNeedle(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ev = event.getAction();
        float x = event.getX();
        switch (ev) {
            case MotionEvent.ACTION_DOWN:
                // Within getSliderWidth px of the start edge drags the start, otherwise of the end
                // edge drags the end; the start wins when a short snippet puts both in range.
                Snippet foundSelect = this.resolveSelected();
                if (foundSelect == null) {
                    this.dragMode = 0;
                }
                else {
                    float leftX = this.toScreenX(foundSelect.start) - this.scrollOffset;
                    float rightX = this.toScreenX(foundSelect.end) - this.scrollOffset;
                    float offset = this.getSliderWidth();
                    if (x > leftX - offset && x < leftX + offset) {
                        this.dragMode = 1;
                    } else if (x > rightX - offset && x < rightX + offset) {
                        this.dragMode = 2;
                    } else {
                        this.dragMode = 0;
                    }
                }
                if (slideListener != null) {
                    slideListener.onDragStart(this.dragMode);
                }
                this.touchX = x;
                this.startX = x;
                pendingSelected = foundSelect; // keep the touched snippet selected while the finger is down
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.stopTicking();
                // Runs while dragMode still names the dragged edge, so the needle is brought back
                // inside the snippet beside that edge.
                if (this.selected != null && dragMode != 0) this.scrollToSnippet(this.selected);
                if (slideListener != null) slideListener.onDragEnd(this.dragMode);
                // Edge moves can change which snippets cover the needle without any scroll, so the
                // center list is rebuilt here.
                refreshCenterSnippets();
                pendingSelected = null;
                this.dragMode = 0;
                // Back to -1 so setCenterNeedleValue accepts outside positions again.
                this.touchX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.selected != null) {
                    if (this.dragMode == 1) {
                        selected.start = this.toValue(this.scrollOffset + x);
                        if (needleChecker != null) {
                            needleChecker.clampToNeighbors(selected);
                        }
                        selected.clampStart();
                    }
                    else if (this.dragMode == 2) {
                        selected.end = this.toValue(this.scrollOffset + x);
                        if (needleChecker != null) {
                            needleChecker.clampToNeighbors(selected);
                        }
                        selected.clampEnd(maxValue);
                    }
                    else {
                        // A finger moving left gives a positive delta and scrolls content left.
                        this.applyScroll(this.touchX - x);
                    }
                }
                else {
                    this.applyScroll(this.touchX - x);
                }
                // Starts the tick loop on the first drag move; later calls do nothing while one is
                // scheduled.
                if (dragMode != 0) this.startTicking();
                if (slideListener != null && selected != null) {
                    if (dragMode == 1) slideListener.onDragValue(this.dragMode, selected.start);
                    else if (dragMode == 2) slideListener.onDragValue(this.dragMode, selected.end);
                }
                this.touchX = x;
                break;
        }
        invalidate();
        // Returning true keeps the whole gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    public void setCenterNeedleValue(long previewTime) {
        // toScreenX(t) - width / 2 equals t * ratio, so scrolling by that minus scrollOffset lands
        // the needle on t: e.g. t 3000, ratio 0.1 and offset 100 scroll by 200.
        int delta = (int) (toScreenX(previewTime) - getWidth() / 2);
        if (touchX >= 0) return;
        OnCenterValueListener backup = centerValueListener;
        // Detached for the scroll so a position set from outside is not echoed back as a center
        // value change; the offset listener still fires.
        centerValueListener = null;
        scrollByPx((float) (delta - scrollOffset));
        centerValueListener = backup;
    }

    public void setCenterSnippetListener(OnCenterSnippetListener centerSnippetListener) {
        this.centerSnippetListener = centerSnippetListener;
    }

    public void setCenterValueChangeListener(OnCenterValueListener centerValueListener) {
        this.centerValueListener = centerValueListener;
    }

    public void setMaskHeight(int maskHeight) {
        this.maskHeight = maskHeight;
        invalidate();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public void setNeedOccupyChecker(boolean need) {
        if (need) {
            if (needleChecker == null) {
                // The checker holds a reference to snippets, so it stays current without being
                // rebuilt.
                needleChecker = new NeedleOccupyChecker(snippets);
            }
        } else {
            needleChecker = null;
        }
    }

    public void setOnOffsetChangeListener(OnOffsetChangeListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Converts a content x position to a value clamped to [0, maxValue].
     */
    long toValue(float x) {
        // E.g. width 400, ratio 0.1 and x 500 give (500 - 200) / 0.1 = 3000.
        long value = (long) ((x - getWidth() / 2) / ratio);
        if (value < 0) value = 0;
        else if (value > maxValue) value = maxValue;
        return value;
    }
    private float toScreenX(long time) {
        return time * ratio + getWidth() / 2;
    }
    private float toScaledPx(long time) {
        return time * ratio;
    }

    private void clampScroll() {
        int visibleWidth = this.getWidth();
        if (scrollOffset < 0) scrollOffset = 0;
        // Content width is the scaled range plus one view width, so the offset range is [0,
        // maxValue * ratio]; e.g. maxValue 10000 and ratio 0.1 give [0, 1000].
        int snippetsWidth = (int) this.toScaledPx(maxValue) + visibleWidth;
        if (scrollOffset + visibleWidth > snippetsWidth) {
            scrollOffset = snippetsWidth - visibleWidth;
        }
    }

    public void removeSnippet(long id) {
        Snippet snippet = null;
        for (Snippet e : snippets) {
            if (e.id == id) {
                snippet = e;
                break;
            }
        }
        if (snippet != null) {
            snippets.remove(snippet);
            // Clears every selection reference to the removed snippet so it is no longer drawn or
            // dragged.
            if (snippet == lastSelected) {
                lastSelected = null;
            }
            if (snippet == selected) {
                selected = null;
            }
            if (snippet == pendingSelected) {
                pendingSelected = null;
            }
            removeCenterSnippet(snippet);
        }
        invalidate();
    }

    private void stopTicking() {
        this.tickScheduled = false;
        // Each tick reposts itself only when it runs, so removing the queued one ends the loop.
        handler.removeMessages(68);
    }

    public Snippet resolveSelected() { // 1. touched snippet, 2. last selected if still centered, 3. last center snippet
        Snippet prevSelected = selected;
        if (pendingSelected != null) {
            selected = pendingSelected;
        }
        else if (lastSelected == null || !this.isCentered(lastSelected)) {
            // The center list is ordered by id and ids only grow, so the last entry is the most
            // recently added snippet under the needle.
            selected = centerSnippets.isEmpty() ? null : centerSnippets.get(centerSnippets.size() - 1);
        }
        else {
            selected = lastSelected;
        }
        if (selected != lastSelected) lastSelected = null;

        // Notify only when the selection changed
        if (selected != prevSelected && selected != null && centerSnippetListener != null) {
            centerSnippetListener.onSelected(selected);
        }
        return selected;
    }
    private void refreshCenterSnippets() {
        if (!centerSnippets.isEmpty()) {
            for (int i = centerSnippets.size() - 1; i >= 0; i--) { //remove outside snippet first
                Snippet centerSnippet = centerSnippets.get(i);
                if (!isCentered(centerSnippet)) removeCenterSnippet(centerSnippet);
            }
        }
        // New entries are placed by id and each fires onAdded.
        for (Snippet s : snippets) {
            if (isCentered(s) && !centerSnippets.contains(s)) {
                addCenterSnippet(s);
            }
        }
    }

    /**
     * Inserts the snippet into the center list, ordered by id.
     */
    private void addCenterSnippet(Snippet newInCenter) {
        // Removing first keeps the list free of duplicates; onAdded still fires when a listed
        // snippet is added again.
        if (centerSnippets.contains(newInCenter)) centerSnippets.remove(newInCenter);
        int i = 0;
        while (i < centerSnippets.size() && centerSnippets.get(i).id <= newInCenter.id) i++;
        centerSnippets.add(i, newInCenter);
        if (centerSnippetListener != null) {
            centerSnippetListener.onAdded(newInCenter);
        }
    }

    private void scrollToSnippet(Snippet snippet) {
        float leftX = this.toScreenX(snippet.start) - this.scrollOffset;
        float rightX = this.toScreenX(snippet.end) - this.scrollOffset;
        // Leaves the scroll alone when the needle is at least 1 px inside both edges.
        if (leftX <= this.getWidth()/2 - 1 && rightX >= this.getWidth()/2 + 1) return;
        // Scrolls so the dragged edge sits 1 px beyond the needle: e.g. width 400 and leftX 250
        // scroll by 51, leaving the start at 199.
        if (dragMode == 1) this.applyScroll(leftX - this.getWidth()/2 + 1);
        else if (dragMode == 2) this.applyScroll(rightX - this.getWidth()/2 - 1);
    }

    public long addSnippet(long length) {
        return addSnippetRange(getCenterNeedleValue(), length);
    }
    public Snippet findSnippet(long id) {
        Snippet snippet = null;
        for (Snippet e : snippets) {
            if (e.id == id) {
                snippet = e;
                break;
            }
        }
        return snippet;
    }

    public long addSnippetRange(long newPoint, long length) {
        long newEnd = 0;
        if (needleChecker != null) {
            newEnd = needleChecker.distanceToNext(newPoint, maxValue); //return how long the snippet can be most
        } else {
            newEnd = maxValue - newPoint;
        }
        // E.g. maxValue 10000, next start 6000, newPoint 5000, length 3000: room is 1000, so the
        // end becomes 6000.
        newEnd = newEnd > length ? length : newEnd;
        newEnd += newPoint; //adjust range to time
        newEnd = newEnd > maxValue ? maxValue : newEnd;
        // Ids come from a counter that only increases, so each is unique within this view.
        Snippet slider = new Snippet(nextId++, newPoint, newEnd);
        slider.clampStart();
        // The clamps can stretch a short snippet to 500 units, capped at maxValue.
        slider.clampEnd(maxValue);
        snippets.add(slider);
        // Keeps start order, which the checker's neighbor lookups need.
        Collections.sort(snippets);
        lastSelected = null;
        // Added to the center list directly, without an isCentered check.
        addCenterSnippet(slider);
        invalidate();
        return slider.id;
    }


    /**
     * remove from center list
     */
    private void removeCenterSnippet(Snippet outSideSnippet) {
        if (centerSnippets.isEmpty()) return;
        if (centerSnippets.contains(outSideSnippet)) {
            centerSnippets.remove(outSideSnippet);
            if (centerSnippetListener != null) {
                centerSnippetListener.onRemoved(outSideSnippet);
            }
        }
    }
    private void drawSelected(Canvas canvas, Snippet slider) {
        int w = this.getWidth();
        int h = this.getHeight();

        // 0 means full height; the band is centered vertically, e.g. height 100 and mask 60 give
        // 20 to 80.
        int maskHeight = this.maskHeight == 0 ? h : this.maskHeight;
        float startY = (h - maskHeight) / 2;
        float endY = startY + maskHeight;

        float leftX = toScaledPx(slider.start) - scrollOffset + w / 2;
        float rightX = toScaledPx(slider.end) - scrollOffset + w / 2;

        if (handlePaint == null) {
            handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (leftHandle == null) {
            // Decoded on first draw and kept; getSliderWidth reads its width for hit testing.
            leftHandle = BitmapFactory.decodeResource(this.getResources(), R.drawable.rangebar_handle);
        }
        if (rightHandle == null) {
            rightHandle = BitmapFactory.decodeResource(this.getResources(), R.drawable.rangebar_handle);
        }

        boolean drawOverlay = false;
        boolean inCenter = leftX <= getWidth() / 2 && rightX >= getWidth() / 2;
        // Handles and bars show for the current selection: always while an edge is dragged,
        // otherwise only when the needle is inside it.
        if (this.selected == slider) {
            drawOverlay = false;
            if (this.dragMode == 1) {
                // sliderRect already exists because onDraw has called drawSnippet for every
                // snippet first.
                sliderRect.set((int) (leftX - rightHandle.getWidth()), (int) startY, (int) leftX, (int) endY);
                canvas.drawBitmap(rightHandle, null, sliderRect, handlePaint);

                sliderRect.set((int) rightX, (int) startY, (int) (leftHandle.getWidth() + rightX), (int) endY);
                canvas.drawBitmap(leftHandle, null, sliderRect, handlePaint);
                drawOverlay = true;
            }
            else if (this.dragMode == 2) {
                sliderRect.set((int) (leftX - leftHandle.getWidth()), (int) startY, (int) leftX, (int) endY);
                canvas.drawBitmap(leftHandle, null, sliderRect, handlePaint);

                sliderRect.set((int) rightX, (int) startY, (int) (rightHandle.getWidth() + rightX), (int) endY);
                canvas.drawBitmap(rightHandle, null, sliderRect, handlePaint);
                drawOverlay = true;
            }
            else {
                if (inCenter) {
                    sliderRect.set((int) (leftX - leftHandle.getWidth()), (int) startY, (int) leftX, (int) endY);
                    canvas.drawBitmap(leftHandle, null, sliderRect, handlePaint);
                    sliderRect.set((int) rightX, (int) startY, (int) (leftHandle.getWidth() + rightX), (int) endY);
                    canvas.drawBitmap(leftHandle, null, sliderRect, handlePaint);
                    drawOverlay = true;
                }
            }
        }
        if (overlayPaint == null) {
            overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayPaint.setColor(0xffff7e14);
        }
        if (drawOverlay) {
            // Bars overlayHeight tall run from one handle's outer side to the other, above the
            // band's top and below its bottom.
            sliderRect.set((int) (leftX - leftHandle.getWidth()), (int) (startY - this.overlayHeight), (int) (rightX + leftHandle.getWidth()), (int) (startY));
            canvas.drawRect(sliderRect, overlayPaint);
            sliderRect.set((int) (leftX - leftHandle.getWidth()), (int) (endY), (int) (rightX + leftHandle.getWidth()), (int) (endY + this.overlayHeight));
            canvas.drawRect(sliderRect, overlayPaint);
        }
    }

    /**
     * Moves the scroll offset and notifies listeners, without redrawing.
     */
    void applyScroll(float delta) {
        // Near-zero deltas are dropped, so listeners are not notified.
        if (delta > -0.01f && delta < 0.01f) return;
        int oldOffset = this.scrollOffset;
        // Adding 0.5 before the int cast rounds to nearest for non-negative sums, e.g. 10 + 2.6
        // gives 13.
        this.scrollOffset = (int) (oldOffset + delta + 0.5f);
        this.clampScroll();
        if (this.offsetListener != null) {
            // Reports the change after clamping, so at a scroll limit the listener gets the
            // smaller real movement, possibly 0.
            this.offsetListener.onOffsetChanged(this.scrollOffset - oldOffset);
        }
        if (this.centerValueListener != null) {
            long centerValue = this.getCenterNeedleValue();
            this.centerValueListener.onCenterValueChanged(centerValue);
        }
        // Runs on every scroll, so onAdded and onRemoved fire as snippets cross the needle.
        refreshCenterSnippets();
    }

    /**
     * Scrolls by the given pixels and redraws.
     */
    public void scrollByPx(float delta) {
        this.applyScroll(delta);
        this.invalidate();
    }

    private void drawSnippet(Canvas canvas, Snippet slider) {
        if (sliderRect == null) {
            sliderRect = new Rect();
        }
        if (snippetPaint == null) {
            snippetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            snippetPaint.setColor(snippetColor);
        }
        int w = this.getWidth();
        int h = this.getHeight();
        int maskHeight = this.maskHeight == 0 ? h : this.maskHeight;
        float startY = (h - maskHeight) / 2;

        float leftX = toScaledPx(slider.start) - scrollOffset + w / 2;
        float rightX = toScaledPx(slider.end) - scrollOffset + w / 2;

        sliderRect.set((int) leftX, (int) startY, (int) (rightX), (int) (startY + maskHeight));
        canvas.drawRect(sliderRect, snippetPaint);
    }

    private void startTicking() {
        if (!this.tickScheduled) {
            // The flag keeps messages from stacking; only stopTicking clears it.
            this.tickScheduled = true;
            this.handler.sendEmptyMessage(68);
        }
    }
    private void drawCenterNeedle(Canvas canvas) {
        if (centerPaint == null) {
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (centerBitmap == null) {
            centerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_music_current);
        }
        if (centerRect == null) {
            centerRect = new Rect();
            // Computed once, from the width at first draw, centered on the needle and full height.
            centerRect.set(getWidth()/2 - centerBitmap.getWidth()/2, 0, getWidth()/2 + centerBitmap.getWidth()/2, getHeight());
        }

        canvas.drawBitmap(centerBitmap, null, centerRect, centerPaint);
    }

    public boolean isCentered(Snippet slider) {
        float leftX = this.toScreenX(slider.start) - this.scrollOffset;
        float rightX = this.toScreenX(slider.end) - this.scrollOffset;
        // Inclusive on both edges, so a needle exactly on an edge counts as inside.
        return leftX <= this.getWidth()/2 && rightX >= this.getWidth()/2;
    }
}

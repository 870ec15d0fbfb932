/*
 * Stacks the thumbnail strip and the snippet seek bar in a FrameLayout and keeps them in step. The
 * seek bar's offset listener scrolls the strip by the same pixel delta, and updateRatio sets the
 * seek bar's pixels per value so the whole duration spans the thumbnails. Both views are built in
 * the constructor but added only by layoutViews, so nothing shows until it runs. updateRatio reads
 * itemSize, the bitmap count and duration when called, so it must run again after any of them
 * changes. The other methods forward to the seek bar or the strip.
 */
package com.dalmeren.func.subview.framewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class SnippetSeekBarContainer extends FrameLayout {
    private SnippetSeekBar seekBar;
    private long duration = 0;
    private int itemSize = 0;

    SnippetBgView bgView;

    public SnippetSeekBarContainer(Context context) {
        this(context, null);
    }

    public SnippetSeekBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnippetSeekBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both children get the container's attributes and style.
        seekBar = new SnippetSeekBar(context, attrs, defStyleAttr);
        bgView = new SnippetBgView(context, attrs, defStyleAttr);
        seekBar.setOnOffsetChangeListener(new BgScrollListener(this));
    }

    public void addBitmap(Bitmap bm) {
        bgView.addBitmap(bm);
    }

    public void updateRatio() {
        // E.g. itemSize 100, 10 bitmaps and duration 20000 give 0.05 px per unit; with no duration
        // the ratio stays 1.
        int bitmapsWidth = itemSize * bgView.getCount();
        float ratio = 1;
        if (duration > 0) {
            ratio = (bitmapsWidth * 1.0f)/ duration;
        }
        seekBar.setRatio(ratio);
    }

    public void clearBitmaps() {
        bgView.clear();
    }

    public void removeSnippet(long id) {
        seekBar.removeSnippet(id);
    }

    public SnippetSeekBar.Snippet getSelectedSnippet() {
        return seekBar.resolveSelected();
    }
    public List<SnippetSeekBar.Snippet> getAllSnippets() {
        return seekBar.getAllSnippets();
    }
    public List<SnippetSeekBar.Snippet> getCenterSnippets() {
        return seekBar.getCenterSnippets();
    }

    public void setCenterValueChangeListener(SnippetSeekBar.OnCenterValueListener centerChangeListener) {
        seekBar.setCenterValueChangeListener(centerChangeListener);
    }
    public void setCenterSnippetListener(SnippetSeekBar.OnCenterSnippetListener centerSnippetListener) {
        seekBar.setCenterSnippetListener(centerSnippetListener);
    }
    public void setDuration(long duration) {
        this.duration = duration;
        seekBar.setMaxValue(duration);
    }
    public void setNeedOccupyChecker(boolean need) {
        seekBar.setNeedOccupyChecker(need);
    }
    public void setSlideListener(SnippetSeekBar.OnSlideListener slideListener) {
        seekBar.setSlideListener(slideListener);
    }

    public void setSnippetSeekBarCenterValue(long previewTime) {
        seekBar.setCenterNeedleValue(previewTime);
    }
    public void layoutViews(int seekBarHeight, int textureHeight, int itemSize) {
        // Snippet bands are as tall as the strip.
        seekBar.setMaskHeight(textureHeight);
        this.itemSize = itemSize;
        bgView.setItemSize(itemSize);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textureHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (bgView.getParent() == null) {
            // The strip is added before the seek bar, so the seek bar draws over it.
            addView(bgView, layoutParams);
        }
        else {
            // Later calls only swap layout params, so layoutViews can run again.
            updateViewLayout(bgView, layoutParams);
        }
        // The seek bar is seekBarHeight high and centered vertically over the strip.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seekBarHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (seekBar.getParent() == null) {
            addView(seekBar, layoutParams);
        }
        else {
            updateViewLayout(seekBar, layoutParams);
        }
    }

    public SnippetSeekBar.Snippet findSnippet(long id) {
        return seekBar.findSnippet(id);
    }

    public long addSnippet(long length) {
        return seekBar.addSnippet(length);
    }
    public long addSnippetRange(long newPoint, long length) {
        return seekBar.addSnippetRange(newPoint, length);
    }
    public void refreshBgView() {
        bgView.refresh();
    }
}

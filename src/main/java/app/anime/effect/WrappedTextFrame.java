/*
 * Lays out a ClipItem's text as vertical columns. Each line is a StaticLayout one glyph wide, so
 * every character sits on its own row, and each next line moves right by one glyph width plus
 * spacing. Frames chained through parent place their columns after those of earlier
 * WrappedTextFrames. When the combined width passes the usable area, the excess becomes overflow,
 * and this frame and whatever next draws slide left by it while the text appears. draw runs layout
 * once, parent first, then draws next with that shift and finally its own columns, which fade in
 * or type in over the clip's duration.
 */
package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import app.anime.model.ClipItem;
import app.media.combine.AnimeUtils;
import app.resources.TextConcat;

import java.util.ArrayList;

public class WrappedTextFrame extends TextFrame {
    /**
     * Despite the name, this is the total horizontal width of this frame's columns: one textWidth
     * plus lineSpacing per line.
     */
    public float totalHeight = 0;

    //文本溢出value
    public float overflow = 0;

    public LinearInterpolator interpolator;

    public ClipItem spec;

    /**
     * Width of one "中" glyph. It is also used as the layout width, which makes every character
     * wrap onto its own row.
     */
    public float textWidth;
    public float lineHeight;
    public float lineSpacing;
    /**
     * Sum of totalHeight over the parent chain, the x offset at which this frame's first column
     * starts.
     */
    public float baseOffset = 0;

    public ArrayList<Line> lines;

    public WrappedTextFrame(Effect parent, ClipItem frame) {
        super(parent, frame.text);
        spec = frame;
        // Alignment 3 and the margins below replace the TextFrame defaults. The clip's own
        // startFrame and duration replace those copied from the parent effect.
        alignment = 3;
        timing.duration = frame.duration;
        timing.startFrame = frame.startFrame;
        topMargin = 100;
        bottomMargin = 60;
        leftMargin = 60;
        rightMargin = 60;

        interpolator = new LinearInterpolator();
        // Only the border width decides hasBorder; the stroke color is read later, in applyStroke.
        if (spec.text.getBorderWidth() > 0) {
            hasBorder = true;
            Color.parseColor(spec.text.getBorderColor());
        }

    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        // Column gap of 10 design units; on a 1200-wide canvas that is 20 pixels.
        lineSpacing = scaleWidth(10);
        //计算文本高度和宽度
        float textSize = AnimeUtils.scale(140, canvasWidth);
        paint.setTextSize(textSize);

        textWidth = paint.measureText("中");
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        lineHeight = fontMetrics.descent - fontMetrics.ascent;
        lines = new ArrayList<>();
        float remainHeight = canvasHeight - scaleHeight(topMargin) - scaleHeight(bottomMargin);
        // Number of glyph rows that fit between the top and bottom margins. Example: 400 pixels of
        // room and a 50-pixel lineHeight give 8.
        int suggestedMaxChars = (int) (remainHeight / lineHeight);

        String maxString = "";
        for (int i = 0; i < suggestedMaxChars; i++) {
            maxString = TextConcat.concat(maxString, "中");
        }
        paint.measureText(maxString);

        // Explicit newlines start new columns first. An empty line adds an empty string, which
        // keeps a blank column.
        String[] preLines = textData.getText().split("\n");
        ArrayList<String> wrappedLines = new ArrayList<>();
        for (int i = 0; i < preLines.length; i++) {
            if (!TextUtils.isEmpty(preLines[i])) {
                // Lines shorter than the row limit form one column. Longer ones are cut into
                // chunks in the loop below.
                if (preLines[i].length() < suggestedMaxChars) {
                    wrappedLines.add(preLines[i]);
                } else {
                    int endIndex = 0;
                    int idx = 0;
                    while (idx < preLines[i].length()) {
                        endIndex = preLines[i].length();
                        if (preLines[i].length() > idx + suggestedMaxChars) {
                            int offset = 0;
                            // Grows the chunk one character at a time while its one-glyph-wide
                            // layout stays within remainHeight plus 2 pixels.
                            while (preLines[i].length() > idx + suggestedMaxChars + offset) {
                                StaticLayout staticLayout = new StaticLayout(preLines[i].substring(idx, idx + suggestedMaxChars + offset), paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                                float realTextHeight = staticLayout.getHeight();
                                if (realTextHeight < remainHeight + 2) {
                                    offset++;
                                } else break;
                            }
                            // If the loop stopped because the chunk got too tall, the last tried
                            // character is dropped. Otherwise the chunk runs to the end of the
                            // line.
                            if (preLines[i].length() > idx + suggestedMaxChars + offset) {
                                endIndex = idx + suggestedMaxChars + offset - 1;
                            } else
                                endIndex = idx + suggestedMaxChars + offset;
                        }

                        wrappedLines.add(preLines[i].substring(idx, endIndex));
                        idx = endIndex;
                    }
                }
            } else {
                wrappedLines.add("");
            }

        }

        totalHeight = 0;
        int n = wrappedLines.size();
        // The parent chain's width and overflow are read here, so the parent must already be
        // measured for the offsets to be right.
        baseOffset = getParentTextHeight();
        float parentOffset = getParentOverflow();
        for (int i = 0; i < n; i++) {
            Line l = new Line();
            // Columns start after the parent chain's columns and the left margin, minus the
            // parent's overflow, and then step right one column at a time.
            l.offsetX = baseOffset - parentOffset + scaleWidth(leftMargin) + totalHeight;
            l.baseY = scaleHeight(topMargin);
            l.text = wrappedLines.get(i);
            totalHeight = totalHeight + textWidth + lineSpacing;
            lines.add(l);
        }
        float bounds = canvasWidth - scaleWidth(leftMargin) - scaleWidth(rightMargin);
        // Example: a usable width of 480, baseOffset 400 and totalHeight 200 give overflow 120. If
        // the parents alone already exceed 480, the full width of 200 becomes overflow.
        if (baseOffset > bounds) {
            overflow = totalHeight;
        } else {
            if (baseOffset + totalHeight > bounds) {
                overflow = baseOffset + totalHeight - bounds;
            }
        }
    }

    @Override
    public void drawLayout(Canvas canvas, Paint paint, int frame) {
        // frame here is the count TextFrame.drawFrame passes, already relative to
        // timing.startFrame. The window check is repeated against sourceInfo, the parent effect.
        if (frame < sourceInfo.startFrame) return;
        int start = frame - sourceInfo.startFrame;
        if (sourceInfo.width > 0 && start >= sourceInfo.height + sourceInfo.duration + sourceInfo.width)
            return;
        // Past the clip's duration, every column is drawn in full with the whole overflow applied.
        // The layouts are cached on each Line.
        if (start >= spec.duration) {
            for (Line l : lines) {
                if (l.layout == null) {
                    l.layout = new StaticLayout(l.text, this.paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                }

                int saveCount = canvas.save();
                if (overflow > 0) {
                    canvas.translate(l.offsetX - overflow, l.baseY);
                } else
                    canvas.translate(l.offsetX, l.baseY);
                if (hasBorder) {
                    applyStroke();
                    l.layout.draw(canvas);
                    applyFill();
                }
                l.layout.draw(canvas);
                canvas.restoreToCount(saveCount);
            }

        } else {
            // start + 1 lets the last frame of the window reach 1. LinearInterpolator returns its
            // input, so start 9 of a 20-frame duration gives 0.5.
            float interpolation = interpolator.getInterpolation((float) (start + 1) / (float) sourceInfo.duration);
            if (spec.typewriter) {
                int accumulate = 0;
                // Characters revealed so far. Example: 0.5 of 20 characters gives 10; with lines
                // of 6, 8 and 6, the first shows whole, the second its first 4, and the loop
                // stops.
                int totalCompare = (int) (textData.getText().length() * interpolation);
                for (Line l : lines) {
                    int len = l.text.length();
                    if (TextUtils.isEmpty(l.text))
                        continue;
                    String contentLine = null;
                    if (len + accumulate <= totalCompare) {
                        contentLine = l.text;
                    } else {
                        contentLine = l.text.substring(0, totalCompare - accumulate);
                    }

                    // Built fresh on each frame, because the visible prefix changes as the text
                    // types in.
                    StaticLayout layout = new StaticLayout(contentLine, this.paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    int saveCount = canvas.save();
                    if (overflow > 0)
                        canvas.translate(l.offsetX - overflow * interpolation, l.baseY);
                    else
                        canvas.translate(l.offsetX, l.baseY);
                    if (hasBorder) {
                        applyStroke();
                        layout.draw(canvas);
                        applyFill();
                    }
                    layout.draw(canvas);

                    canvas.restoreToCount(saveCount);
                    // Stops after the line where the reveal count runs out, so later columns stay
                    // hidden.
                    if (len + accumulate >= totalCompare) break;
                    accumulate += l.text.length();
                }
            } else {
                for (Line l : lines) {
                    if (l.layout == null) {
                        l.layout = new StaticLayout(l.text, this.paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    }
                    // Alpha goes from 0 to 255 with progress, fading every column in together.
                    int alpha = (int) (interpolation * 255);
                    this.paint.setAlpha(alpha);
                    int saveCount = canvas.save();
                    if (overflow > 0)
                        canvas.translate(l.offsetX - overflow * interpolation, l.baseY);
                    else
                        canvas.translate(l.offsetX, l.baseY);
                    if (hasBorder) {
                        applyStroke();
                        // applyStroke and applyFill call setColor, which resets alpha, so the fade
                        // alpha is set again after each of them.
                        this.paint.setAlpha(alpha);
                        l.layout.draw(canvas);
                        applyFill();
                        this.paint.setAlpha(alpha);
                    }
                    l.layout.draw(canvas);
                    canvas.restoreToCount(saveCount);
                    // Resets full opacity so the shared paint does not stay faded for other draws.
                    this.paint.setAlpha(255);
                }

            }
        }


    }

    /**
     * Adds up overflow over the whole chain of WrappedTextFrame parents; it returns 0 at the first
     * link that is not one.
     */
    public float getParentOverflow() {
        if (parent != null && parent instanceof WrappedTextFrame) {
            WrappedTextFrame parentF = (WrappedTextFrame) parent;
            return parentF.overflow + parentF.getParentOverflow();
        }
        return 0;
    }

    /**
     * Does the same work as measure, but first lays out a WrappedTextFrame parent so its
     * totalHeight and overflow are ready. It runs only once, guarded by measured.
     */
    public void layout(Canvas canvas) {
        if (measured) return;
        if (parent != null && parent instanceof WrappedTextFrame) {
            ((WrappedTextFrame) parent).layout(canvas);
        }
        super.measure(canvas);
        lineSpacing = scaleWidth(10);
        //计算文本高度和宽度
        float textSize = AnimeUtils.scale(140, canvasWidth);
        paint.setTextSize(textSize);
        textWidth = paint.measureText("中");
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        lineHeight = fontMetrics.descent - fontMetrics.ascent;
        lines = new ArrayList<>();
        //剩余的高度
        float remainHeight = canvasHeight - scaleHeight(topMargin) - scaleHeight(bottomMargin);
        //建议的最大字数
        int suggestedMaxChars = (int) (remainHeight / lineHeight);

        String maxString = "";
        for (int i = 0; i < suggestedMaxChars; i++) {
            maxString = TextConcat.concat(maxString, "中");
        }
        paint.measureText(maxString);

        String[] preLines = textData.getText().split("\n");
        ArrayList<String> wrappedLines = new ArrayList<>();
        for (int i = 0; i < preLines.length; i++) {
            if (!TextUtils.isEmpty(preLines[i])) {
                if (preLines[i].length() < suggestedMaxChars) {
                    wrappedLines.add(preLines[i]);
                } else {
                    int endIndex = 0;
                    int idx = 0;
                    while (idx < preLines[i].length()) {
                        endIndex = preLines[i].length();
                        if (preLines[i].length() > idx + suggestedMaxChars) {
                            int offset = 0;
                            while (preLines[i].length() > idx + suggestedMaxChars + offset) {
                                StaticLayout staticLayout = new StaticLayout(preLines[i].substring(idx, idx + suggestedMaxChars + offset), paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                                float realTextHeight = staticLayout.getHeight();
                                if (realTextHeight < remainHeight + 2) {
                                    offset++;
                                } else break;
                            }
                            if (preLines[i].length() > idx + suggestedMaxChars + offset) {
                                endIndex = idx + suggestedMaxChars + offset - 1;
                            } else
                                endIndex = idx + suggestedMaxChars + offset;
                        }

                        wrappedLines.add(preLines[i].substring(idx, endIndex));
                        idx = endIndex;
                    }
                }
            } else {
                wrappedLines.add("");
            }

        }

        totalHeight = 0;
        int n = wrappedLines.size();
        baseOffset = getParentTextHeight();
        float parentOffset = getParentOverflow();
        for (int i = 0; i < n; i++) {
            Line l = new Line();
            l.offsetX = baseOffset - parentOffset + scaleWidth(leftMargin) + totalHeight;
            l.baseY = scaleHeight(topMargin);
            l.text = wrappedLines.get(i);
            totalHeight = totalHeight + textWidth + lineSpacing;
            lines.add(l);
        }
        float bounds = canvasWidth - scaleWidth(leftMargin) - scaleWidth(rightMargin);
        if (baseOffset > bounds) {
            overflow = totalHeight;
        } else {
            if (baseOffset + totalHeight > bounds) {
                overflow = baseOffset + totalHeight - bounds;
            }
        }

        // Set only after lines, totalHeight and overflow exist, so later draws skip the whole
        // computation.
        measured = true;
    }

    /**
     * Adds up totalHeight over the chain of WrappedTextFrame parents, giving the x where this
     * frame's columns begin.
     */
    public float getParentTextHeight() {
        if (parent != null && parent instanceof WrappedTextFrame) {
            WrappedTextFrame parentF = (WrappedTextFrame) parent;
            return parentF.totalHeight + parentF.getParentTextHeight();
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        // Element.draw is not used here, so layout takes the place of its first-draw measure.
        layout(canvas);
        if (next != null) {
            //处理文本偏移
            if (overflow > 0) {
                // Before the clip starts, next draws unshifted. While the clip runs, the shift
                // grows with progress, and after it ends the full overflow applies.
                if (frame >= spec.startFrame) {
                    float interpolation = 1.0f;
                    if (frame < spec.startFrame + spec.duration) {
                        interpolation = interpolator.getInterpolation((float) (frame - spec.startFrame + 1) / (float) spec.duration);
                    }
                    int saveCount = canvas.save();
                    // Moves whatever next draws left by the same amount this frame's columns
                    // slide, so earlier text makes room for this frame's columns.
                    canvas.translate(-overflow * interpolation, 0);
                    next.draw(canvas, paint, frame);
                    canvas.restoreToCount(saveCount);
                } else {
                    next.draw(canvas, paint, frame);
                }
            } else next.draw(canvas, paint, frame);
        }
        // Own columns are drawn last, over next, through TextFrame.drawFrame, which calls the
        // drawLayout above.
        drawFrame(canvas, paint, frame);


    }

    /**
     * One column: its x position, top y, text and a StaticLayout cached once the full text is
     * drawn.
     */
    class Line {
        public float offsetX;
        public float baseY;
        public String text;
        public StaticLayout layout;
    }
}

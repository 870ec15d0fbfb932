/*
 * Draws the timeline's scale down the left edge: a spine the length of the content, a short tick
 * every pixelsPerSecond pixels and a longer, numbered tick every fifth one. buildGrid must run
 * first; it precomputes both tick sets as line segments from the shared metrics, and draw only
 * translates by the view's scroll offset and paints them.
 */
package com.dalmeren.view.textedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.util.DimenUtils;

import com.dalmeren.api.EasyFunction;

import java.util.ArrayList;

public class TimeRuler implements EditElement {
    private LayoutMetrics layout;
    /**
     * Four floats per tick, x0, y0, x1, y1, the layout Canvas.drawLines expects.
     */
    private float[] majorTicks;
    private float[] minorTicks;
    private TextPaint labelPaint;
    private Paint majorTickPaint;
    private Paint minorTickPaint;
    private float labelGap;
    private float labelBaselineOffset;
    private final int tickLabelWidth = DimenUtils.dp2px(10);
    private final int tickLabelHeight = DimenUtils.dp2px(5);

    public TimeRuler() {
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DimenUtils.dip2px(EasyFunction.getContext(), 16));

        majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(DimenUtils.dip2px(EasyFunction.getContext(), 2));
        majorTickPaint.setColor(Color.WHITE);

        minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeWidth(DimenUtils.dip2px(EasyFunction.getContext(), 1));
        minorTickPaint.setColor(Color.WHITE);

        labelGap = DimenUtils.dip2px(EasyFunction.getContext(), 5);
        labelBaselineOffset = DimenUtils.dip2px(EasyFunction.getContext(), 10);
    }

    public void buildGrid(LayoutMetrics layout) {
        this.layout = layout;
        ArrayList<Float> majorPoints = new ArrayList<Float>();
        ArrayList<Float> minorPoints = new ArrayList<Float>();
        // The first tick sits at startOffset, where time 0 falls for the rows.
        float startY = this.layout.getStartOffset();
        int tickIndex = 0;
        // Every fifth tick is a major tick.
        while (startY < this.layout.getTotalWidth()) {
            if (tickIndex % 5 == 0) {
                majorPoints.add(startY);
            } else {
                minorPoints.add(startY);
            }
            startY += this.layout.getPixelsPerSecond();
            tickIndex++;
        }

        int index = 0;
        majorTicks = new float[majorPoints.size() * 4];
        for (Float pointY : majorPoints) {
            // Ticks start at startX and differ only in length, with major ones using
            // majorTickLength.
            majorTicks[index * 4] = this.layout.getStartX();
            majorTicks[index * 4 + 1] = majorPoints.get(index);
            majorTicks[index * 4 + 2] = this.layout.getStartX()
                    + this.layout.getMajorTickLength();
            majorTicks[index * 4 + 3] = majorPoints.get(index);
            index++;
        }
        index = 0;
        minorTicks = new float[minorPoints.size() * 4];
        for (Float pointY : minorPoints) {
            minorTicks[index * 4] = this.layout.getStartX();
            minorTicks[index * 4 + 1] = minorPoints.get(index);
            minorTicks[index * 4 + 2] = this.layout.getStartX()
                    + this.layout.getMinorTickLength();
            minorTicks[index * 4 + 3] = minorPoints.get(index);
            index++;
        }
    }

    public void draw(Canvas canvas, float y) {
        canvas.save();
        canvas.translate(0, y);
        // The spine sits at x = 0 and runs the full content length.
        canvas.drawLine(0, 0, 0, layout.getTotalWidth(), majorTickPaint);
        canvas.drawLines(majorTicks, majorTickPaint);
        canvas.drawLines(minorTicks, minorTickPaint);
        // The label is the major tick's ordinal, which counts whole seconds because five ticks
        // span one second.
        for (int i = 0; i < majorTicks.length; i = i + 4) {
            // Placed labelGap right of the tick end, with its baseline 10 dp − 5 dp = 5 dp below
            // the tick.
            canvas.drawText(i / 4 + "", majorTicks[i + 2] + labelGap, majorTicks[i + 3]
                    - DimenUtils.dip2px(EasyFunction.getContext(), 5) + labelBaselineOffset, labelPaint);
        }
        canvas.restore();
    }

}

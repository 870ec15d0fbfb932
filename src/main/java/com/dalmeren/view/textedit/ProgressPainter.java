/*
 * Paints the played part of the timeline as a strip that grows down from the top, filled with a
 * two-colour vertical gradient. setLayout must be called before draw, which reads the content
 * length and tick size from the shared metrics and scales the strip by the stored progress
 * fraction.
 */
package com.dalmeren.view.textedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ProgressPainter implements EditElement {
    private Paint gradientPaint;
    private LayoutMetrics layout;
    private LinearGradient gradient;
    private RectF highlightRect;
    private float progress = 0f;
    private int[] gradientColors;
    public ProgressPainter() {
        gradientColors = new int[] {Color.parseColor("#4634A9"), Color.parseColor("#F63669")};
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
    }

    /**
     * The stored value scales the strip: 0.25 on an 824 px content length ends it at 206 px.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (progress < 0) {
            progress = -1;
        } else if (progress == 0) {
            progress = 0;
        } else {
            progress = 1;
        }
    }

    public void setLayout(LayoutMetrics layout) {
        this.layout = layout;
    }

    public void draw(Canvas canvas, float y) {
        // The translation applies the view's scroll offset, and restore removes it before other
        // elements draw.
        canvas.save();
        canvas.translate(0, y);
        // A new gradient is built on each call so the full colour range is stretched over exactly
        // the filled length.
        gradient = new LinearGradient(0f, 0f, 0f, layout.getTotalWidth() * progress, gradientColors,
                new float[] {
                        0,
                        1
                },
                Shader.TileMode.CLAMP);
        gradientPaint.setStrokeWidth(layout.getStartX());
        gradientPaint.setShader(gradient);
        // startX stays 0, so the strip takes the width of the ruler's long ticks.
        highlightRect = new RectF(0, 0, layout.getStartX() + layout.getMajorTickLength(),
                layout.getTotalWidth() * progress);
        canvas.drawRect(highlightRect, gradientPaint);
        canvas.restore();
    }

}

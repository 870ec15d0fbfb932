/*
 * A progress bar drawn by hand as a line, with the percentage text riding at the progress point: a
 * reached segment before the text and an unreached segment after it. Colours, bar heights, text
 * size, offset and text visibility come from styleable attributes, with dp and sp defaults.
 * onMeasure fixes contentWidth, the width between the paddings, which onDraw uses to place the
 * text and both segments.
 */
package com.dalmeren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dalmeren.func.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {
    protected int contentWidth; //实际内容宽度
    protected Paint paint = new Paint();

    protected int textColor = 0xFFFC00D1;
    /**
     * Field initialisers run after the ProgressBar constructor, so getResources() is available
     * here for the unit conversions.
     */
    protected int textSize = spToPx(10);
    protected int textOffset = dpToPx(10);
    protected int reachedBarHeight = dpToPx(2);
    protected int reachedColor = 0xFFFC00D1;
    protected int unreachedColor = 0xFFd3d6da;
    protected int unreachedBarHeight = dpToPx(2);

    protected boolean showText = true;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        // The paint is configured only after readAttributes, so the styled text size and colour
        // take effect.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HorizontalProgressBarWithNumber);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        // When no reached colour is styled, it falls back to the text colour just read, not to the
        // field's own default.
        reachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedColor);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);
        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
        int textVisible = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        // Any non-zero value of the visibility attribute hides the text.
        if (textVisible != 0) {
            showText = false;
        }
        typedArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical centre, so lines are drawn at y=0
        // and x runs from 0 to contentWidth.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedBg = false;
        float ratio = getProgress() * 1.0f / getMax();
        // progressPosX is where the text starts. Example: contentWidth 300 and progress 50 of 100
        // give 150. Progress 98 gives 294, and with a 30 px text width 294+30 exceeds 300, so the
        // text is pulled back to 270 and the unreached segment is skipped.
        float progressPosX = (int) (contentWidth * ratio);
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        //根据字体的高度居中
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        if (progressPosX + textWidth > contentWidth) {
            progressPosX = contentWidth - textWidth;
            noNeedBg = true;
        }

        // Half of textOffset separates each segment from the text, and the reached line is drawn
        // only when that leaves it a positive length.
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        // Hiding the text does not reclaim its space: the gap of textWidth plus textOffset stays
        // between the two segments.
        if (showText) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }

        if (!noNeedBg) {
            float start = progressPosX + textWidth + textOffset / 2;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the size in the spec whatever its mode; only the height is computed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    //未精确指定高度时，按进度条和文字中较高者加上内边距计算
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int result = size;
        if (mode != MeasureSpec.EXACTLY) {
            int maxBarHeight = Math.max(reachedBarHeight, unreachedBarHeight);
            int textHeight = (int) (paint.descent() - paint.ascent());
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(maxBarHeight, Math.abs(textHeight)));
            // Example: top and bottom padding of 4 each, bars of 6 and text 30 px tall give 38;
            // under AT_MOST with a size of 20 the result is capped to 20.
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * The int cast truncates, so fractional pixel results round down.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}

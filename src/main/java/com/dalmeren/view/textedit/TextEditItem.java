/*
 * Lays out, draws and hit-tests one timed text row: a check box icon, a text box with a pointed
 * left edge, and two square buttons. bindLayout must run before draw or hitTest; it calls
 * updateGeometry, which places every rectangle from the word's start time and writes that time
 * back into the word, then cuts the text to fit the box. The view passes its scroll offset to both
 * draw and hitTest, so drawing and touch share one coordinate space.
 */
package com.dalmeren.view.textedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.util.DimenUtils;

import com.dalmeren.api.AppDirs;
import com.dalmeren.api.EasyFunction;
import com.dalmeren.func.entity.FrameTextWord;

public class TextEditItem implements EditElement {
    private FrameTextWord word;
    private TextPaint textPaint;
    private TextPaint outlinePaint;
    private TextPaint labelPaint;
    private RectF checkBoxRect;
    private RectF editRect;
    private RectF addRect;
    private RectF deleteRect;
    private Paint borderPaint;
    private Paint addBackgroundPaint;
    private Paint deleteBackgroundPaint;
    private Bitmap unselectedIcon;
    private Bitmap selectedIcon;
    private Path borderPath;
    private LayoutMetrics layout;
    private String displayText;
    private final String addLabel = "新增";
    private final String deleteLabel = "删除";
    private int padding;
    private int checkBoxSize = DimenUtils.dp2px(18);
    private int borderColor = Color.parseColor("#4E5672");
    private int selectedBorderColor = Color.parseColor("#FEE231");

    /**
     * Both text paints load the word's typeface and colours; Color.parseColor throws
     * IllegalArgumentException if a stored colour string cannot be parsed.
     */
    public TextEditItem(FrameTextWord word, Bitmap unselectedIcon, Bitmap selectedIcon) {
        this.word = word;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(AppDirs.loadTypeface(this.word.getTypeFacePath()));
        textPaint.setColor(Color.parseColor(this.word.getTextColor()));
        textPaint.setTextSize(DimenUtils.sp2px(EasyFunction.getContext(), 20));
        outlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setTypeface(AppDirs.loadTypeface(this.word.getTypeFacePath()));
        outlinePaint.setColor(Color.parseColor(this.word.getBorderColor()));
        outlinePaint.setTextSize(DimenUtils.sp2px(EasyFunction.getContext(), 20));
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.parseColor("#131930"));
        labelPaint.setTextSize(DimenUtils.sp2px(EasyFunction.getContext(), 12));
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dp2px(0.7f));
        borderPaint.setColor(borderColor);
        addBackgroundPaint = new Paint();
        addBackgroundPaint.setAntiAlias(true);
        addBackgroundPaint.setStyle(Paint.Style.FILL);
        addBackgroundPaint.setColor(Color.parseColor("#FEE231"));
        deleteBackgroundPaint = new Paint();
        deleteBackgroundPaint.setAntiAlias(true);
        deleteBackgroundPaint.setStyle(Paint.Style.FILL);
        deleteBackgroundPaint.setColor(Color.parseColor("#FF9600"));
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        padding = DimenUtils.dip2px(EasyFunction.getContext(), 6);
    }

    public void bindLayout(LayoutMetrics layout) {
        this.layout = layout;
        // Rebuilds the rectangles for the current start time; this also truncates the stored start
        // to whole milliseconds.
        updateGeometry(word.getStartTimeS());
        float maxWidth = editRect.width() - padding;
        // breakText measures forward and returns how many leading characters fit within maxWidth.
        int textCount = textPaint.breakText(word.getText(), 0, word.getText().length(), true,
                maxWidth, null);
        // The full text is kept when it all fits, and also when not even one character fits.
        if (textCount >= word.getText().length() || textCount <= 0) {
            displayText = word.getText();
        } else {
            // One character fewer than fits is kept before the ellipsis: if 10 of 15 fit, the
            // first 9 plus ... are shown.
            displayText = word.getText().substring(0, textCount - 1);
            displayText += "...";
        }
        Rect textBounds = new Rect();
        textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
        outlinePaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
    }

    /**
     * startX is a start time in seconds, not a coordinate; the word's duration is kept, so its
     * start and end shift together.
     */
    public void updateGeometry(float startX) {
        // Zero means the word has no end time or a zero-length one, and then no end time is
        // written.
        int displayTimeMs = 0;
        if (word.hasEndTime()) {
            displayTimeMs = word.getEndTimeMs() - word.getStartTimeMs();
        }
        // Truncates to milliseconds: 1.2345 s is stored as 1234 ms.
        word.setStartTimeMs((int) (startX * 1000));
        if (displayTimeMs != 0) {
            word.setEndTimeMs(word.getStartTimeMs() + displayTimeMs);
        }
        // Row height is trackRatio of one second's length: 0.5 × 16 × 5 = 40 px at density 1.
        float regionSize = layout.getTrackRatio() * layout.getPixelsPerSecond() * 5;
        // Same time-to-pixel mapping as the ruler's ticks, then shifted up half a row so the row
        // is centred on its start tick: t = 2 s gives 12 + 160 − 20 = 152 px.
        float startY = layout.getStartOffset() + startX * layout.getPixelsPerSecond() * 5;
        startY -= regionSize / 2;
        // Left edge clears the ruler ticks, the start offset and one padding.
        float leftX = layout.getStartX() + layout.getMajorTickLength()
                + layout.getStartOffset() + padding;
        // Leaves room for the two square buttons and a 10 dp margin at the screen's right edge.
        float rightX = getScreenWidth() - (regionSize * 2) - DimenUtils.dp2px(10);
        float checkBoxTop = startY + (regionSize - checkBoxSize) / 2;
        checkBoxRect = new RectF(leftX, checkBoxTop, leftX
                + checkBoxSize, checkBoxTop + checkBoxSize);
        editRect = new RectF(leftX + checkBoxRect.width() + padding * 2, startY, rightX, startY
                + regionSize);
        addRect = new RectF(editRect.right, startY, editRect.right + regionSize, startY
                + regionSize);
        // The delete button has the add button's size and sits directly to its right.
        deleteRect = new RectF(addRect.right, addRect.top, addRect.right + addRect.width(),
                addRect.bottom);
        // Outline of the text box: three straight sides, then the left side bends out by one
        // padding to a point at the box's vertical centre, starting two paddings from top and
        // bottom.
        borderPath = new Path();
        borderPath.moveTo(editRect.left, editRect.top);
        borderPath.lineTo(editRect.right, editRect.top);
        borderPath.lineTo(editRect.right, editRect.bottom);
        borderPath.lineTo(editRect.left, editRect.bottom);
        borderPath.lineTo(editRect.left, editRect.bottom - padding * 2);
        borderPath.lineTo(editRect.left - padding, editRect.centerY());
        borderPath.lineTo(editRect.left, editRect.top + padding * 2);
        borderPath.close();
        // Border colour follows selection only when geometry is rebuilt, so a changed selection
        // shows only after another updateGeometry call.
        if (word.isSelect()) {
            borderPaint.setColor(selectedBorderColor);
        } else {
            borderPaint.setColor(borderColor);
        }
    }

    public void draw(Canvas canvas, float startY) {
        canvas.save();
        // startY here is the view's scroll offset, not a row position.
        canvas.translate(0, startY);
        if (word.isSelect()) {
            canvas.drawBitmap(selectedIcon,
                    new Rect(0, 0, selectedIcon.getWidth(), selectedIcon.getHeight()), checkBoxRect,
                    borderPaint);
        } else {
            canvas.drawBitmap(unselectedIcon,
                    new Rect(0, 0, unselectedIcon.getWidth(), unselectedIcon.getHeight()),
                    checkBoxRect, borderPaint);
        }
        canvas.drawPath(borderPath, borderPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Subtracting the average of the font's top and bottom centres the glyph extent on the
        // box's centre line.
        canvas.drawText(displayText, editRect.left + padding, editRect.centerY() - top / 2 - bottom / 2,
                textPaint);
        // The outline paint strokes the same glyphs over the fill.
        canvas.drawText(displayText, editRect.left + padding, editRect.centerY() - top / 2 - bottom / 2,
                outlinePaint);
        canvas.drawRect(addRect, addBackgroundPaint);
        fontMetrics = labelPaint.getFontMetrics();
        top = fontMetrics.top;
        bottom = fontMetrics.bottom;
        // The label is centred horizontally by halving the spare width.
        float textLength = labelPaint.measureText(addLabel);
        canvas.drawText(addLabel, addRect.left + (addRect.width() - textLength) / 2,
                addRect.centerY() - top / 2 - bottom / 2, labelPaint);
        canvas.drawRect(deleteRect, deleteBackgroundPaint);
        textLength = labelPaint.measureText(deleteLabel);
        canvas.drawText(deleteLabel, deleteRect.left + (deleteRect.width() - textLength) / 2,
                deleteRect.centerY() - top / 2 - bottom / 2, labelPaint);
        canvas.restore();
    }

    public FrameTextWord getWord() {
        return word;
    }

    // Returns 1 = text box, 2 = check box, 3 = add button, 4 = delete button, -1 = none.
    public int hitTest(float x, float y, float startY) {
        // Undoing the scroll offset puts the touch in the same coordinates as the rectangles.
        y -= startY;
        if (checkBoxRect.contains(x, y)) {
            return 2;
        }
        if (editRect.contains(x, y)) {
            return 1;
        }
        if (addRect.contains(x, y)) {
            return 3;
        }
        if (deleteRect.contains(x, y)) {
            return 4;
        }
        return -1;
    }

    /**
     * Converts a pixel distance along the timeline into a new absolute start time: 40 px at a 16
     * px unit adds 0.5 s to the current start.
     */
    public float xToTime(float timeDelta) {
        return word.getStartTimeS() + timeDelta / (layout.getPixelsPerSecond() * 5);
    }

    /**
     * Uses the default display's full pixel width, so button positions follow the screen rather
     * than the view's own width.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) EasyFunction.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}

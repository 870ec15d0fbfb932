/*
 * Draws one block of styled text from a FrameText as a node of the render chain. The constructor
 * sets up the paint with color, scaled size and a typeface made bold if asked. It also creates a
 * fresh ChainedEffect to hold this frame's timing. drawFrame builds a StaticLayout lazily from the
 * canvas size and works out the bounds once. On every visible frame it hands off to drawLayout,
 * which paints an optional outline pass and then the fill. Margins and paddings are in the
 * 600-unit design space and are turned into pixels by buildLayout and the scale helpers.
 */
package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.font.FontLoader;
import app.media.combine.AnimeUtils;

import com.dalmeren.anime.api.AnimeManager;
import com.dalmeren.anime.entity.FrameText;

public class TextFrame extends Element {

    public FrameText textData;
    public TextPaint paint;

    public float textX;
    public float textY;

    public float leftPadding;
    public float rightEdge;
    public float top = 0;
    public float bottom;

    /**
     * Margins are design units; buildLayout and drawFrame scale them to the canvas before use.
     */
    public int leftMargin = 40;
    public int rightMargin = 40;
    public int topMargin;
    public int bottomMargin = 10;
    public int maxWidth;
    /**
     * 1 selects ALIGN_NORMAL, 3 ALIGN_OPPOSITE, and any other value ALIGN_CENTER.
     */
    public int alignment = 2;

    //内间距
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int paddingTop = 0;
    public int paddingBottom = 0;

    public boolean drawn = false;

    public boolean centered = false;

    /**
     * Used only when centered is false: true stacks the layout above the bottom margin, false puts
     * textY itself near the bottom edge.
     */
    public boolean bottomAnchored = true;

    public boolean hasBorder;
    /**
     * When true, buildLayout cuts the text to what fits on one line of maxWidth instead of letting
     * it wrap.
     */
    public boolean truncateToWidth=false;

    public StaticLayout layout;


    public TextFrame(Effect parent, FrameText textData) {
        // The effect passed in becomes the ChainedEffect's parent, and the ChainedEffect's
        // duration is copied from it (0 when there is none).
        super(new ChainedEffect(0, parent != null ? parent.duration : 0, 0, 0, parent));
        if (parent != null) {
            this.sourceInfo = parent;
            // parent links to the given effect's renderer, which lets subclasses walk up to
            // earlier frames.
            this.parent = parent.renderer;
        }
        this.textData = textData;
        paint = new TextPaint();
        paint.setAntiAlias(true);
        // Color.parseColor throws on a malformed color string, and this call sits outside the try
        // below.
        paint.setColor(Color.parseColor(this.textData.getTextColor()));
        //设置字体大小
        paint.setTextSize(AnimeUtils.scale(AnimeManager.manager.getContext(), this.textData.getTextSize()));
        // If loading the typeface fails, the exception is printed and the paint keeps its default
        // typeface, so construction still succeeds.
        try{
            Typeface typeface = FontLoader.loadTypeface(this.textData.getTypeFacePath());
            if(this.textData.isTextBold())
            {
                Typeface boldTypeface = Typeface.create(typeface, Typeface.BOLD);
                this.paint.setTypeface(boldTypeface);
            }
            else
                this.paint.setTypeface(typeface);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void measure(Canvas canvas) {
        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();
        float textSize = this.textData.getTextSize();
        // The size goes through AnimeUtils.scale twice, first with the context and then with the
        // canvas width. The result replaces the size set in the constructor.
        float scaleFactor = AnimeUtils.scale(AnimeUtils.scale(AnimeManager.manager.getContext(), textSize), canvasWidth);
        applyTextSize(scaleFactor);
    }

    public void drawFrame(Canvas canvas, Paint paint, int frame) {


        // Nothing is drawn before startFrame, and start counts frames from it.
        if (frame < this.timing.startFrame) return;
        int start = frame - this.timing.startFrame;
        // With width > 0, timing.height + duration + width sets how long the text stays. Example:
        // startFrame 10, duration 30, width 5, height 2 hides it from frame 47 on.
        if (this.timing.width > 0 && start >= this.timing.height + this.timing.duration + this.timing.width)
            return;

        // The layout is built on the first visible frame, once the real canvas size is known, and
        // is never rebuilt.
        if (layout == null) {
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            buildLayout(canvas);
        }

        if (!drawn) {
            //文本块对象初始化
            prepare(canvas);
            // The bounds below are worked out only on the first visible frame. Centered blocks sit
            // around the canvas middle; others end bottomMargin above the bottom edge.
            drawn = true;
            //计算边界-top
            top = this.centered ? (float) (canvas.getHeight() / 2 - getLayoutHeight(canvas) / 2) : (float) (canvas.getHeight() - scaleHeight(bottomMargin) - getLayoutHeight(canvas));
            //计算边界-bottom
            bottom = this.centered ? canvas.getHeight() / 2 + getLayoutHeight(canvas) / 2 :
                    canvas.getHeight() - scaleHeight(bottomMargin);
            //计算边界-left
            leftPadding = AnimeUtils.scale(leftMargin, canvas.getWidth());
            //计算边界-rightEdge
            rightEdge = getRightBound(canvas);
            int height = getLayoutHeight(canvas);

        }


        // drawLayout receives the frame count relative to startFrame, not the absolute frame.
        this.drawLayout(canvas, paint, start);

    }

    public void applyFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(textData.getTextColor()));
    }

    public void applyStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor(this.textData.getBorderColor()));
    }

    public void buildLayout(Canvas canvas) {
        int leftPadding = this.leftMargin + this.paddingLeft;
        int rightPadding = this.rightMargin + this.paddingRight;
        // The wrap width is the canvas width minus both margins and paddings, scaled from design
        // units.
        this.maxWidth = canvas.getWidth() - AnimeUtils.scale(leftPadding + rightPadding, canvas.getWidth());
        String text = this.textData.getText();
        if(truncateToWidth)
        {
            // breakText returns how many characters fit within maxWidth. The text is cut only when
            // 0 < N < length, so an empty result or a fitting text is left whole.
            int N = paint.breakText(text,0,textData.getText().length(),true,this.maxWidth,null);
            if(N<text.length()&&N>0)
            {
                text = text.substring(0,N);
            }
        }

        if (this.alignment == 1) {
            this.layout = new StaticLayout(text, this.paint, this.maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        } else if (this.alignment == 3) {
            this.layout = new StaticLayout(text, this.paint, this.maxWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
        } else {
            this.layout = new StaticLayout(text, this.paint, this.maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        }

        if (this.centered) {
            // Integer division: the canvas middle minus half the layout height, rounded down.
            this.textY = (float) (canvas.getHeight() / 2 - this.layout.getHeight() / 2);
        } else if (!this.bottomAnchored) {
            // All-integer arithmetic. Example: on a 1200-high canvas with bottomMargin 10 and no
            // padding, textY is 1200 - 10*1200/600 = 1180.
            this.textY = (float) (canvas.getHeight() - (this.paddingTop + this.paddingBottom + this.bottomMargin) * canvas.getHeight() / 600);
        } else {
            // Example: on a 600-high canvas with bottomMargin 10, paddingBottom 0 and a 50-high
            // layout, textY is 600 - (10 + 0 + 50) = 540, so the block ends 10 above the bottom.
            this.textY = (float) (canvas.getHeight() - (this.scaleHeight(this.bottomMargin) + (float) (this.paddingBottom * canvas.getHeight() / 600 + this.layout.getHeight())));
        }

        this.textX = (float) AnimeUtils.scale(this.leftMargin + this.paddingLeft, canvas.getWidth());
    }

    public void applyTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void drawLayout(Canvas canvas, Paint paint, int frame) {
        // The translate is undone by restoreToCount, so the offset does not leak into later nodes.
        int saveCount = canvas.save();
        canvas.translate(this.textX, this.textY);
        // applyStroke changes the shared paint to an outline in the border color. applyFill must
        // follow before the fill pass, or the text body would be drawn as an outline too.
        if (this.textData.getBorderWidth() > 0) {
            applyStroke();
            this.layout.draw(canvas);
            applyFill();
        }
        this.layout.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public float getFirstLineWidth() {
        // Needs a built layout; before the first visible drawFrame, layout is null.
        return layout.getLineWidth(0);

    }

    /**
     * Empty hook, called once from drawFrame just before the bounds are first computed.
     */
    public void prepare(Canvas canvas) {


    }


    public int getLayoutHeight(Canvas canvas) {
        // Returns 0 until buildLayout has run, so bounds computed earlier would ignore the text
        // height.
        if (this.layout == null) {
            return 0;
        } else {
            int layoutHeight = this.layout.getHeight();
            int paddingHeight = AnimeUtils.scale(this.paddingTop + this.paddingBottom, canvas.getHeight());
            return layoutHeight + paddingHeight;
        }
    }

    public int getRightBound(Canvas canvas) {
        return canvas.getWidth() - AnimeUtils.scale(this.rightMargin, canvas.getWidth());
    }





}

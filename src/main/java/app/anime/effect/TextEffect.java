/*
 * Draws one animated text clip configured by a ClipItem. measure picks padding and text size once,
 * and prepare rebuilds the layout right-aligned for animType 2. drawLayout applies per-frame
 * transforms (fade, slide, 3D rotation, scale, letter reveal, moving mask) for the first duration
 * frames and then holds the final scale. draw first renders the next item, moved and rotated as
 * this clip enters, then draws this clip on top through drawFrame. The text paint's alpha changes
 * during a fade and is reset to 255 afterwards, and camera and maskBuffer are created on first
 * use.
 */
package app.anime.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.animation.LinearInterpolator;

import app.media.combine.AnimeUtils;
import com.dalmeren.anime.api.AnimeManager;
import app.anime.model.ClipItem;

public class TextEffect extends TextFrame {
    public ClipItem params;
    /**
     * Reused across frames; created the first time a rotate mode is active.
     */
    public Camera camera;
    public LinearInterpolator interpolator;
    /**
     * Created on the first masked frame; prepared before the text is drawn and given a reveal
     * rectangle afterwards.
     */
    public ShapeBuffer maskBuffer;

    public TextEffect(Effect effect, ClipItem params) {
        super(effect, params.text);
        this.params = params;
        timing.duration = params.duration;
        timing.startFrame = params.startFrame;
        leftMargin = params.text.getMargin();
        rightMargin = params.text.getMargin();

        // Starts centered; prepare replaces alignment with 3 for animType 2.
        alignment = 1;
        centered = true;
        interpolator = new LinearInterpolator();
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        boolean portrait = canvasHeight > canvasWidth;
        if (portrait) {
            paddingBottom = paddingTop = 5;
        } else {
            paddingBottom = paddingTop = 3;
        }
        if (params.autoSize) {
            float minTextSize = AnimeUtils.scale(
                    AnimeUtils.dpToPx(AnimeManager.manager.getContext(), params.text.getMinTextSize()),
                    canvasWidth
            );
            // Fits the text to the width between the two scaled margins by measuring at a
            // reference size, scaling linearly and keeping 90%. With a reference size of 60, a
            // measured width of 600 and 900 available, textSize is 60*900/600*0.9 = 81. A positive
            // minimum size wins if it is larger.
            float textSize = AnimeUtils.scale(30.0F, canvasWidth);
            paint.setTextSize(textSize);
            float width = paint.measureText(params.text.getText());
            width = textSize * ((canvasWidth - AnimeUtils.scale(leftMargin, canvas.getWidth()) * 2)) / width;
            textSize = 0.9f * width;
            if (minTextSize > 0 && minTextSize > textSize)
                textSize = minTextSize;
            applyTextSize(textSize);
        } else {
            // Without autoSize, the configured size is converted from dp to pixels and scaled
            // against the canvas width.
            applyTextSize(AnimeUtils.scale(AnimeUtils.dpToPx(AnimeManager.manager.getContext(), params.text.getTextSize()), canvasWidth));
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        // Only animType 2 changes the layout here; other types keep the layout built during
        // measure.
        if (params.animType == 2.0F) {
            TextFrame prevFrame = parent != null && parent instanceof TextEffect ?
                    (TextEffect) parent : null;
            float x;
            // x is the free width to the right of the previous clip's first line, or, for the
            // first clip, the gap between this clip's right bound and the canvas edge.
            if (prevFrame != null) { // next frame
                x = canvasWidth - AnimeUtils.scale(prevFrame.leftMargin, canvas.getWidth()) - prevFrame.getFirstLineWidth();
            } else { // first frame
                x = canvasWidth - getRightBound(canvas);
            }
            if (params.autoSize) {
                float minTextSize = AnimeUtils.scale(
                        AnimeUtils.dpToPx(AnimeManager.manager.getContext(), params.text.getMinTextSize()),
                        canvasWidth
                );
                float textSize = AnimeUtils.scale(30.0F, canvasWidth);
                paint.setTextSize(textSize);
                float width = paint.measureText(params.text.getText());
                // Same fit as in measure, but into the width left of x after a single scaled left
                // margin.
                width = textSize * ((canvasWidth - AnimeUtils.scale(leftMargin, canvas.getWidth()) - x)) / width;
                textSize = 0.9f * width;
                if (minTextSize > 0 && minTextSize > textSize)
                    textSize = minTextSize;
                applyTextSize(textSize);
            }

            // Stores x in units where the canvas width is 600; with a 1080-wide canvas and x = 540
            // that is 300. The layout is then rebuilt right-aligned with that margin.
            rightMargin = (int) (600f * x / canvasWidth);
            alignment = 3;
            buildLayout(canvas);
        }
    }

    @Override
    public void drawLayout(Canvas canvas, Paint paint, int frame) {
        // Frames 0 to duration-1 animate; later frames take the static branch below.
        if (frame < timing.duration) {
            // Uses frame+1 so the last animated frame reaches 1.0; with duration 30, frame 0 gives
            // 1/30 and frame 29 gives 1.
            float progress = (frame + 1) / (float) timing.duration;
            float t = interpolator.getInterpolation(progress);

            if (params.fade)
                this.paint.setAlpha((int) (255 * t));

            canvas.save();
            if (params.slideIn) {
                // Starts shifted right by the canvas width less one scaled margin and reaches zero
                // offset as t reaches 1.
                canvas.translate((1 - t) * (canvasWidth - AnimeUtils.scale(leftMargin, canvas.getWidth())), 0);
            }
            if (params.rotateMode != -1) {
                // Unlike progress, this starts at 0 on frame 0.
                float progress2 = frame / (float) timing.duration;
                float t2 = new CubicBezierInterpolator(0.27F, 0.61F, 0.9F, 1.36F).getInterpolation(progress2);
                float rotateAngle = 0;
                // The angle runs from -75 degrees at t2 = 0 to 15 at t2 = 1; any other mode except
                // -1 leaves it at 0, so the camera adds no rotation.
                if (params.rotateMode == 0 || params.rotateMode == 1 || params.rotateMode == 2) {
                    rotateAngle = 15 + ((1 - t2) * -90);
                }
                if (camera == null)
                    camera = new Camera();
                Matrix matrix3d = new Matrix();
                camera.save();
                // Mode 2 turns about the vertical axis; modes 0 and 1 turn about the horizontal
                // one.
                if (params.rotateMode == 2) {
                    camera.rotateY(rotateAngle);
                } else {
                    camera.rotateX(rotateAngle);
                }
                camera.getMatrix(matrix3d);
                // undo the density scaling of the camera's perspective terms
                float dp = AnimeManager.manager.getContext().getResources().getDisplayMetrics().density;
                float[] values = new float[9];
                matrix3d.getValues(values);
                values[Matrix.MPERSP_0] /= dp;
                values[Matrix.MPERSP_1] /= dp;
                matrix3d.setValues(values);

                // The pre/post translate pair makes the rotation turn about a pivot: mode 0 about
                // the canvas center raised by half the layout height, mode 1 about the center
                // lowered by half, mode 2 about the center of the first line.
                if (params.rotateMode == 0) {
                    matrix3d.preTranslate(-canvasWidth / 2f, -canvasHeight / 2f + getLayoutHeight(canvas) / 2);
                    matrix3d.postTranslate(canvasWidth / 2f, canvasHeight / 2f - getLayoutHeight(canvas) / 2);
                } else if (params.rotateMode == 1) {
                    matrix3d.preTranslate(-canvasWidth / 2f, -canvasHeight / 2f - getLayoutHeight(canvas) / 2);
                    matrix3d.postTranslate(canvasWidth / 2f, canvasHeight / 2f + getLayoutHeight(canvas) / 2);
                } else if (params.rotateMode == 2) {
                    matrix3d.preTranslate(-AnimeUtils.scale(leftMargin, canvas.getWidth()) - getFirstLineWidth() / 2f, -canvasHeight / 2f);
                    matrix3d.postTranslate(AnimeUtils.scale(leftMargin, canvas.getWidth()) + getFirstLineWidth() / 2f, canvasHeight / 2f);
                }
                // Pairs with camera.save so each frame's rotation does not build on the previous
                // one.
                camera.restore();
                // concat applies the rotation on top of the current canvas matrix, so the
                // slide-in translation set above is kept when a rotate mode is active.
                canvas.concat(matrix3d);
            }
            if (params.animType == 0.0F) {
                if (params.slideUp) {
                    // The offset is half this clip's scaled height plus half the previous clip's,
                    // divided by scaleTo and shrinking to zero as t reaches 1; the halving uses
                    // integer division.
                    int sh = getScaledHeight(canvas) / 2;
                    canvas.translate(0, (sh + getPrevOffset(canvas) / 2) * (1 - t) / params.scaleTo);
                }
            } else if (params.animType == 1.0F) {
                // The clip starts translated by end, turned 90 degrees about the left margin and
                // shifted sideways; all three reach zero as t reaches 1.
                int sh = -getScaledHeight(canvas) / 2;
                float start = sh + getPrevOffset(canvas) / 2;
                float end = start + scaleHeight(5.0F);
                canvas.translate(0, (end) * (1 - t));
                canvas.rotate(90 * (1 - t), AnimeUtils.scale(leftMargin, canvas.getWidth()), canvasHeight / 2f + getScaledHeight(canvas) / 2);
                // The sideways shift is positive only while t < 0.5; with a 1280-high canvas, t =
                // 0.25 gives 320 and any t >= 0.5 gives 0.
                float shift = canvasHeight / 2f * (1 - t * 2f);
                canvas.translate(shift < 0 ? 0 : shift, 0);
            } else if (params.animType == 2.0F) {
                canvas.rotate((1 - t) * -90, getRightBound(canvas), canvasHeight / 2f + getScaledHeight(canvas) / 2);
                // Grows 1.5 times as fast as t and is capped at scaleTo, so full size is reached
                // at t = 2/3; with scaleTo 1 and t 0.4 the scale is 0.6.
                float scale = 1.5f * t * params.scaleTo;
                if (scale > params.scaleTo)
                    scale = params.scaleTo;
                canvas.scale(scale, scale, getRightBound(canvas) - getFirstLineWidth() / 2f, canvasHeight / 2f);
            }
            if (params.spin) {
                // One full turn over the animation, about the first line's center.
                canvas.rotate(360 * t, AnimeUtils.scale(leftMargin, canvas.getWidth()) + getFirstLineWidth() / 2f, canvasHeight / 2f);
            }
            if (params.scaleTo != params.scaleFrom) {
                // bouncy swaps the linear timing for a cubic Bezier curve; both use the same
                // frame+1 progress as t.
                float k = params.bouncy ? new CubicBezierInterpolator(0.175F, 0.885F, 0.320F, 1.275F).getInterpolation((frame + 1) / (float) timing.duration) :
                        interpolator.getInterpolation((frame + 1) / (float) timing.duration);
                // With scaleFrom 0.5, scaleTo 1 and k 0.5 the scale is 0.75. pivot 1 scales about
                // the first line's center, any other value about the left margin at the layout's
                // top edge.
                float scale = (params.scaleTo - params.scaleFrom) * k + params.scaleFrom;
                if (params.pivot == 1) {
                    canvas.scale(scale, scale,
                            AnimeUtils.scale(leftMargin, canvas.getWidth()) + getFirstLineWidth() / 2f, canvasHeight / 2f);
                } else {
                    canvas.scale(scale, scale,
                            AnimeUtils.scale(leftMargin, canvas.getWidth()), canvasHeight / 2f - getLayoutHeight(canvas) / 2);
                }
            }

            if (params.hasMask) {
                if (maskBuffer == null)
                    maskBuffer = new ShapeBuffer();
                // Prepared before the text is drawn; the matching clear call follows the draw.
                maskBuffer.prepare(canvas);
            }

            if (params.splitText) {
                // Reveals a prefix whose length grows with t; 10 characters at t = 0.35 show the
                // first 3.
                int count = (int) (params.text.getText().length() * t);
                String text = params.text.getText().substring(0, count);
                // A new layout is built every frame for the visible prefix, using this clip's
                // paint and maxWidth, and drawn at textX, textY.
                StaticLayout layout = new StaticLayout(text, this.paint, this.maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int layerIndex = canvas.save();
                canvas.translate(this.textX, this.textY);
                // With a border the text is drawn twice, first after applyStroke and then after
                // applyFill, so the fill pass lands over the stroke pass.
                if (params.text.getBorderWidth() > 0) {
                    applyStroke();
                    layout.draw(canvas);
                    applyFill();
                }
                layout.draw(canvas);
                canvas.restoreToCount(layerIndex);
            } else {
                super.drawLayout(canvas, paint, frame);
            }

            if (params.hasMask) {
                // The rectangle spans the layout's height centered on the canvas and runs from x
                // to the right edge; x moves from the scaled left margin to the right bound as t
                // goes from 0 to 1.
                float h = canvasHeight / 2f - layout.getHeight() / 2;
                float x = AnimeUtils.scale(leftMargin, canvas.getWidth());
                x += (getRightBound(canvas) - AnimeUtils.scale(leftMargin, canvas.getWidth())) * t;
                float y = canvasHeight / 2f + layout.getHeight() / 2;
                maskBuffer.bounds.add(new RectF(x, h, canvasWidth, y));
                maskBuffer.clear(canvas);
            }
            // Undoes every transform since the save above, so none of them carries into later
            // draws.
            canvas.restore();

            // Resets alpha so the static branch and later frames draw opaque.
            if (params.fade)
                this.paint.setAlpha(255);
        } else {
            canvas.save();
            // After the animation only the final scale remains, about the same pivot as in the
            // animated branch, so the clip keeps the size of its last animated frame.
            if (params.scaleTo != params.scaleFrom) {
                if (params.pivot == 1) {
                    canvas.scale(params.scaleTo, params.scaleTo,
                            AnimeUtils.scale(leftMargin, canvas.getWidth()) + getFirstLineWidth() / 2f, canvasHeight / 2f);
                } else {
                    canvas.scale(params.scaleTo, params.scaleTo,
                            AnimeUtils.scale(leftMargin, canvas.getWidth()), canvasHeight / 2f - getLayoutHeight(canvas) / 2);
                }
            }
            super.drawLayout(canvas, paint, frame);
            canvas.restore();
        }
    }

    /**
     * The previous clip's scaled height when it is a TextEffect, otherwise 0; callers use half of
     * it as an offset.
     */
    public final int getPrevOffset(Canvas canvas) {
        return parent != null && parent instanceof TextEffect ?
                ((TextEffect) parent).getScaledHeight(canvas) : 0;
    }

    public int getScaledHeight(Canvas canvas) {
        // Layout height times scaleTo, truncated to whole pixels.
        return (int) (super.getLayoutHeight(canvas) * params.scaleTo);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        // Measurement runs once, on the first draw, from the canvas seen then.
        if (!measured) {
            measured = true;
            measure(canvas);
        }
        // The next clip is drawn before this one, so this clip is painted over it.
        if (next != null) {
            int sh = getScaledHeight(canvas) / 2;
            sh += getPrevOffset(canvas) / 2;
            // Here the raw frame is compared with params.startFrame; t runs from 1/duration on the
            // start frame up to 1 and stays 1 afterwards.
            if (sh > 0 && frame >= params.startFrame) {
                float t = frame < params.startFrame + params.duration ? interpolator.getInterpolation((frame - params.startFrame + 1) / (float) params.duration) : 1.0f;
                canvas.save();
                // Zooms from 1 toward zoomTo about the left margin at the layout's top edge.
                if (params.zoomTo != 1) {
                    float zoom = (params.zoomTo - 1) * t + 1;
                    canvas.scale(zoom, zoom,
                            AnimeUtils.scale(leftMargin, canvas.getWidth()), canvasHeight / 2f - getLayoutHeight(canvas) / 2);
                }
                if (params.animType == 0.0F) {
                    // Moves the next clip up by sh times t.
                    canvas.translate(0, -sh * (frame < params.startFrame + params.duration ? interpolator.getInterpolation((frame - params.startFrame + 1) / (float) params.duration) : 1.0f));
                } else if (params.animType == 1.0F) {
                    float x = AnimeUtils.scale(leftMargin, canvas.getWidth());
                    float y = canvasHeight / 2f + getPrevOffset(canvas) / 2;
                    // Shifts the next clip by half this clip's scaled height less half the
                    // previous one's, times t, and turns it by up to -90 degrees about the left
                    // margin.
                    canvas.translate(0, (getScaledHeight(canvas) / 2 - getPrevOffset(canvas) / 2) * t);
                    canvas.rotate(-90 * t, x, y);
                } else if (params.animType == 2.0F) {
                    TextFrame prevFrame = parent != null && parent instanceof TextEffect ?
                            (TextEffect) parent : null;
                    // For animType 2 the next clip moves only when a previous TextEffect exists;
                    // it slides by a scaled 10 across and turns up to 90 degrees about the end of
                    // the previous first line.
                    if (prevFrame != null) {
                        canvas.translate(scaleWidth(10.0F) * t, (getScaledHeight(canvas) / 2 - getPrevOffset(canvas) / 2 - scaleHeight(5.0F)) * t);
                        float x = AnimeUtils.scale(prevFrame.leftMargin, canvas.getWidth());
                        canvas.rotate(90 * t, x + prevFrame.getFirstLineWidth(), canvasHeight / 2f + getPrevOffset(canvas) / 2);
                    }
                }
                next.draw(canvas, paint, frame);
                // Restoring here keeps these transforms off this clip's own drawing.
                canvas.restore();
            } else {
                // Without a positive offset, or before the start frame, the next clip is drawn
                // untransformed.
                next.draw(canvas, paint, frame);
            }
        }
        // Draws this clip last, on top of the next one.
        drawFrame(canvas, paint, frame);
    }
}
